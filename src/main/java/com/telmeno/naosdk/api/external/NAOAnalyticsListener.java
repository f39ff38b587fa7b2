package com.telmeno.naosdk.api.external;

/**
 * Listener of the analytics service (errors only).
 */
public interface NAOAnalyticsListener extends NAOErrorListener {
}
