/*
 * Stand-in for the outside mobile-keys SDK (com.assaabloy.mobilekeys.api.ble), which is not
 * available here: how a reader is opened.
 */
package com.assaabloy.mobilekeys.api.ble;

public enum OpeningType {
    PROXIMITY,
    MOTION
}
