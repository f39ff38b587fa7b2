// Stand-in for the positioning engine's native bridge (libnaojni, not available): the
// answer to a one-off OS location request (a fix, or an error text).
package com.telmeno.naosdk.api;

public abstract class IOSLocationRequestListener {
    public abstract void onLocationResponse(LocationFix fix, String error);
}
