package com.selbevia.origo.api.ble;

import android.content.Context;

/**
 * Opens a reader when the phone is held against it.
 */
public class OrigoTapOpeningTrigger implements OrigoOpeningTrigger {

    /**
     * The context is not kept, so building the trigger has no other effect.
     */
    public OrigoTapOpeningTrigger(Context context) {
    }
}
