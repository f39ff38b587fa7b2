// Stand-in for the positioning engine's native bridge (libnaojni, not available): how the engine
// gets threads and the UI thread from the platform.
package com.telmeno.naosdk.api;

public abstract class IPlatformThreadFactory {
    public abstract void createThread(String name, ThreadFunc func);

    public abstract boolean isMainThread();

    public abstract void postToUIThread(ThreadFunc func);
}
