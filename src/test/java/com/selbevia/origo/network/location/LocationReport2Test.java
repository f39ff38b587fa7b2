/*
 * Checks that Gson reads backend keys such as long, loc_uncertainty and zone_ids into
 * LocationReport2 and writes them back under the same names.
 */
package com.selbevia.origo.network.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;

public class LocationReport2Test {

    @Test
    public void locationReportUsesTheBackendFieldNames() {
        String json = "{\"lat\":1.5,\"long\":2.5,\"alt\":3.0,\"loc_uncertainty\":4.0,\"loc_updated_at\":123,"
                + "\"zone_ids\":[7],\"site_id\":\"s\",\"reader_id\":\"r\",\"type\":2,\"status\":1}";
        LocationReport2 report = new Gson().fromJson(json, LocationReport2.class);

        // The comparison with a constructor-built instance needs LocationReport2 to compare by
        // value; loc_uncertainty is passed as the float 4.0f.
        assertEquals(new LocationReport2(1.5, 2.5, 3.0, 4.0f, 123L, new ArrayList<>(Collections.singletonList(7)),
                "s", "r", 2, 1), report);
        String back = new Gson().toJson(report);
        // Passing back as the message prints the whole JSON when the check fails.
        assertTrue(back, back.contains("\"loc_updated_at\":123") && back.contains("\"zone_ids\":[7]"));
    }
}
