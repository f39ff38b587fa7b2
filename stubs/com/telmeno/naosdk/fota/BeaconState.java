// Stand-in for the positioning engine's native bridge (libnaojni, not available): a record of the
// beacon-configuration engine. The project's code only passes it through, so it has no members.
package com.telmeno.naosdk.fota;

public final class BeaconState {
}
