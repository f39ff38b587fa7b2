// Stand-in for the positioning engine's native bridge (libnaojni, not available): the
// engine's location client, called back with each fix and with site and status changes.
package com.telmeno.naosdk.api;

import com.telmeno.naosdk.api.external.NAOERRORCODE;
import com.telmeno.naosdk.api.external.TNAOFIXSTATUS;

public abstract class INAOLocationClient {
    public abstract void onNewLocation(LocationFix fix);

    public abstract void onStatusChanged(TNAOFIXSTATUS status);

    public abstract void onEnterSite(String siteCode);

    public abstract void onExitSite(String siteCode);

    public abstract void onError(NAOERRORCODE errorCode, String message);
}
