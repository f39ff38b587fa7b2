package com.telmeno.naosdk.api;

import java.util.ArrayList;
import java.util.List;

/**
 * The engine stand-in, keeping the clients the providers register so that a test can call them
 * back as the engine would.
 */
public class RecordingEngine extends INAOServiceManager.StandIn {

    public final List<Object> registered = new ArrayList<Object>();

    public RecordingEngine(String rootDir) {
        super(rootDir);
    }

    @Override
    synchronized boolean register(Object client) {
        registered.add(client);
        return super.register(client);
    }

    public <T> T client(Class<T> type) {
        for (Object client : registered)
            if (type.isInstance(client))
                return type.cast(client);
        return null;
    }
}
