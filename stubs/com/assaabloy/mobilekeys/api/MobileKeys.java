/*
 * Stand-in for the outside mobile-keys SDK's MobileKeys (com.assaabloy.mobilekeys.api), which is
 * not available here. It stands for the BLE readers and the issuing server, which are not rebuilt:
 * it keeps the endpoint state that the calls set (the endpoint is stored in the SDK's files, so it
 * outlives the process), answers through the callbacks, and makes up no keys: the server issues
 * none, so the endpoint holds none and every key operation finds no key. Its callbacks run on the
 * caller's thread, before the call returns.
 */
package com.assaabloy.mobilekeys.api;

import app.background.FileCleaner;
import app.background.FileStore;
import app.background.LockSyncManager;

import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionParameters;
import com.assaabloy.seos.access.domain.AuthenticationInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import kotlin.Unit;

public final class MobileKeys {
    private static final String ENDPOINT_FILE = "endpoint";

    private final FileStore fileStore;
    private final Executor executor;
    private final LockSyncManager lockSyncManager;
    private final List<MobileKeysListener> listeners = new ArrayList<>();
    private String invitationCode;
    private ApplicationProperty[] applicationProperties = new ApplicationProperty[0];
    private long lastReadbackMillis;

    MobileKeys(FileStore fileStore, Executor executor) {
        this.fileStore = fileStore;
        this.executor = executor;
        this.invitationCode = fileStore.read(ENDPOINT_FILE);
        this.lockSyncManager = new LockSyncManager(executor, () -> {
            lastReadbackMillis = System.currentTimeMillis();
            return Unit.INSTANCE;
        });
    }

    public void applicationStartup(MobileKeysCallback callback, ApplicationProperty[] properties) {
        applicationProperties = properties;
        callback.handleMobileKeysTransactionCompleted();
    }

    public boolean isEndpointSetupComplete() throws MobileKeysException {
        return invitationCode != null;
    }

    public void endpointSetup(MobileKeysCallback callback, String invitationCode,
            EndpointSetupConfiguration configuration) {
        if (invitationCode == null || invitationCode.isEmpty()) {
            callback.handleMobileKeysTransactionFailed(new MobileKeysException(
                    MobileKeysApiErrorCode.INVALID_INVITATION_CODE, "No invitation code"));
            return;
        }
        this.invitationCode = invitationCode;
        applicationProperties = configuration.getApplicationProperties();
        fileStore.write(ENDPOINT_FILE, invitationCode);
        callback.handleMobileKeysTransactionCompleted();
    }

    /** The server has nothing new for the endpoint, so the update reports no step. */
    public void endpointUpdate(MobileKeysProgressCallback callback) {
        if (invitationCode == null) {
            callback.handleMobileKeysTransactionFailed(notSetUp());
            return;
        }
        callback.handleMobileKeysTransactionCompleted();
    }

    public void unregisterEndpoint(MobileKeysProgressCallback callback) {
        if (invitationCode == null) {
            callback.handleMobileKeysTransactionFailed(notSetUp());
            return;
        }
        invitationCode = null;
        new FileCleaner(fileStore).schedule(executor);
        callback.handleMobileKeysTransactionCompleted();
    }

    public Session openSeosAccessApiSession(SessionParameters sessionParameters) throws MobileKeysException {
        requireEndpoint();
        return new Session(sessionParameters);
    }

    /** No reader is connected: the readers are not rebuilt. */
    public ReaderSession openReaderSession() throws MobileKeysException {
        throw new MobileKeysException(MobileKeysApiErrorCode.NO_READER_CONNECTED, "No reader is connected");
    }

    public void scheduleReadback() {
        lockSyncManager.schedule();
    }

    public List<MobileKey> listMobileKeys() throws MobileKeysException {
        requireEndpoint();
        return new ArrayList<>();
    }

    public EndpointInfo getEndpointInfo() throws MobileKeysException {
        requireEndpoint();
        return new EndpointInfo(applicationProperties, lastReadbackMillis);
    }

    public String generateOtp(String aamsRef) throws MobileKeysException {
        throw noKey(aamsRef);
    }

    public long getOtpCounter(String aamsRef) throws MobileKeysException {
        throw noKey(aamsRef);
    }

    public void activateKey(String aamsRef) throws MobileKeysException {
        throw noKey(aamsRef);
    }

    public void deactivateKey(String aamsRef) throws MobileKeysException {
        throw noKey(aamsRef);
    }

    public void addListener(MobileKeysListener listener) {
        listeners.add(listener);
    }

    public void removeListener(MobileKeysListener listener) {
        listeners.remove(listener);
    }

    /** No reader has authenticated the endpoint: the readers are not rebuilt. */
    public AuthenticationInfo getLastAuthenticationInfo() throws MobileKeysException {
        requireEndpoint();
        return null;
    }

    /** The server's device enforcement policy for the endpoint; the server is not rebuilt and sets none. */
    public boolean isDeviceEnforcementEnabled() {
        return false;
    }

    private void requireEndpoint() throws MobileKeysException {
        if (!isEndpointSetupComplete()) {
            throw notSetUp();
        }
    }

    private static MobileKeysException notSetUp() {
        return new MobileKeysException(MobileKeysApiErrorCode.ENDPOINT_NOT_SETUP, "The endpoint is not set up");
    }

    private static MobileKeysException noKey(String aamsRef) {
        return new MobileKeysException(MobileKeysApiErrorCode.KEY_NOT_FOUND, "No key " + aamsRef);
    }
}
