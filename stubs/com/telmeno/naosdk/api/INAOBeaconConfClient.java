// Stand-in for the positioning engine's native bridge (libnaojni, not available): the
// engine's beacon-configuration client. The engine hands it its configuration service and asks it
// for a GATT transport, the cloud URL and the UI and crash-log helpers.
package com.telmeno.naosdk.api;

import com.telmeno.naosdk.api.external.NAOERRORCODE;
import com.telmeno.naosdk.fota.IBeaconConfService;
import com.telmeno.naosdk.gatt.INAOGattListener;

public abstract class INAOBeaconConfClient {
    public abstract void setBeaconConfService(IBeaconConfService service);

    public abstract void setBeaconConfGattListener(INAOGattListener gattListener);

    public abstract String getCloudURL();

    public abstract IUIHelper getUIHelper();

    public abstract ICrashLogHelper getCrashLogHelper();

    public abstract void onError(NAOERRORCODE errorCode, String message);
}
