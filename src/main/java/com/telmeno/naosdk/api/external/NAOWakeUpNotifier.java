package com.telmeno.naosdk.api.external;

import android.app.Notification;

/**
 * Implemented by the app and created by the SDK from its class name: told when the device enters
 * or leaves the beacon or GPS area of a site, and gives the notification of the wake-up services.
 */
public interface NAOWakeUpNotifier {
    /**
     * The SDK creates the implementation with its no-argument constructor, so one must exist.
     */
    void onEnterBeaconArea();

    void onExitBeaconArea();

    void onEnterGPSArea();

    void onExitGPSArea();

    void onExitCoverage();

    Notification wakeUpNotification();
}
