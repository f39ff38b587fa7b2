package com.telmeno.naosdk.api.external;

import android.location.Location;

/**
 * Receives the locations, fix status and site changes of the location service.
 */
public interface NAOLocationListener extends NAOErrorListener {
    void onLocationChanged(Location location);

    /**
     * Reports whether a location fix is available or not.
     */
    void onLocationStatusChanged(TNAOFIXSTATUS status);

    void onEnterSite(String siteCode);

    void onExitSite(String siteCode);
}
