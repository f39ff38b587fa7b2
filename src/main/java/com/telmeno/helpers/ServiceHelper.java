/*
 * Starts a service the way the running Android release requires: a plain start before O and a
 * foreground start from O on.
 */
package com.telmeno.helpers;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.utils.PermissionUtils;

public class ServiceHelper {

    public static void startServiceWithSdkVersion(Context context, Intent intent) {
        startServiceWithSdkVersion(context, intent, false);
    }

    public static void startServiceWithSdkVersion(Context context, Intent intent,  boolean isScanIntent) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            context.startService(intent);
        }
        else if ((!isScanIntent || (isScanIntent && !PermissionUtils.needsForegroundServicePermission(context)))){
            context.startForegroundService(intent);
        }
    }
}
