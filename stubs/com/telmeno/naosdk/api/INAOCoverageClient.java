// Stand-in for the positioning engine's native bridge (libnaojni, not available): the
// engine's beacon coverage client (wake-up coverage checks).
package com.telmeno.naosdk.api;

import com.telmeno.naosdk.api.external.NAOERRORCODE;

public abstract class INAOCoverageClient {
    public abstract void onBeaconCoverageEnter(String beaconName);

    public abstract void onBeaconCoverageExit();

    public abstract void setEnterEventTimeout(int timeoutMs);

    public abstract void onError(NAOERRORCODE errorCode, String message);
}
