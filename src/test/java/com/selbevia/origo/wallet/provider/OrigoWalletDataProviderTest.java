/*
 * Queues four replies on a MockWebServer and calls fetchCardStatus once per reply, then once more
 * after shutdown, checking which CardStatus each HTTP code produces.
 */
package com.selbevia.origo.wallet.provider;

import static org.junit.Assert.assertEquals;

import com.selbevia.origo.network.ApiClientTest;
import com.selbevia.origo.provisioning.OrigoProvisioning.CardStatus;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The card-status refresh of listActiveGoogleWalletCards and of the wallet setup result. The
 * provider's instance and its storage key are built from hidden strings, so the status lookup is
 * driven directly, against this machine's server.
 */
@RunWith(RobolectricTestRunner.class)
public class OrigoWalletDataProviderTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void stop() throws Exception {
        ApiClientTest.reset();
        server.shutdown();
    }

    @Test
    public void cardStatusFollowsTheBackendAnswer() throws Exception {
        // Replies are served in the order queued. 204 gives ACTIVE, 410 gives REVOKED, and both
        // 261 and 500 give PROVISION_NOT_INITIATED.
        server.enqueue(new MockResponse().setResponseCode(204));
        server.enqueue(new MockResponse().setResponseCode(410));
        // 261 is a 2xx code other than 204, so this shows that not every success code counts as
        // ACTIVE.
        server.enqueue(new MockResponse().setResponseCode(261));
        server.enqueue(new MockResponse().setResponseCode(500));
        ApiClientTest.pointAt(server);

        assertEquals(CardStatus.ACTIVE, OrigoWalletDataProvider.fetchCardStatus("card-1"));
        // Only the first request's path is taken and checked; the later requests are not
        // inspected.
        assertEquals("/api/cards/card-1/status", server.takeRequest().getPath());
        assertEquals(CardStatus.REVOKED, OrigoWalletDataProvider.fetchCardStatus("card-1"));
        assertEquals(CardStatus.PROVISION_NOT_INITIATED, OrigoWalletDataProvider.fetchCardStatus("card-1"));
        assertEquals(CardStatus.PROVISION_NOT_INITIATED, OrigoWalletDataProvider.fetchCardStatus("card-1"));
        // After shutdown the next call cannot connect, yet it returns PROVISION_NOT_INITIATED
        // instead of throwing out of fetchCardStatus.
        server.shutdown();
        assertEquals(CardStatus.PROVISION_NOT_INITIATED, OrigoWalletDataProvider.fetchCardStatus("card-1"));
    }
}
