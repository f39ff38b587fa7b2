package com.selbevia.origo.ip.internal;

/**
 * The state of a positioning session as the service start and stop tasks change it: whether the
 * positioning providers are to scan, whether the session still waits for the positioning service,
 * and a restart that brings the providers in line with both.
 */
public interface Session {

    /**
     * Changes only the session state; the providers follow it when restart() is called.
     */
    void clearScanning();

    void clearListening();

    void restart();
}
