package com.telmeno.naosdk.api;

import com.telmeno.naosdk.managers.NaoContext;
import com.telmeno.naosdk.managers.NaoTestHost;

/**
 * The engine stand-in, giving a test the clients the providers register so that it can call them
 * back as the engine would.
 */
public class RecordingEngine extends INAOServiceManager.StandIn {

    private RecordingEngine(String rootDir) {
        super(rootDir);
    }

    /** Puts a new one behind the engine context of the host, once bound (NaoTestHost). */
    public static RecordingEngine install() throws InterruptedException {
        NaoContext naoContext = NaoTestHost.connected().getNaoContext();
        // The replacement keeps the root directory of the manager it displaces.
        RecordingEngine engine = new RecordingEngine(naoContext.serviceManager.getRootDir());
        naoContext.serviceManager = engine;
        return engine;
    }

    /**
     * Returns the first registered client of the given type, or null when none has registered yet.
     */
    public synchronized <T> T client(Class<T> type) {
        for (Object client : clients)
            if (type.isInstance(client))
                return type.cast(client);
        return null;
    }
}
