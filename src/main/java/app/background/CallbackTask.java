/*
 * Holds a ReaderScanController and a callback so that a later run calls
 * ReaderScanController.invokeCallback with both, delaying the call until whatever thread runs the
 * task picks it up.
 */
package app.background;

import kotlin.jvm.functions.Function0;

final class CallbackTask implements Runnable {

    private final ReaderScanController controller;

    private final Function0 callback;

    public CallbackTask(ReaderScanController controller, Function0 callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ReaderScanController.invokeCallback(this.controller, this.callback);
    }
}
