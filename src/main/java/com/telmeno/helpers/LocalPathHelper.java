package com.telmeno.helpers;

import android.content.Context;

/**
 * Paths of the SDK's local data: the ".nao" folder in the app's external files.
 */
public class LocalPathHelper {

    private final Context context;

    public LocalPathHelper(Context context) {
        this.context = context;
    }

    public String localDir() {
        // getExternalFilesDir creates the folder when missing and returns null when external
        // storage is unavailable.
        return context.getExternalFilesDir(".nao").getAbsolutePath();
    }
}
