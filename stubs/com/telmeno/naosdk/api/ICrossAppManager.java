// Stand-in for the positioning engine's native bridge (libnaojni, not available): the
// engine's cross-app manager: beacon coverage clients, and the OS-geofencing and PDB managers that
// take the answer of a location request.
package com.telmeno.naosdk.api;

import com.telmeno.naosdk.api.external.TPOWERMODE;

public abstract class ICrossAppManager {
    public abstract boolean registerCoverageClient(INAOCoverageClient client, String key, ISensorRequestListener listener);

    public abstract void unregisterCoverageClient(INAOCoverageClient client);

    public abstract void setCoverageClientPowerMode(TPOWERMODE mode, INAOCoverageClient client);

    public abstract boolean hasTriggeredEnterCoverage();

    public abstract boolean hasTriggeredEnterSite();

    public abstract IOSLocationRequestListener getGeofencingOSManager();

    public abstract IOSLocationRequestListener getPdbsManager();
}
