/*
 * Sets up the Origo mobile-keys SDK and gives access to its objects, using the app's static
 * context as this wrapper's base context. The factory getters all delegate to the
 * mobileKeysFactory held by the shared OrigoContainer instance. initializeOrigo builds a scan
 * configuration with a tap opening trigger, background scanning and dual Bluetooth mode where
 * supported. It also builds an API configuration with an application description and NFC enabled
 * while the screen is off. It then initialises the shared factory and throws if that factory does
 * not report itself initialised.
 */
package app.dalvario.dev.origo;

import android.content.ContextWrapper;

import app.dalvario.dev.BuildConfig;
import app.dalvario.dev.MainActivity;

import com.selbevia.origo.OrigoKeysApiFactory;
import com.selbevia.origo.api.OrigoApiConfiguration;
import com.selbevia.origo.api.OrigoMobileKeys;
import com.selbevia.origo.api.OrigoReaderConnectionController;
import com.selbevia.origo.api.ble.OrigoBluetoothMode;
import com.selbevia.origo.api.ble.OrigoOpeningTrigger;
import com.selbevia.origo.api.ble.OrigoScanConfiguration;
import com.selbevia.origo.api.ble.OrigoTapOpeningTrigger;
import com.selbevia.origo.api.hce.OrigoNfcConfiguration;

public class OrigoInitialiser extends ContextWrapper implements OrigoKeysApiFactory {

    public static final String APPLICATION_ID = "YOUR_ORIGO_APP_ID";
    private OrigoContainer origoContainer;

    /**
     * MainActivity's static context must already be set when this is constructed, since it becomes
     * the base context.
     */
    public OrigoInitialiser() {
        super(MainActivity.getStaticContext());
        origoContainer = OrigoContainer.getInstance();
    }

    @Override
    public OrigoMobileKeys getMobileKeys() {
        return origoContainer.mobileKeysFactory.getMobileKeys();
    }

    @Override
    public OrigoReaderConnectionController getReaderConnectionController() {
        return origoContainer.mobileKeysFactory.getOrigiReaderConnectionController();
    }

    @Override
    public OrigoScanConfiguration getOrigoScanConfiguration() {
        // This reads the scan configuration back from the reader connection controller, not from
        // the object built in initializeOrigo.
        return getReaderConnectionController().getScanConfiguration();
    }

    public void initializeOrigo() {
        OrigoScanConfiguration origoScanConfiguration = new OrigoScanConfiguration.Builder(
                new OrigoOpeningTrigger[]{new OrigoTapOpeningTrigger(this)},
                2)
                .setAllowBackgroundScanning(true)
                .setBluetoothModeIfSupported(OrigoBluetoothMode.DUAL)
                .build();

        String applicationVersanName = BuildConfig.VERSION_NAME ;
        int applicationVersionCode = BuildConfig.VERSION_CODE ;
        // With the current BuildConfig values this gives the application id followed by "-1.3.17
        // (187)".
        String applicationDescription = APPLICATION_ID + "-" + applicationVersanName +" (" + applicationVersionCode + ")";

        OrigoApiConfiguration origoApiConfiguration =
                new OrigoApiConfiguration.Builder()
                        .setApplicationId(APPLICATION_ID)
                        .setApplicationDescription(applicationDescription)
                        .setNfcParameters(
                                new OrigoNfcConfiguration.Builder()
                                        .unsafeSetAttemptNfcWithScreenOff(true)
                                        .build()
                        )
                        .build();

        // The same APPLICATION_ID is passed both inside the configuration and as its own argument.
        // Passing this object supplies both the context and the factory.
        origoContainer.mobileKeysFactory.initialize(this, origoApiConfiguration,origoScanConfiguration, APPLICATION_ID);

        // The IllegalStateException carries no message, so callers see only its type.
        if (!origoContainer.mobileKeysFactory.isInitialized()) {
            throw new IllegalStateException();
        }
    }
}
