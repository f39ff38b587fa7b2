/*
 * Runs MqttBroker against a real MQTT server process, started once for the class on a free local
 * port. Every test gets a new broker whose callback appends each connection state string to
 * states. The tests wait on those strings: connectionComplete after connect, deliveryComplete
 * after send, and connectionLost when a connect fails.
 */
package net.dalvetec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telmeno.naosdk.api.IMqttCallback;
import com.telmeno.naosdk.managers.NaoTestHost;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.msgpack.MessagePack;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The engine's use of the broker against a local MQTT server (Debian's mosquitto, started here).
 */
@RunWith(RobolectricTestRunner.class)
public class MqttBrokerTest {

    private static Process mosquitto;
    private static String url;

    private final List<String> states = new CopyOnWriteArrayList<>();
    private MqttBroker broker;

    /**
     * Binding port 0 lets the system pick an unused port. The socket is closed again so the
     * server, or a connect meant to fail, can use that port.
     */
    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @BeforeClass
    public static void startMosquitto() throws Exception {
        int port = freePort();
        url = "tcp://localhost:" + port;
        mosquitto = new ProcessBuilder("/usr/sbin/mosquitto", "-p", String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // Polls up to 100 times, 50 ms apart (about five seconds), and returns as soon as a plain
        // TCP connect succeeds.
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket("localhost", port)) {
                return;
            } catch (IOException e) {
                Thread.sleep(50);
            }
        }
        throw new AssertionError("mosquitto did not start");
    }

    @AfterClass
    public static void stopMosquitto() {
        mosquitto.destroy();
    }

    @Before
    public void attach() {
        broker = new MqttBroker();
        broker.attachContext(RuntimeEnvironment.getApplication());
        broker.setCallback(new IMqttCallback() {
            @Override
            public void onConnectionChanged(String state) {
                states.add(state);
            }
        });
    }

    @Test
    public void connectSendDisconnect() throws Exception {
        BlockingQueue<MqttMessage> received = new LinkedBlockingQueue<>();
        MqttClient reader = new MqttClient(url, "reader", new MemoryPersistence());
        reader.connect();
        // The reader subscribes at QoS 1 before the broker sends, so the message cannot be
        // published before anyone listens.
        reader.subscribe("nao/test", 1, (topic, message) -> received.add(message));

        broker.connect(url, null, null);
        NaoTestHost.waitFor(() -> states.contains("connectionComplete"));
        assertTrue(broker.isConnected(""));

        byte[] payload = new MessagePack().write("position");
        broker.send("", "nao/test", payload);
        NaoTestHost.waitFor(() -> states.contains("deliveryComplete"));
        // poll returns null after five seconds without a message, which fails the test with an
        // exception.
        assertArrayEquals(payload, received.poll(5, TimeUnit.SECONDS).getPayload());

        broker.disconnect("done");
        NaoTestHost.waitFor(() -> !broker.isConnected(""));
        reader.disconnect();
        reader.close();
    }

    @Test
    public void connectRightAfterDisconnectConnectsAgain() throws Exception {
        broker.connect(url, null, null);
        NaoTestHost.waitFor(() -> states.contains("connectionComplete"));

        broker.disconnect("restart");
        // Connect is issued right after disconnect without waiting, so a second connectionComplete
        // shows that connect was not lost.
        broker.connect(url, null, null);
        NaoTestHost.waitFor(() -> states.stream().filter("connectionComplete"::equals).count() == 2);
        assertTrue(broker.isConnected(""));
        broker.disconnect("done");
    }

    @Test
    public void failedConnectIsReportedAsConnectionLost() throws Exception {
        // A freshly freed port has nothing listening, so this connect must fail and be reported as
        // connectionLost.
        broker.connect("tcp://localhost:" + freePort(), "user", "pwd");

        NaoTestHost.waitFor(() -> states.contains("connectionLost"));
        assertFalse(broker.isConnected(""));
    }
}
