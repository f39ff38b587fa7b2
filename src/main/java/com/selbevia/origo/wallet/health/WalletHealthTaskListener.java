package com.selbevia.origo.wallet.health;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.selbevia.origo.wallet.listener.OrigoWalletHealthCallback;

/**
 * Forwards the completed task to TapAndPaySetup.dispatchTokenResult with the callback given at
 * construction, so the result is handled there and not in this listener.
 */
final class WalletHealthTaskListener implements OnCompleteListener<String> {
    private final OrigoWalletHealthCallback callback;

    public WalletHealthTaskListener(OrigoWalletHealthCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onComplete(Task tapAndPaySetupTask) {
        TapAndPaySetup.dispatchTokenResult(callback, tapAndPaySetupTask);
    }
}
