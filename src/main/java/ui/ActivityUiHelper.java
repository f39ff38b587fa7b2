package ui;

import android.app.Activity;

import com.telmeno.naosdk.api.IUIHelper;

/**
 * The UI helper handed to the native beacon-configuration engine, on the Activity that registered
 * the client.
 */
public class ActivityUiHelper extends IUIHelper {

    /**
     * A strong reference: the helper keeps the Activity alive while it is held.
     */
    private final Activity activity;

    public ActivityUiHelper(Activity activity) {
        this.activity = activity;
    }
}
