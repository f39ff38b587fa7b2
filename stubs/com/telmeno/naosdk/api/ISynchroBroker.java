// Stand-in for the positioning engine's native bridge (libnaojni, not available): the file
// transfer the engine's data sync uses.
package com.telmeno.naosdk.api;

import java.util.HashMap;

public abstract class ISynchroBroker {
    public abstract int getFile(String url, String filePath);

    public abstract int getFileIfModified(String url, String filePath, String etag);

    public abstract long getFileSize(String url);

    public abstract boolean sendFile(String filePath, String fileUrl, HashMap<String, String> params);
}
