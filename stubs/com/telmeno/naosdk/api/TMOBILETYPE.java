// Stand-in for the positioning engine's native bridge (libnaojni, not available): the
// kind of device the engine runs on.
package com.telmeno.naosdk.api;

public enum TMOBILETYPE {
    MOBILE_ANDROID,
}
