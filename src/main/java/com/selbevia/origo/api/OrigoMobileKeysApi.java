/*
 * Keeps one process-wide instance, made lazily under a lock. initialize runs once: it prepares
 * secured storage, starts the outside SDK, builds the reader controller and then the facade, and
 * registers a connectivity receiver. Later calls return at once. The same object also times and
 * logs statistics events for the facade's parts.
 */
package com.selbevia.origo.api;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.util.Log;

import com.assaabloy.mobilekeys.api.MobileKeysApi;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.selbevia.origo.OrigoMobileKeysImpl;
import com.selbevia.origo.api.ble.OrigoScanConfiguration;
import com.selbevia.origo.api.sds.OrigoSecuredDataStorage;
import com.selbevia.origo.network.connectivity.ConnectivityReceiver;
import com.selbevia.origo.statistics.StatisticsBase;
import com.selbevia.origo.statistics.StatisticsEvent;
import com.selbevia.origo.statistics.events.PersonalizationEvent;
import com.selbevia.origo.statistics.events.PersonalizationFailedEvent;
import com.selbevia.origo.statistics.events.TypedStatisticsEvent;
import com.selbevia.origo.statistics.revocation.KeyRevokedEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's entry point, one per process. initialize starts the outside mobile keys SDK and builds
 * the Origo facade over it; the facade's parts reach it and its statistics through getInstance().
 */
public final class OrigoMobileKeysApi {
    private static final String TAG = "OrigoMobileKeysApi";
    /** The SDK's own version, sent to the backend; the tree names no number for it. */
    private static final String ORIGO_VERSION = "1.0.0";
    /**
     * Created on the first getInstance call and never reset.
     */
    private static OrigoMobileKeysApi instance;

    /**
     * Start times by event type, in elapsedRealtime milliseconds. An entry stays until record or a
     * completion handler removes it, and a repeated initializeTimedEvent for the same type
     * overwrites the earlier start.
     */
    private final Map<StatisticsEvent.EventType, Long> timedEventStarts = new HashMap<>();
    private OrigoMobileKeys origoMobileKeys;
    private OrigoReaderConnectionController readerConnectionController;
    private String applicationId;

    public static synchronized OrigoMobileKeysApi getInstance() {
        if (instance == null) {
            instance = new OrigoMobileKeysApi();
        }
        return instance;
    }

    public synchronized void initialize(Context context, OrigoApiConfiguration apiConfiguration,
                                        OrigoScanConfiguration scanConfiguration, String applicationId) {
        // The guard tests only the facade field, which is set near the end. If an earlier step
        // throws, nothing marks the object as initialised, and the next call runs every step
        // again. A second call with other arguments is ignored, and applicationId keeps its first
        // value.
        if (isInitialized()) {
            return;
        }
        this.applicationId = applicationId;
        // Storage and the outside SDK are readied before the controller and the facade, which take
        // their parts from mobileKeysApi.
        OrigoSecuredDataStorage.init(context);
        MobileKeysApi mobileKeysApi = MobileKeysApi.getInstance();
        mobileKeysApi.initialize(context);
        // Made first: the facade's constructor may already stop scanning through it.
        readerConnectionController = new OrigoReaderConnectionController(mobileKeysApi.getReaderScanController(), scanConfiguration);
        origoMobileKeys = new OrigoMobileKeysImpl(mobileKeysApi.getMobileKeys(), context);
        // Registered on the application context so that it outlives the Context passed in.
        context.getApplicationContext().registerReceiver(new ConnectivityReceiver(),
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public boolean isInitialized() {
        return origoMobileKeys != null;
    }

    public OrigoMobileKeys getMobileKeys() {
        return origoMobileKeys;
    }

    public OrigoMobileKeys getOrigoMobileKeysImpl() {
        return origoMobileKeys;
    }

    public OrigoReaderConnectionController getOrigiReaderConnectionController() {
        return readerConnectionController;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getOrigoVersion() {
        return ORIGO_VERSION;
    }

    // Statistics: a timed event runs from initializeTimedEvent to the event that ends it.

    public void initializeTimedEvent(StatisticsEvent.EventType eventType) {
        // elapsedRealtime counts from boot and keeps running during sleep, so a duration stays
        // correct across sleep or wall-clock changes.
        timedEventStarts.put(eventType, SystemClock.elapsedRealtime());
    }

    public void handleMobileKeysTransactionCompleted(OrigoMobileKeysImpl origoMobileKeysImpl, String invitationCode) {
        // Completion and failure exclude each other: each drops the other's start time, so a stale
        // timer is never applied later.
        timedEventStarts.remove(StatisticsEvent.EventType.PERSONALIZATION_FAILED);
        record(StatisticsEvent.EventType.PERSONALIZATION, new PersonalizationEvent());
    }

    public void handleMobileKeysTransactionFailed(String invitationCode, MobileKeysException failure) {
        timedEventStarts.remove(StatisticsEvent.EventType.PERSONALIZATION);
        record(StatisticsEvent.EventType.PERSONALIZATION_FAILED, new PersonalizationFailedEvent(invitationCode, failure));
    }

    public void handleMobileKeyIssueEvent() {
        record(StatisticsEvent.EventType.KEY_ISSUED, new TypedStatisticsEvent(StatisticsEvent.EventType.KEY_ISSUED));
    }

    public void handleKeyRovokeEvent() {
        record(StatisticsEvent.EventType.KEY_REVOKED, new KeyRevokedEvent());
    }

    public void handleKeyUpdateEvent() {
        record(StatisticsEvent.EventType.KEY_UPDATED, new TypedStatisticsEvent(StatisticsEvent.EventType.KEY_UPDATED));
    }

    private void record(StatisticsEvent.EventType eventType, StatisticsBase event) {
        // Removing the start makes each timing one-shot. For example, if PERSONALIZATION starts at
        // 1000 ms and completes at 3500 ms, the log reads PERSONALIZATION after 2500 ms followed
        // by the event. With no start recorded, only the type and the event are logged.
        Long start = timedEventStarts.remove(eventType);
        Log.i(TAG, eventType + (start == null ? "" : " after " + (SystemClock.elapsedRealtime() - start) + " ms") + ": " + event);
    }
}
