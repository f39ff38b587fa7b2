/*
 * Nordic DFU base service subclass that gives no notification target class and reports debug mode
 * as enabled.
 */
package com.telmeno.naosdk.gatt;

import no.nordicsemi.android.dfu.DfuBaseService;

public class DfuService3 extends DfuBaseService {
    @Override
    protected Class getNotificationTarget() {
        return null;
    }

    @Override
    protected boolean isDebug() {
        return true;
    }
}
