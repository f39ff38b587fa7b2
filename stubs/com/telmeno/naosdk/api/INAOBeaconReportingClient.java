// Stand-in for the positioning engine's native bridge (libnaojni, not available): the
// engine's beacon reporting client.
package com.telmeno.naosdk.api;

import com.telmeno.naosdk.api.external.NAOERRORCODE;

public abstract class INAOBeaconReportingClient {
    public abstract void onError(NAOERRORCODE errorCode, String message);
}
