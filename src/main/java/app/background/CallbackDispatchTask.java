/*
 * Wraps a callback in a Runnable whose run passes it to LockSyncCallbacks.dispatch, so the
 * dispatch can be queued on an executor or handler.
 */
package app.background;

import kotlin.jvm.functions.Function0;

final class CallbackDispatchTask implements Runnable {

    private final Function0 callback;

    public CallbackDispatchTask(Function0 callback) {
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        LockSyncCallbacks.dispatch(this.callback);
    }
}
