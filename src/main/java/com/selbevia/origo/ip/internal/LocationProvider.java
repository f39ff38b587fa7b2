/*
 * A contract for a location source that callers drive through lifecycle calls. It reports outcomes
 * through callbacks carrying a LocationReport2 or an OrigoLocationErrorCodes value, and it exposes
 * its update interval as a long.
 */
package com.selbevia.origo.ip.internal;

import com.selbevia.origo.ip.OrigoLocationErrorCodes;
import com.selbevia.origo.ip.OrigoLocationListener;
import com.selbevia.origo.network.location.LocationReport2;

public interface LocationProvider {

    void onError(OrigoLocationErrorCodes errCode);

    void addListener(OrigoLocationListener locationListener);

    void connect();

    void onResult(LocationReport2 origoLocation);

    void stop();

    void release();

    void refresh();

    void resume();

    void start();

    long getUpdateInterval();
}
