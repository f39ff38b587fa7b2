// Stand-in for the positioning engine's native bridge (libnaojni, not available): the
// callback the engine reports test start/marker/stop events through.
package com.telmeno.naosdk.api;

public abstract class IDebugCallback {
    public abstract void onDebugCallback(String message);
}
