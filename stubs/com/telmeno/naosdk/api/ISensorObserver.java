// Stand-in for the positioning engine's native bridge (libnaojni, not available): the engine's
// receiver of encoded sensor data.
package com.telmeno.naosdk.api;

public abstract class ISensorObserver {
    public abstract void notifyOfNewData(TSENSORTYPE type, byte[] data);
}
