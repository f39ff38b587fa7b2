/*
 * Stand-in for the outside mobile-keys SDK's entry point (com.assaabloy.mobilekeys.api), which is
 * not available here. initialize builds the SDK's MobileKeys over the app's files; the SDK's
 * background tasks run on the main thread.
 */
package com.assaabloy.mobilekeys.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.background.FileStore;
import app.background.ReaderScanController;

import java.io.File;
import java.util.concurrent.Executor;

public final class MobileKeysApi {
    private static MobileKeysApi instance;

    private MobileKeys mobileKeys;
    private ReaderScanController readerScanController;

    private MobileKeysApi() {
    }

    public static synchronized MobileKeysApi getInstance() {
        if (instance == null) {
            instance = new MobileKeysApi();
        }
        return instance;
    }

    public synchronized void initialize(Context context) {
        if (mobileKeys == null) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Executor executor = mainHandler::post;
            mobileKeys = new MobileKeys(new FileStore(new File(context.getFilesDir(), "mobilekeys")), executor);
            readerScanController = new ReaderScanController(executor);
        }
    }

    public MobileKeys getMobileKeys() {
        return mobileKeys;
    }

    public ReaderScanController getReaderScanController() {
        return readerScanController;
    }
}
