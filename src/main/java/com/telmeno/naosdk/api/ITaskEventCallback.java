/*
 * Declares a single state-change callback taking an NAOTASKEVENTSTATE. A private CppProxy passes
 * that call to a native method through a stored handle and releases the handle once, via destroy()
 * or finalize().
 */
package com.telmeno.naosdk.api;

import com.telmeno.naosdk.api.external.NAOTASKEVENTSTATE;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ITaskEventCallback
{
  private static final class CppProxy extends ITaskEventCallback
  {
    private static final boolean assertionsOff;
    private final AtomicBoolean destroyed = new AtomicBoolean(false);
    private final long nativeRef;

    private native void nativeDestroy(long nativeRef);

    private native void native_didStateChanged(long nativeRef, NAOTASKEVENTSTATE state);

    public void destroy()
    {
        // getAndSet ensures nativeDestroy runs at most once.
        if (!this.destroyed.getAndSet(true))
            nativeDestroy(this.nativeRef);
    }

    @Override
    public void didStateChanged(NAOTASKEVENTSTATE state)
    {
        if ((assertionsOff) || (!this.destroyed.get()))
        {
            native_didStateChanged(this.nativeRef, state);
            return;
        }
        throw new AssertionError("trying to use a destroyed object");
    }

    @Override
    protected void finalize()
    throws Throwable
    {
        destroy();
        super.finalize();
    }

    static
    {
        // Because this is true, didStateChanged skips its destroyed check and always calls native
        // code.
        assertionsOff = true;
    }

    private CppProxy(long nativeRef)
    {
        // Zero handles are refused at construction.
        if (nativeRef == 0L)
            throw new RuntimeException("nativeRef is zero");
        this.nativeRef = nativeRef;
    }
  }

  public abstract void didStateChanged(NAOTASKEVENTSTATE state);
}
