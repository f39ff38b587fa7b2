/*
 * Internal callbacks for beacon and access-point counts, full and filtered LoggerBeaconData lists,
 * limited-accuracy notices and coded errors, with no unrecoverable-error callback.
 */
package com.telmeno.naosdk.api;

import com.telmeno.naosdk.api.external.NAOERRORCODE;

import java.util.ArrayList;

public interface NAOInternalListener
{

	public abstract void deviceHasLimitedAccuracy();

	public abstract void onBleBeaconsNumberChanged(int count);

	public abstract void onBleListChanged(ArrayList<LoggerBeaconData> beacons);

	public abstract void onError(NAOERRORCODE errorCode, String message);

	public abstract void onFilteredBleListChanged(ArrayList<LoggerBeaconData> beacons);

	public abstract void onWifiAPsNumberChanged(int count);
}
