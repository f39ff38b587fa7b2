// Stand-in for the Tap and Pay status codes of Google Play services (play-services-tapandpay),
// which is not served here.
package com.google.android.gms.tapandpay;

public final class TapAndPayStatusCodes {

    public static final int TAP_AND_PAY_NO_ACTIVE_WALLET = 15002;

    private TapAndPayStatusCodes() {
    }
}
