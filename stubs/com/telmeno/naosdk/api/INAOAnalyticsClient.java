// Stand-in for the positioning engine's native bridge (libnaojni, not available): the
// engine's analytics client.
package com.telmeno.naosdk.api;

import com.telmeno.naosdk.api.external.NAOERRORCODE;

public abstract class INAOAnalyticsClient {
    public abstract void onError(NAOERRORCODE errorCode, String message);
}
