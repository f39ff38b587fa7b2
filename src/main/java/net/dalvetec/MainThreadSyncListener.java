/*
 * Forwards SDK synchronization results to a NAOSyncListener on the application's main thread. Each
 * callback wraps the call in a Runnable and posts it to a Handler built on the main Looper, so the
 * callback returns at once and the listener runs later on the UI thread.
 */
package net.dalvetec;

import android.content.ContextWrapper;
import android.os.Handler;

import com.telmeno.naosdk.api.INAOSyncListener;
import com.telmeno.naosdk.api.external.NAOERRORCODE;
import com.telmeno.naosdk.api.external.NAOSyncListener;

public class MainThreadSyncListener extends INAOSyncListener {

    NAOSyncListener listener;
    Handler mainHandler;

    public MainThreadSyncListener(ContextWrapper contextWrapper, final String apiKey , NAOSyncListener listener) {
        this.listener=listener;
        this.mainHandler=new Handler(contextWrapper.getApplicationContext().getMainLooper());
    }

    @Override
    public void onSyncFailure(final NAOERRORCODE errorCode,final String errorMessage){
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                // The null check runs when the Runnable executes, so a null listener just drops
                // the event.
                if (listener!=null)
                    listener.onSynchronizationFailure(errorCode, errorMessage);
            }
        };
        mainHandler.post(myRunnable);
    }
    @Override
    public void onSyncSuccess(){
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                if (listener!=null)
                    listener.onSynchronizationSuccess();
            }
        };
        mainHandler.post(myRunnable);

    }
}
