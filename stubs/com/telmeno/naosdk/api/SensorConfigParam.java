// Stand-in for the positioning engine's native bridge (libnaojni, not available): a sensor
// setting the engine may pass; the sensors ignore it.
package com.telmeno.naosdk.api;

public final class SensorConfigParam {
}
