package com.telmeno.naosdk.api.external;

/**
 * Told when the tracking service has delivered the positions.
 */
public interface NAOTrackingListener extends NAOErrorListener {
    /**
     * Takes no data; failures come through onError instead.
     */
    void onDeliveryCompleted();
}
