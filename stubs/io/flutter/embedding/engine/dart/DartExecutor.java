// Stand-in for Flutter's io.flutter.embedding.engine.dart.DartExecutor: the messenger between the
// platform side and the Dart side. No Dart code runs here; getDartMessenger() is this stand-in's own
// door for whoever plays the Dart side (the launcher, tests). A message sent from one side reaches
// the handler installed for its channel on the other side, and its reply comes back; a message for
// a channel with no handler is answered with null.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.BinaryMessenger.BinaryMessageHandler;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class DartExecutor {
    private final Map<String, BinaryMessageHandler> platformHandlers = new HashMap<>();
    private final Map<String, BinaryMessageHandler> dartHandlers = new HashMap<>();
    private final BinaryMessenger dartMessenger = new End(dartHandlers, platformHandlers);
    private final BinaryMessenger platformMessenger = new End(platformHandlers, dartHandlers);

    public BinaryMessenger getBinaryMessenger() {
        return platformMessenger;
    }

    public BinaryMessenger getDartMessenger() {
        return dartMessenger;
    }

    private static final class End implements BinaryMessenger {
        private final Map<String, BinaryMessageHandler> own;
        private final Map<String, BinaryMessageHandler> other;

        End(Map<String, BinaryMessageHandler> own, Map<String, BinaryMessageHandler> other) {
            this.own = own;
            this.other = other;
        }

        @Override
        public void send(String channel, ByteBuffer message, BinaryReply callback) {
            BinaryReply reply = callback != null ? callback : ignored -> { };
            BinaryMessageHandler handler = other.get(channel);
            if (handler == null) {
                reply.reply(null);
            } else {
                // The handler and its reply run at once on the sending thread; Flutter delivers
                // both asynchronously.
                handler.onMessage(message, reply);
            }
        }

        @Override
        public void setMessageHandler(String channel, BinaryMessageHandler handler) {
            if (handler == null) {
                own.remove(channel);
            } else {
                own.put(channel, handler);
            }
        }
    }
}
