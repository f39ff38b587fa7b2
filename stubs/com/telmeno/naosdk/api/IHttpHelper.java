// Stand-in for the positioning engine's native bridge (libnaojni, not available): the
// HTTP handler the engine is given at creation (com.telmeno.helpers.HttpHelper.ResponseHandler).
// Only the engine calls it, so no member is called from Java.
package com.telmeno.naosdk.api;

public abstract class IHttpHelper {
}
