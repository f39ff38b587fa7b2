// Stand-in for the Tap and Pay client of Google Play services (play-services-tapandpay), which is
// not served here. No wallet is active on this device, so a linking token is never issued.
package com.google.android.gms.tapandpay;

import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class TapAndPayClient {

    TapAndPayClient(Context context) {
    }

    public Task<String> getLinkingToken(String applicationId) {
        // The application id is ignored and every call fails, where Google Play services would
        // answer from the device's wallet.
        return Tasks.forException(new ApiException(new Status(TapAndPayStatusCodes.TAP_AND_PAY_NO_ACTIVE_WALLET)));
    }
}
