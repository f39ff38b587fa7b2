/*
 * Tests ApiClient against a local MockWebServer. pointAt writes the singleton's base URL and HTTP
 * client, plus the static initialized flag, by reflection so requests go to that server. reset
 * sets them back to null and false after every test, so the next test does not reuse a shut-down
 * server. The tests check that initClient fails while reading its region data, that sync and async
 * sends build the request each endpoint describes, and that an unreachable server reaches the
 * callback as code -1.
 */
package com.selbevia.origo.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.selbevia.origo.network.apiendpoint.CardStatusEndpoint;
import com.selbevia.origo.network.apiendpoint.PostFormEndpoint;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private final MockWebServer server = new MockWebServer();

    /**
     * The client's base URLs and pins are hidden strings and it has no setting for another host, so
     * these tests give it this machine's server the way initClient would have set it.
     */
    public static void pointAt(MockWebServer server) throws Exception {
        // baseUrl and httpClient are instance fields of the singleton. initialized is static,
        // hence the null target below.
        ApiClient client = ApiClient.getInstance();
        set(client, "baseUrl", server.url("/api").toString());
        set(client, "httpClient", new OkHttpClient());
        set(null, "initialized", true);
    }

    public static void reset() throws Exception {
        set(ApiClient.getInstance(), "baseUrl", null);
        set(ApiClient.getInstance(), "httpClient", null);
        set(null, "initialized", false);
    }

    /**
     * Looks fields up by name on ApiClient only, so a renamed field makes these helpers throw
     * NoSuchFieldException. A null target works only for static fields.
     */
    private static void set(Object target, String name, Object value) throws Exception {
        Field field = ApiClient.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    @After
    public void stop() throws Exception {
        // @After runs even when a test fails, so the client is always put back to its
        // uninitialised state.
        reset();
        server.shutdown();
    }

    @Test
    public void initClientStopsAtTheHiddenRegionTable() {
        Throwable thrown = assertThrows(Throwable.class, () -> ApiClient.getInstance().initClient(8));
        // Accepts either form of failure: a message naming RegionHeaders, or an
        // ExceptionInInitializerError from a failing static initialiser. The assertion message
        // shows the error and its cause when neither holds.
        assertTrue(String.valueOf(thrown) + thrown.getCause(), String.valueOf(thrown).contains("RegionHeaders")
                || thrown instanceof ExceptionInInitializerError);
    }

    @Test
    public void sendSyncAndSendAsyncCarryTheEndpoint() throws Exception {
        // The server answers in queue order, so the sync GET gets 204 and the later async POST
        // gets 201.
        server.enqueue(new MockResponse().setResponseCode(204));
        server.enqueue(new MockResponse().setResponseCode(201).setBody("{}"));
        pointAt(server);

        Response status = ApiClient.getInstance().sendSync(new CardStatusEndpoint("inst-1"));
        assertEquals(204, status.code());
        RecordedRequest get = server.takeRequest();
        assertEquals("GET", get.getMethod());
        // The endpoint path is appended to the /api base, with the card id inside it.
        assertEquals("/api/cards/inst-1/status", get.getPath());

        int[] code = new int[1];
        CountDownLatch done = new CountDownLatch(1);
        // The callback is awaited through a latch for at most five seconds, and the array carries
        // the code out of the lambda.
        ApiClient.getInstance().sendAsync(new PostFormEndpoint("{\"walletId\":\"w\"}",
                Collections.singletonList(new Pair<>("X-Sdk-Version", "1.0"))), (responseCode, response, message) -> {
                    code[0] = responseCode;
                    done.countDown();
                });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(201, code[0]);
        RecordedRequest post = server.takeRequest();
        assertEquals("POST", post.getMethod());
        assertEquals("{\"walletId\":\"w\"}", post.getBody().readUtf8());
        // startsWith allows a charset suffix after application/json.
        assertTrue(post.getHeader("Content-Type").startsWith("application/json"));
        // Each Pair handed to the endpoint is expected as a request header.
        assertEquals("1.0", post.getHeader("X-Sdk-Version"));
    }

    @Test
    public void sendAsyncReportsAnUnreachableServerAsMinusOne() throws Exception {
        pointAt(server);
        // Shutting the server down after pointAt leaves a URL with nothing listening on it, so the
        // connection fails.
        server.shutdown();
        Object[] result = new Object[3];
        CountDownLatch done = new CountDownLatch(1);
        ApiClient.getInstance().sendAsync(new CardStatusEndpoint("inst-1"), (responseCode, response, message) -> {
            result[0] = responseCode;
            result[1] = response;
            result[2] = message;
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(-1, result[0]);
        // The failure message is captured but not checked.
        assertNull(result[1]);
    }
}
