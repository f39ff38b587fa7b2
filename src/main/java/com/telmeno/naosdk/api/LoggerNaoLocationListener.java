/*
 * Callback contract for a logger client. It receives BLE beacon and Wi-Fi access point counts,
 * full and PDB-filtered LoggerBeaconData lists, a limited-accuracy notice, coded errors and an
 * unrecoverable-error signal.
 */
package com.telmeno.naosdk.api;

import com.telmeno.naosdk.api.external.NAOERRORCODE;

import java.util.ArrayList;

public interface LoggerNaoLocationListener
{

	public abstract void NotifyBleBeaconsNumberUpdate(int count);

	public abstract void NotifyWifiAPsNumberUpdate(int count);

	public abstract void deviceHasLimitedAccuracy();

	public abstract void onError(NAOERRORCODE errorCode, String message);

	public abstract void onNewNativeBleListArray(ArrayList<LoggerBeaconData> beacons);

	public abstract void onNewNativePdbFilteredBleListArray(ArrayList<LoggerBeaconData> beacons);

	public abstract void onUnrecoverableError();
}
