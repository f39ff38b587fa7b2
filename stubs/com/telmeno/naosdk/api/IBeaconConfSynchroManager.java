// Stand-in for the positioning engine's native bridge (libnaojni, not available): the
// engine's beacon-configuration synchro manager, where beacon-configuration clients register.
package com.telmeno.naosdk.api;

public abstract class IBeaconConfSynchroManager {
    public abstract void registerBeaconConfSynchroClient(String key, INAOBeaconConfClient client, ISensorRequestListener listener);

    public abstract void unregisterBeaconConfSynchroClient(INAOBeaconConfClient client);
}
