// Stand-in for the positioning engine's native bridge (libnaojni, not available): the
// engine's beacon-configuration manager.
package com.telmeno.naosdk.api;

public abstract class IBeaconConfManager {
    public abstract boolean isCurrentBeaconConfMissionInProgress();
}
