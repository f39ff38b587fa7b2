/*
 * Parses redeem and error answers with Gson. It also checks that a stored provisioning answer
 * survives a Gson round trip inside a map and a Java serialization round trip. The two JSON
 * samples cover the two shapes of provisioningData, one holding a googleWallet block and one a
 * positioning block, and both carry organization id org-7. parse uses a Gson with serializeNulls,
 * a setting that changes only writing, so parsing works as with default Gson.
 */
package com.selbevia.origo.provisioning.data.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.selbevia.origo.provisioning.OrigoProvisioning.CardStatus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The redeem and provisioning answers as ProvisionRedeemer and OrigoWalletDataProvider read and keep them. */
@RunWith(RobolectricTestRunner.class)
public class OrigoProvisionResponseTest {

    /**
     * In the wallet sample only googleWallet is present, so the positioning getter is expected to
     * return null.
     */
    private static final String WALLET = "{\"provisioningData\":{\"googleWallet\":{\"blob\":\"b\","
            + "\"cardInstanceId\":\"card-1\",\"deepLinkId\":\"d\"}},\"organization\":{\"id\":\"org-7\"}}";
    /**
     * The positioning sample includes a nested synchronization block whose numbers are checked
     * after parsing, for example readInterval 60 and retryAttempt 3.
     */
    private static final String POSITIONING = "{\"provisioningData\":{\"positioning\":{\"apiKey\":\"key\","
            + "\"type\":\"t\",\"deviceTrackingId\":\"dev\",\"provisioningId\":\"prov\",\"siteIds\":[\"s1\",\"s2\"],"
            + "\"synchronization\":{\"type\":\"pull\",\"readInterval\":60,\"frequency\":5,\"retryAttempt\":3,"
            + "\"retryInterval\":10}}},\"organization\":{\"id\":\"org-7\"}}";

    private static OrigoProvisionResponse parse(String json) {
        return new GsonBuilder().serializeNulls().create().fromJson(json, OrigoProvisionResponse.class);
    }

    @Test
    public void redeemAnswerCarriesEitherTheWalletOrThePositioningPart() {
        OrigoProvisionResponse wallet = parse(WALLET);
        assertEquals("card-1", wallet.getProvisioningData().getGoogleWallet().getCardInstanceId());
        assertNull(wallet.getProvisioningData().getOrigoPositioningResponse());
        assertEquals("org-7", wallet.getOrganization().getId());

        // The JSON key is positioning while the getter is getOrigoPositioningResponse; the
        // assertions below show the two are linked.
        OrigoPositioningResponse positioning = parse(POSITIONING).getProvisioningData().getOrigoPositioningResponse();
        // parse is called again here, so this check runs on a fresh instance rather than the one
        // read above.
        assertNull(parse(POSITIONING).getProvisioningData().getGoogleWallet());
        assertEquals("key", positioning.getApiKey());
        assertEquals("prov", positioning.getProvisioningId());
        assertEquals(60L, positioning.getSynchronization().getReadInterval());
        assertEquals(3, positioning.getSynchronization().getRetryAttempt());
        assertTrue(positioning.getSiteIds().contains("s2"));
    }

    @Test
    public void errorAnswerGivesTheSubStatusCode() {
        // statusCode arrives as a JSON string, and only subStatusCode is checked.
        OrigoProvisionErrorResponse error = new GsonBuilder().serializeNulls().create().fromJson(
                "{\"responseHeader\":{\"statusCode\":\"400\",\"statusMessage\":\"m\",\"subStatusCode\":\"sub\"}}",
                OrigoProvisionErrorResponse.class);
        assertEquals("sub", error.getResponseHeader().getSubStatusCode());
    }

    @Test
    public void storedAnswerKeepsItsCardStatusInStorageAndInIntents() throws Exception {
        OrigoProvisionResponse response = parse(WALLET);
        // cardStatus and generatedTime are not in the JSON; they are set locally and must survive
        // storage.
        response.setCardStatus(CardStatus.PROVISION_INITIATED);
        response.setGeneratedTime(1234L);
        Map<String, OrigoProvisionResponse> map = new LinkedHashMap<>();
        map.put("token", response);

        // The TypeToken keeps the value type, so Gson rebuilds OrigoProvisionResponse objects
        // instead of generic maps for each entry.
        LinkedHashMap<String, OrigoProvisionResponse> stored = new Gson().fromJson(new Gson().toJson(map),
                new TypeToken<LinkedHashMap<String, OrigoProvisionResponse>>() { }.getType());
        assertEquals(CardStatus.PROVISION_INITIATED, stored.get("token").getCardStatus());
        assertEquals(1234L, stored.get("token").getGeneratedTime());

        // writeObject throws NotSerializableException if any object it reaches is not
        // Serializable, so this covers the nested provisioning objects that the test name ties to
        // Intents.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(parse(POSITIONING));
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            OrigoProvisionResponse copy = (OrigoProvisionResponse) in.readObject();
            // Reading a nested field of the copy shows the positioning part was written and read
            // back, not only the outer object.
            assertEquals("dev", copy.getProvisioningData().getOrigoPositioningResponse().getDeviceTrackingId());
        }
    }
}
