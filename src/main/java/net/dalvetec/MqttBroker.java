/*
 * Keeps one MQTT connection through the Paho async client for the SDK. connect, disconnect and
 * send only enqueue messages on a shared static handler, whose handleMessage dispatches to
 * synchronized methods that create, tear down or use the client. Paho callbacks feed back into the
 * same queue as connection-complete and connection-lost messages, which end in the IMqttCallback
 * given to setCallback. attachContext must run first because it creates the handler; until then
 * connect, disconnect and send do nothing. Delivery-complete times are collected as intervals and
 * logged in batches.
 */
package net.dalvetec;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.utils.ConnectOptionsBuilder;

import com.telmeno.helpers.Log;
import com.telmeno.naosdk.api.IMqttBroker;
import com.telmeno.naosdk.api.IMqttCallback;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.msgpack.MessagePack;

/**
 * Bridges the SDK's IMqttBroker calls onto MqttAsyncClient. Connect, disconnect, reconnect and publish
 * are queued on collectorHandler, so they run one at a time on that handler's thread. Network
 * calls are then pushed to AsyncTask.execute.
 */
public class MqttBroker extends IMqttBroker {

    private final String tag = "MqttBroker";

    private IMqttCallback callback;
    /**
     * Static, so it is shared by every MqttBroker instance; each attachContext call replaces it,
     * and messages already queued on an earlier handler stay there.
     */
    protected static MqttMessageHandler collectorHandler;

    private MqttAsyncClient client = null;
    /**
     * Time of the last delivery-complete callback. The value 0 means no delivery since the last
     * disconnect; deliveryComplete measures intervals from it.
     */
    private long lastDeliveryMillis = 0;
    private int connectAttempts = 0;

    /**
     * Delivery intervals in milliseconds, stored as Integer; logDeliveryStats empties the list
     * each time it runs.
     */
    List deliveryIntervals = new ArrayList<Integer>();
    // number of recorded delivery intervals after which the stats are logged
    int deliveryLimit = 60;

    private Context context;



    /**
     * Built with the default constructor, so it runs on the Looper of the thread that calls
     * attachContext, and that thread must have a Looper. The broker is held weakly, so queued
     * messages do not keep it alive and are dropped once it is collected.
     */
    protected static class MqttMessageHandler extends Handler {

        protected WeakReference brokerRef;

        public MqttMessageHandler(MqttBroker broker) {
            brokerRef = new WeakReference(broker);
        }

        @Override
        public void handleMessage(Message msg) {

            MqttBroker broker = (MqttBroker) brokerRef.get();

            if (msg == null || broker == null)
                return;

            try {
                String client = "null";
                if (broker.client != null)
                    client = broker.client.toString();

                Bundle b = msg.getData();

                switch (msg.what) {
                    case MSG_READY_TO_SEND:
                        Log.restricted(broker.tag, "MqttBrokerCollectorHandler: MSG_READY_TO_SEND (" + client + ")");
                        broker.publishMessage("", msg.getData().getString("TOPIC"), msg.getData().getByteArray("MSG"));
                        break;
                    case MSG_RECON:
                        Log.restricted(broker.tag, "MqttBrokerCollectorHandler: MSG_RECONNECT - client: (" + client + ")");
                        broker.reconnectClient();
                        break;
                    case MSG_CONNECTION_COMPLETE:
                        Log.logDebugLine(broker.context,"MqttBrokerMqttBrokerCollectorHandler: MSG_CONNECTION_COMPLETE - connectComplete (" + client + ") / (" + b.getString("CALLBACK") + ")");
                        broker.onConnectionComplete();
                        break;
                    case MSG_CONNECT:
                        Log.restricted(broker.tag, "MqttBrokerCollectorHandler: MSG_CONNECT - client: (" + client + ")");
                        broker.connectClient(b.getString("URL"), b.getString("USER"), b.getString("PWD"));
                        break;
                    case MSG_CONNECTION_LOST:
                        broker.logDeliveryStats("MqttBrokerCollectorHandler: MSG_CONNECTION_LOST (" + client + ")");
                        broker.notifyConnectionLost();
                        break;
                    case MSG_DISCONNECT:
                        Log.restricted(broker.tag, "MqttBrokerCollectorHandler: MSG_DISCONNECT (" + client + ")");
                        broker.disconnectClient();
                        break;
                    default:
                        Log.alwaysError(broker.tag, "MqttBrokerCollectorHandler: Unexpected message! (" + client + ")");
                        break;
                }
            } catch (Exception e) {
                Log.alwaysError(broker.tag, "MqttBrokerCollectorHandler: error: " + e.getMessage());
            }
        }
    }

