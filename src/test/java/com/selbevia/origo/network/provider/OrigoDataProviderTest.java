/*
 * Runs OrigoDataProvider requests against a local MockWebServer through ApiClientTest.pointAt. A
 * latch turns the asynchronous fetchData callback into a blocking result. Two tests check how a
 * 200 and a 404 reply map to error codes. A third checks that the other three requests throw
 * before anything reaches the server. After each test the client is reset and the server shut
 * down, so its address does not carry into the next test.
 */
package com.selbevia.origo.network.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import com.selbevia.origo.api.OrigoMobileKeysApiErrorCode;
import com.selbevia.origo.network.ApiClientTest;
import com.selbevia.origo.network.location.DeviceStatus;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrigoDataProviderTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void stop() throws Exception {
        ApiClientTest.reset();
        server.shutdown();
    }

    /**
     * Enqueues one reply, points the client at the server and waits for the callback; result[0]
     * holds the error code and result[1] the data.
     */
    private Object[] fetch(MockResponse reply) throws Exception {
        server.enqueue(reply);
        ApiClientTest.pointAt(server);
        Object[] result = new Object[2];
        CountDownLatch done = new CountDownLatch(1);
        OrigoDataProvider.INSTANCE.fetchData("app-1", (code, data, message) -> {
            result[0] = code;
            result[1] = data;
            done.countDown();
        });
        // If the callback never fires, await returns false after five seconds and the test fails
        // here instead of hanging.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // takeRequest reads the single recorded request, which shows the application id is placed
        // in the path.
        assertEquals("/api/applications/app-1", server.takeRequest().getPath());
        return result;
    }

    @Test
    public void fetchDataGivesTheApplicationStatus() throws Exception {
        Object[] result = fetch(new MockResponse().setBody("{}"));
        assertEquals(OrigoMobileKeysApiErrorCode.ORIGO_NO_ERROR, result[0]);
        assertTrue(result[1] instanceof DeviceStatus);
    }

    @Test
    public void fetchDataMapsAnUnknownApplication() throws Exception {
        // A 404 maps to ORIGO_INVALID_APPLICATION_ID rather than a generic error, with a body that
        // is still valid JSON.
        Object[] result = fetch(new MockResponse().setResponseCode(404).setBody("{}"));
        assertEquals(OrigoMobileKeysApiErrorCode.ORIGO_INVALID_APPLICATION_ID, result[0]);
    }

    /** The other three requests stop before sending, on hidden header names and device-type values. */
    @Test
    public void otherRequestsStopAtHiddenStrings() {
        OrigoDataProvider.ResultCallback ignore = (code, data, message) -> { };
        assertThrows(RuntimeException.class, () -> OrigoDataProvider.INSTANCE.requestDeviceInfo("app-1", ignore));
        assertThrows(RuntimeException.class, () -> OrigoDataProvider.INSTANCE.fetchAppInfo("pos-1", result -> { }));
        assertThrows(RuntimeException.class, () -> OrigoDataProvider.INSTANCE.requestPositioningData(
                ApplicationProvider.getApplicationContext(), "app-1", "pos-1", ignore));
        // A count of zero recorded requests shows that all three calls failed before any network
        // traffic.
        assertEquals(0, server.getRequestCount());
    }
}
