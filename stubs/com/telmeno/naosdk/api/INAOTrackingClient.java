// Stand-in for the positioning engine's native bridge (libnaojni, not available): the
// engine's tracking (position upload) client.
package com.telmeno.naosdk.api;

import com.telmeno.naosdk.api.external.NAOERRORCODE;

public abstract class INAOTrackingClient {
    public abstract void onDeliveryCompleted();

    public abstract void onError(NAOERRORCODE errorCode, String message);
}
