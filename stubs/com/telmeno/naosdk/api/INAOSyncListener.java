// Stand-in for the positioning engine's native bridge (libnaojni, not available): the engine's
// listener for the end of a data synchronization.
package com.telmeno.naosdk.api;

import com.telmeno.naosdk.api.external.NAOERRORCODE;

public abstract class INAOSyncListener {
    public abstract void onSyncSuccess();

    public abstract void onSyncFailure(NAOERRORCODE errorCode, String message);
}
