/*
 * Stand-in for the outside mobile-keys SDK's readback of lock data, which is not available here:
 * it runs the callbacks of a finished sync.
 */
package app.background;

import kotlin.jvm.functions.Function0;

public final class LockSyncCallbacks {

    private LockSyncCallbacks() {
    }

    static void dispatch(Function0 callback) {
        callback.invoke();
    }
}
