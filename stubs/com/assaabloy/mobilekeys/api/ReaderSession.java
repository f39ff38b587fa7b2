/*
 * Stand-in for the outside mobile-keys SDK (com.assaabloy.mobilekeys.api), which is not available
 * here: a session with a connected reader.
 */
package com.assaabloy.mobilekeys.api;

public interface ReaderSession {
}
