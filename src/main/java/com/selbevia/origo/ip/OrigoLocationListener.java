package com.selbevia.origo.ip;

import com.selbevia.origo.network.location.LocationReport2;

/**
 * Receives the location reports of indoor positioning, and its errors.
 */
public interface OrigoLocationListener {

    /**
     * Each listener added to a handle receives every report, in the order the listeners were
     * added.
     */
    void onResult(LocationReport2 report);

    void onError(OrigoLocationErrorCodes errorCode);
}
