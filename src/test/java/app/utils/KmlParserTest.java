/*
 * Checks that KmlParser turns each coordinate tuple in a KML document into one Location, whether
 * the tuple sits in a LineString or a Point, and that a missing file is reported as failure. Each
 * test goes through parse, which wraps the given Placemark markup in a KML Document, writes it to
 * a temporary file and returns the parser for lookup by index.
 */
package app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KmlParserTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Asserts that parseFile returned true, so every caller can assume the parse succeeded. The
     * TemporaryFolder rule deletes the file after each test.
     */
    private KmlParser parse(String placemarks) throws Exception {
        File kml = tmp.newFile();
        Files.writeString(kml.toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document>" + placemarks + "</Document></kml>\n");
        KmlParser parser = new KmlParser();
        assertTrue(parser.parseFile(kml.getPath()));
        return parser;
    }

    @Test
    public void parseFile_givesOneLocationPerTuple() throws Exception {
        // Two whitespace-separated longitude,latitude,altitude tuples in one LineString give two
        // locations. The Placemark's hAccuracy is expected to appear as the accuracy of each one.
        KmlParser parser = parse("<Placemark><hAccuracy>4.5</hAccuracy><LineString><coordinates>\n"
                + "  2.2945,48.8584,35.0\n  2.2950,48.8590,36.5\n</coordinates></LineString></Placemark>");

        assertEquals(2, parser.getLocationCount());
        Location second = parser.getLocation(1);
        assertEquals(2.2950, second.getLongitude(), 1e-9);
        assertEquals(48.8590, second.getLatitude(), 1e-9);
        assertEquals(36.5, second.getAltitude(), 1e-9);
        assertEquals(4.5f, second.getAccuracy(), 1e-6f);
    }

    @Test
    public void parseFile_readsPointsAndDecimalCommas() throws Exception {
        // The first Point, 2,5,48,8,10,0, is expected to read as longitude 2.5, latitude 48.8 and
        // altitude 10.0, so commas act as decimal separators. The second Point uses dots.
        KmlParser parser = parse("<Placemark><Point><coordinates>2,5,48,8,10,0</coordinates></Point></Placemark>"
                + "<Placemark><Point><coordinates>2.3,48.9,12</coordinates></Point></Placemark>");

        assertEquals(2, parser.getLocationCount());
        Location first = parser.getLocation(0);
        assertEquals(2.5, first.getLongitude(), 1e-9);
        assertEquals(48.8, first.getLatitude(), 1e-9);
        assertEquals(10.0, first.getAltitude(), 1e-9);
        assertEquals(12.0, parser.getLocation(1).getAltitude(), 1e-9);
    }

    @Test
    public void parseFile_readsTuplesWithoutAltitude() throws Exception {
        KmlParser parser = parse("<Placemark><Point><coordinates>2.3,48.9</coordinates></Point></Placemark>");

        assertEquals(1, parser.getLocationCount());
        assertEquals(48.9, parser.getLocation(0).getLatitude(), 1e-9);
        // A tuple with only two numbers leaves the altitude at 0.0.
        assertEquals(0.0, parser.getLocation(0).getAltitude(), 1e-9);
    }

    @Test
    public void parseFile_missingFileFails() {
        // The path lies in the temporary folder but the file was never created, so parseFile must
        // return false rather than throw.
        assertFalse(new KmlParser().parseFile(new File(tmp.getRoot(), "none.kml").getPath()));
    }
}
