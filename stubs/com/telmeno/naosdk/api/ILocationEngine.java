// Stand-in for the positioning engine's native bridge (libnaojni, not available): the
// engine's location engine: current site/zone/group codes, database versions, last fix, motion.
package com.telmeno.naosdk.api;

import java.util.ArrayList;

public abstract class ILocationEngine {
    public abstract String getCurrentSiteCode();

    public abstract ArrayList<String> getCurrentZoneCode();

    public abstract ArrayList<String> getCurrentGroupCode();

    public abstract String getDatabaseVersions();

    public abstract LocationFix getLastKnownLocation();

    public abstract void setMotionEvent(int event);
}
