// Stand-in for Flutter's io.flutter.plugin.common.MethodChannel: method calls over a BinaryMessenger,
// encoded as JSON (the envelope of Flutter's JSON method codec: a call is {"method", "args"}, a
// success reply [result], an error reply [code, message, details], no reply "not implemented").
package io.flutter.plugin.common;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    /**
     * Unlike Flutter, whose two-argument MethodChannel constructor uses the binary
     * StandardMethodCodec, this stub always encodes calls and replies as JSON text. Its bytes
     * therefore match only a peer that reads and writes the same JSON envelope.
     */
    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    public void invokeMethod(String method, Object arguments, Result callback) {
        JSONObject call = new JSONObject();
        try {
            call.put("method", method).put("args", JSONObject.wrap(arguments));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        messenger.send(name, encode(call), callback == null ? null : reply -> {
            if (reply == null) {
                callback.notImplemented();
                return;
            }
            JSONArray envelope = (JSONArray) decode(reply);
            if (envelope.length() == 1) {
                callback.success(unwrap(envelope.opt(0)));
            } else {
                callback.error(envelope.optString(0), (String) unwrap(envelope.opt(1)), unwrap(envelope.opt(2)));
            }
        });
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            JSONObject call = (JSONObject) decode(message);
            Result result = new Result() {
                @Override
                public void success(Object value) {
                    reply.reply(encode(new JSONArray().put(JSONObject.wrap(value))));
                }

                @Override
                public void error(String code, String message, Object details) {
                    reply.reply(encode(new JSONArray().put(code).put(message).put(JSONObject.wrap(details))));
                }

                @Override
                public void notImplemented() {
                    reply.reply(null);
                }
            };
            try {
                handler.onMethodCall(new MethodCall(call.optString("method"), unwrap(call.opt("args"))), result);
            } catch (RuntimeException e) {
                // As Flutter does: a handler that throws answers the caller with an error.
                Log.e("MethodChannel#" + name, "Failed to handle method call", e);
                result.error("error", String.valueOf(e), null);
            }
        });
    }

    private static ByteBuffer encode(Object json) {
        return ByteBuffer.wrap(json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Object decode(ByteBuffer message) {
        byte[] bytes = new byte[message.remaining()];
        message.get(bytes);
        try {
            return new JSONTokener(new String(bytes, StandardCharsets.UTF_8)).nextValue();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static Object unwrap(Object value) {
        return value == JSONObject.NULL ? null : value;
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
