package net.dalvetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telmeno.helpers.HttpHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The engine's data sync transfers, against a local HTTP server.
 */
@RunWith(RobolectricTestRunner.class)
public class FileSyncBrokerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final MockWebServer server = new MockWebServer();
    private FileSyncBroker broker;

    @Before
    public void setUp() throws Exception {
        server.start();
        broker = new FileSyncBroker(new HttpHelper(RuntimeEnvironment.getApplication(), true));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void getFile_downloadsThenKeepsAnUnmodifiedFile() throws Exception {
        File file = new File(tmp.getRoot(), "site.db");
        String url = server.url("/site.db").toString();
        server.enqueue(new MockResponse().setBody("site data").setHeader("ETag", "v1"));
        server.enqueue(new MockResponse().setResponseCode(304));

        assertEquals(200, broker.getFile(url, file.getPath()));
        assertEquals(304, broker.getFileIfModified(url, file.getPath(), "v1"));

        assertEquals("site data", Files.readString(file.toPath()));
        server.takeRequest();
        assertEquals("v1", server.takeRequest().getHeader("If-None-Match"));
    }

    @Test
    public void getFile_withoutServerGivesZero() throws Exception {
        String url = server.url("/site.db").toString();
        server.shutdown();

        assertEquals(0, broker.getFile(url, new File(tmp.getRoot(), "site.db").getPath()));
    }

    @Test
    public void sendFile_withoutServerGivesFalseAndKeepsTheFile() throws Exception {
        File file = tmp.newFile("report.log");
        String url = server.url("/upload").toString();
        server.shutdown();

        assertFalse(broker.sendFile(file.getPath(), url, new HashMap<>()));
        assertTrue(file.exists());
    }

    @Test
    public void getFileSize_readsTheContentLength() {
        server.enqueue(new MockResponse().setHeader("Content-Length", 1234));

        assertEquals(1234, broker.getFileSize(server.url("/site.db").toString()));
    }

    @Test
    public void sendFile_uploadsAFolderAsZip() throws Exception {
        File folder = tmp.newFolder("logs");
        Files.writeString(new File(folder, "a.log").toPath(), "a");
        Files.writeString(new File(folder, "b.log").toPath(), "b");
        server.enqueue(new MockResponse());
        HashMap<String, String> params = new HashMap<>();
        params.put("key", "value");

        assertTrue(broker.sendFile(folder.getPath(), server.url("/upload").toString(), params));

        RecordedRequest request = server.takeRequest();
        byte[] body = request.getBody().readByteArray();
        String text = new String(body, "ISO-8859-1");
        assertTrue(text.contains("name=\"key\"") && text.contains("filename=\"logs.zip\""));
        TreeSet<String> entries = new TreeSet<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(body, text.indexOf("PK\u0003\u0004"),
                body.length))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                entries.add(entry.getName());
            }
        }
        assertEquals("[a.log, b.log]", entries.toString());
        assertFalse(new File(folder.getPath() + ".zip").exists());
    }
}
