// Stand-in for the positioning engine's native bridge (libnaojni, not available): a piece of
// engine work run on a platform thread.
package com.telmeno.naosdk.api;

public abstract class ThreadFunc {
    public abstract void run();
}
