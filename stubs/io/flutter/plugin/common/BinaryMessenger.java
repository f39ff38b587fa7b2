// Stand-in for Flutter's io.flutter.plugin.common.BinaryMessenger (the Flutter engine is not served
// here): sends binary messages on a named channel and installs the handler that receives them.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface BinaryMessenger {

    /**
     * Flutter also offers send without a callback.
     */
    void send(String channel, ByteBuffer message, BinaryReply callback);

    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }

    interface BinaryReply {
        /** A null reply means that no handler took the message. */
        void reply(ByteBuffer reply);
    }
}