    public MqttBroker() {
    }

    /**
     * Message codes for collectorHandler; they must stay distinct because hasMessages and
     * removeMessages select messages by code.
     */
    private final static int MSG_READY_TO_SEND = 0x1;
    private final static int MSG_CONNECT = 0x2;
    private final static int MSG_DISCONNECT = 0x3;
    private final static int MSG_CONNECTION_COMPLETE = 0x4;
    private final static int MSG_CONNECTION_LOST = 0x5;
    private final static int MSG_RECON = 0x6;

    /**
     * QoS 1 is at-least-once delivery: the server acknowledges each publish, and that
     * acknowledgement is what triggers deliveryComplete.
     */
    private final static int MESSAGE_QOS = 1;
    private final static int ALARM_QOS = 1;


    private final MqttCallback clientListener = new MqttCallbackExtended() {

        @Override
        public void connectComplete(boolean bool, String s) {
            try {
                if (collectorHandler != null) {
                    // Drops a connect queued while this connection was being made, so it cannot
                    // replace the client that just connected.
                    collectorHandler.removeMessages(MSG_CONNECT);
                    Message msg = new Message();
                    msg.what = MSG_CONNECTION_COMPLETE;
                    // This runs on a Paho thread, so the event is handed to the handler, where
                    // onConnectionComplete is serialized with the other client operations.
                    collectorHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void connectionLost(Throwable throwable) {

            try {
                // Also reached with a null Throwable from the connect failure listener, so a
                // failed connect and a dropped connection look the same to the SDK.
                if (collectorHandler != null) {
                    Message msg = new Message();
                    msg.what = MSG_CONNECTION_LOST;
                    collectorHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                Log.alwaysError(tag, "MQttConnect >> connectionLost: " + e.getMessage());
                e.printStackTrace();
            }
        }

        @Override
        public void messageArrived(String s, MqttMessage mqttMessage) {
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
            // Runs on a Paho thread outside the synchronized methods; setCallback must have been
            // called before any delivery completes.
            callback.onConnectionChanged("deliveryComplete");
            Log.restricted(tag, "deliveryComplete");

            long current = System.currentTimeMillis();

            // The first delivery after a disconnect only records its time. Later ones record the
            // gap: with a last time of 1000 and a current time of 6000, the interval 5000 is
            // added.
            if (lastDeliveryMillis == 0) {
                lastDeliveryMillis = current;

            } else {
                deliveryIntervals.add((int) (current - lastDeliveryMillis));
            }

            // Example: with a last time of 1000 and a current time of 200000, the current time is
            // past 1000 + 120000, so stats are logged with a gap of 199000 ms. Otherwise a list
            // longer than deliveryLimit (61 entries with 60) triggers the log. Both paths clear
            // the list.
            if (lastDeliveryMillis != 0 && current > lastDeliveryMillis + 2 * 60000) {
                logDeliveryStats("No Mqtt delivery completed since " + (current - lastDeliveryMillis) + "ms");
            } else if (deliveryIntervals.size() > deliveryLimit) {
                logDeliveryStats("More than " + deliveryLimit + " Mqtt delivery completed");
            }

            lastDeliveryMillis = current;

        }
    };

    synchronized void connectClient(final String url, final String user, final String pwd) {


        // Skips a null or empty url and an already connected client, so a repeated connect request
        // never replaces a live connection.
        if (url == null || (url != null && url.isEmpty()) || isConnected("") == true) {
            Log.logDebugLine(context,"MqttBroker connect request >> client connected: " + isConnected("") + ", for url: " + url);
            return;
        }

        try {

            Log.restricted(tag, "connect >> " + url + " - " + user + "/***");

            // A fresh random id per attempt with in-memory persistence, so the new client starts
            // with no locally stored in-flight messages.
            String clientId = UUID.randomUUID().toString();
            // The old client is torn down on a background thread while the new one is created at
            // once; the client field is replaced before that teardown runs.
            final MqttAsyncClient previous = client;
            if (previous != null) {
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Without waiting or a DISCONNECT packet, as the old client may still
                            // be connecting; close() refuses a client with a connect in progress.
                            previous.disconnectForcibly(0, 0, false);
                            previous.close();
                        } catch (MqttException e) {
                            Log.alwaysError(tag, "MqttClose >> " + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                });
            }
            client = new MqttAsyncClient(url, clientId, new MemoryPersistence());
            // current is captured so the background connect acts on this client even if the client
            // field is replaced meanwhile.
            final MqttAsyncClient current = client;
            client.setCallback(clientListener);

            // connectAttempts is post-incremented, so the first attempt logs 0; it is never reset.
            Log.logDebugLine(context,"MqttBrokerconnect request attempt " + connectAttempts++ + " >> with id: " + clientId);

            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {

                    try {

                        // connect only starts the handshake. Success arrives later through
                        // connectComplete. Failure is routed through connectionLost, so the SDK
                        // callback hears connectionLost.
                        current.connect(ConnectOptionsBuilder.build(url, user, pwd), null, new IMqttActionListener() {
                            @Override
                            public void onSuccess(IMqttToken token) {
                                Log.restricted(tag, "connect >> IMqttActionListener: onSuccess");
                            }

                            @Override
                            public void onFailure(IMqttToken token, Throwable exception) {
                                Log.alwaysError(tag, "connect >> IMqttActionListener: onFailure");
                                clientListener.connectionLost((Throwable) null);
                            }
                        });

                    } catch (MqttException e) {
                        Log.alwaysError(tag, e.getMessage());
                        e.printStackTrace();
                    }
                }
            });


        } catch (Exception e) {
            Log.alwaysError(tag, "MQttConnect >> " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Called from the handler for MSG_CONNECTION_LOST, after the delivery stats have been logged.
     */
    synchronized void notifyConnectionLost() {
        callback.onConnectionChanged("connectionLost");
    }

    synchronized void disconnectClient() {

        try {

            // This discards pending sends, reconnects and connection events. A connect queued
            // after the disconnect is kept.
            if (collectorHandler != null) {
                collectorHandler.removeMessages(MSG_READY_TO_SEND);
                collectorHandler.removeMessages(MSG_RECON);
                collectorHandler.removeMessages(MSG_CONNECTION_COMPLETE);
                collectorHandler.removeMessages(MSG_CONNECTION_LOST);
            }

            logDeliveryStats("disconnect called");
            deliveryIntervals.clear();

            if (client != null) {
                final MqttAsyncClient previous = client;
                client = null;
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The disconnect runs off the handler thread. client is cleared
                            // first, so a connect queued right after builds a new client.
                            previous.disconnect().waitForCompletion();
                        } catch (MqttException e) {
                            Log.alwaysError(tag, "MqttDisconnect >> " + e.getMessage());
                            e.printStackTrace();
                        }
                        try {
                            previous.close();
                        } catch (MqttException e) {
                            Log.alwaysError(tag, "MqttClose >> " + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                });
            }

            // Reset so the first delivery on the next connection does not count the time spent
            // disconnected as an interval.
            lastDeliveryMillis = 0;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void connect(String url, String user, String pwd) {

        Log.restricted(tag, "connect >> handler nonNull: " + (collectorHandler != null) + ", hasConnect: " + (collectorHandler != null && collectorHandler.hasMessages(MSG_CONNECT)) + ", for url: " + url);

        // At most one connect waits in the queue. A second request made before the first is
        // handled is dropped, along with its url and credentials.
        if (collectorHandler != null && !collectorHandler.hasMessages(MSG_CONNECT)) {
            Message msg = new Message();
            msg.what = MSG_CONNECT;
            Bundle data = new Bundle();
            data.putString("URL", url);
            data.putString("USER", user);
            data.putString("PWD", pwd);
            msg.setData(data);
            collectorHandler.sendMessage(msg);
        }
    }

    /**
     * Asks the current client to reconnect with its earlier options; nothing happens when no
     * client exists, and any failure is only logged.
     */
    synchronized void reconnectClient() {

        try {
            Log.logDebugLine(context,"MqttBrokerreconnect request >> at: " + System.currentTimeMillis());

            if (client != null)
                client.reconnect();

        } catch (Exception e) {
            Log.alwaysError(tag, "MqttReconnect >> " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void disconnect(String reason) {

        Log.alwaysWarn(tag, "disconnect");

        if (collectorHandler != null) {
            // Pending connects and sends are removed before the disconnect is queued, so none of
            // them runs against a client about to close; at most one disconnect is pending.
            collectorHandler.removeMessages(MSG_CONNECT);
            collectorHandler.removeMessages(MSG_READY_TO_SEND);

            if (!collectorHandler.hasMessages(MSG_DISCONNECT)) {
                collectorHandler.sendEmptyMessage(MSG_DISCONNECT);
            }
        }
    }

    @Override
    public boolean isConnected(String url) {
        // The url argument is ignored; the answer reflects only the single current client.
        return client != null && client.isConnected();
    }


    @Override
    public boolean send(String urlOrEmpty, String topic, byte[] payload) {

        // Sends are refused while a disconnect is pending. Otherwise they are queued even with no
        // connection, and publishMessage drops them if the client is not connected by the time
        // they run.
        if (collectorHandler != null && !collectorHandler.hasMessages(MSG_DISCONNECT)) {

            Message msg = new Message();
            msg.what = MSG_READY_TO_SEND;
            Bundle data = new Bundle();
            data.putString("TOPIC", topic);
            data.putByteArray("MSG", payload);
            msg.setData(data);
            collectorHandler.sendMessage(msg);
        }

        return false;
    }

    @Override
    public void setCallback(IMqttCallback callback) {
        this.callback = callback;
    }

    @Override
    public void subsrcibe(String urlOrEmpty, String topic) {

        try {

            Log.logDebugLine(context,"MqttBroker subsrcibe >> " + topic);

            // Subscribe and unsubscribe bypass the handler queue. They act on whatever client
            // exists at call time and do nothing if none has been created.
            final MqttAsyncClient current = client;
            if (current != null) {
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            current.subscribe(topic, ALARM_QOS);
                        } catch (MqttException e) {
                            Log.alwaysError(tag, e.getMessage());
                            e.printStackTrace();
                        }
                    }
                });
            }

        } catch (Exception e) {
        e.printStackTrace();
    }
    }

    @Override
    public void unsubsrcibe(String urlOrEmpty, String topic) {

        try {

            Log.logDebugLine(context,"MqttBroker unsubsrcibe >> " + topic);

            final MqttAsyncClient current = client;
            if (current != null) {

                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            current.unsubscribe(topic);
                        } catch (MqttException e) {
                            Log.alwaysError(tag, e.getMessage());
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    synchronized void onConnectionComplete() {

        if (client != null)
            client.isConnected();

        // Reached from connectComplete through the handler; tells the SDK callback that the
        // connection is up.
        callback.onConnectionChanged("connectionComplete");
    }

    synchronized void publishMessage(String clientId, final String topic, final byte[] payload) {

        try {

            // A send handled while disconnected is dropped, not kept for later.
            if(!isConnected(""))
                return;

            // The payload is decoded as MessagePack only for this log line. A decode IOException
            // still skips the publish below, so only payloads that decode are sent.
            Log.restricted(tag, "send to topic : " + topic + " >> " + new MessagePack().read(new ByteArrayInputStream(payload)).toString());


            final MqttAsyncClient current = client;
            if (current != null) {

                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // retained is false, so the server does not keep this message for
                            // subscribers that join later.
                            current.publish(topic, payload, MESSAGE_QOS, false);
                        } catch (MqttException e) {
                            Log.alwaysError(tag, "MqttReadyToSend >> " + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.logDebugLine(context,"MqttBroker MqttReadyToSend >> exc: " + e.getMessage());

        }
    }

    /**
     * Example: intervals [5000, 7000] log "... with (2 meas) >> [5000,7000,]". The list is cleared
     * afterwards, so each interval is logged once.
     */
    void logDeliveryStats(String reason) {

        String log = "";

        if (deliveryIntervals.size() > 0) {

            log = " >> [";

            for (Iterator<Integer> i = deliveryIntervals.iterator(); i.hasNext(); ) {
                int item = i.next();
                log += item + ",";
            }
            log += "]";
        }

        Log.logDebugLine(context,tag + reason + " [MQTT][STATUS] with (" + deliveryIntervals.size() + " meas)" + log);

        deliveryIntervals.clear();
    }


    public void attachContext(Context context){
        this.context = context;

        // Creates the shared handler on the calling thread's Looper; connect, send and disconnect
        // take effect only after this.
        collectorHandler = new MqttMessageHandler(this);
    }

}
