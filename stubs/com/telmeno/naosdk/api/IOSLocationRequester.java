// Stand-in for the positioning engine's native bridge (libnaojni, not available): the
// Java side the engine asks for a one-off OS location.
package com.telmeno.naosdk.api;

public abstract class IOSLocationRequester {
    public abstract void requestLocation(IOSLocationRequestListener listener);
}
