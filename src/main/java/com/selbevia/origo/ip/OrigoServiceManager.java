/*
 * A final subclass of NaoServiceManager that adds no members of its own.
 */
package com.selbevia.origo.ip;

import com.telmeno.naosdk.managers.NaoServiceManager;

public final class OrigoServiceManager extends NaoServiceManager {
}
