package com.selbevia.origo.api.session;

import com.assaabloy.mobilekeys.api.ReaderSession;

/**
 * A session with a connected reader, as the outside SDK opens it.
 */
public interface OrigoReaderSession extends ReaderSession {
}
