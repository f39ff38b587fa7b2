/*
 * Defines replay lifecycle callbacks for start, stop, and an update carrying status text and a
 * progress value. A private CppProxy subclass forwards each call to a native method through a
 * stored native handle. The proxy releases that handle at most once, either through destroy() or
 * when finalize() runs.
 */
package com.telmeno.naosdk.api;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class IReplayCallback
{
  private static final class CppProxy extends IReplayCallback
  {
    /**
     * Set to true in the static block, so each callback skips its destroyed check and makes the
     * native call even after destroy().
     */
    private static final boolean assertionsOff;
    private final AtomicBoolean destroyed = new AtomicBoolean(false);
    private final long nativeRef;

    private native void nativeDestroy(long nativeRef);

    private native void native_onReplayStarted(long nativeRef);

    private native void native_onReplayStopped(long nativeRef);

    private native void native_onReplayUpdate(long nativeRef, String status, int progress);

    public void destroy()
    {
        // getAndSet makes the native release happen at most once, even when destroy() and
        // finalize() both run.
        if (!this.destroyed.getAndSet(true))
            nativeDestroy(this.nativeRef);
    }

    @Override
    protected void finalize()
    throws Throwable
    {
        destroy();
        super.finalize();
    }

    @Override
    public void onReplayStarted()
    {
        if ((assertionsOff) || (!this.destroyed.get()))
        {
            native_onReplayStarted(this.nativeRef);
            return;
        }
        throw new AssertionError("trying to use a destroyed object");
    }

    @Override
    public void onReplayStopped()
    {
        if ((assertionsOff) || (!this.destroyed.get()))
        {
            native_onReplayStopped(this.nativeRef);
            return;
        }
        throw new AssertionError("trying to use a destroyed object");
    }

    @Override
    public void onReplayUpdate(String status, int progress)
    {
        if ((assertionsOff) || (!this.destroyed.get()))
        {
            native_onReplayUpdate(this.nativeRef, status, progress);
            return;
        }
        throw new AssertionError("trying to use a destroyed object");
    }

    static
    {
        assertionsOff = true;
    }

    private CppProxy(long nativeRef)
    {
        // A zero handle is rejected, so every proxy holds a non-zero native reference.
        if (nativeRef == 0L)
            throw new RuntimeException("nativeRef is zero");
        this.nativeRef = nativeRef;
    }
  }

  public abstract void onReplayStarted();

  public abstract void onReplayStopped();

  public abstract void onReplayUpdate(String status, int progress);
}
