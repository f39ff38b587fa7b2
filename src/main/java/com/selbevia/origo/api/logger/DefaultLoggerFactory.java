package com.selbevia.origo.api.logger;

import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * The SDK's slf4j logger factory: one {@link NamedLogger} per name, forwarding to {@link LogFacade}.
 */
public final class DefaultLoggerFactory implements ILoggerFactory {
    private final ConcurrentMap<String, Logger> loggers = new ConcurrentHashMap<>();

    @Override
    public Logger getLogger(String name) {
        // A null name maps to the empty name. Each name gets one logger, created once even under
        // concurrent calls.
        return loggers.computeIfAbsent(name == null ? "" : name, NamedLogger::new);
    }
}
