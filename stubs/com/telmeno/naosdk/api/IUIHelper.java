// Stand-in for the positioning engine's native bridge (libnaojni, not available): the UI helper a
// beacon-configuration client hands the engine. The project's code calls none of its members.
package com.telmeno.naosdk.api;

public abstract class IUIHelper {
}
