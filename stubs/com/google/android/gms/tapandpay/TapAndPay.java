// Stand-in for the Tap and Pay API of Google Play services (play-services-tapandpay), which is not
// served here. There is no wallet on this device: every linking-token request fails with the
// no-active-wallet status.
package com.google.android.gms.tapandpay;

import android.content.Context;

public interface TapAndPay {

    static TapAndPayClient getClient(Context context) {
        return new TapAndPayClient(context);
    }
}
