package com.telmeno.helpers;

import android.content.Context;

import com.telmeno.naosdk.api.IHttpHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import okhttp3.Credentials;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HTTP client (okhttp) of the SDK: file download (if modified), file size, multipart upload, and
 * an optional HTTP proxy.
 */
public class HttpHelper {

    private static final String TAG = "HttpHelper";

    /**
     * Kept so that the client rebuilt by setHttpProxy keeps the same redirect setting.
     */
    private final boolean followRedirects;
    private OkHttpClient client;

    public HttpHelper(Context context, boolean followRedirects) {
        this.followRedirects = followRedirects;
        this.client = new OkHttpClient.Builder().followRedirects(followRedirects).build();
    }

    /**
     * Routes the requests through the proxy at host:port (with basic credentials when a user is
     * given), or directly again when enabled is false.
     */
    public void setHttpProxy(String host, int port, final String username, final String password, boolean enabled) {
        // A fresh builder drops any earlier proxy, so disabling goes back to direct connections.
        OkHttpClient.Builder builder = new OkHttpClient.Builder().followRedirects(followRedirects);
        // A null host also means a direct connection, whatever enabled says.
        if (enabled && host != null) {
            builder.proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port)));
            if (username != null) {
                // Answers the proxy's authentication challenge; a null password is sent as an
                // empty one.
                builder.proxyAuthenticator((route, response) -> response.request().newBuilder()
                        .header("Proxy-Authorization", Credentials.basic(username, password == null ? "" : password))
                        .build());
            }
        }
        // Replaces the client, and calls already made keep using the old one.
        client = builder.build();
    }

    public static boolean checkHttpResponse(Response response) {
        // No answer (null) and any code outside 200-299 both count as failure.
        return response != null && response.isSuccessful();
    }

    /**
     * GET url into filePath. With an etag the server may answer 304 (not modified), and the file
     * is left as it is. Returns the response (its body consumed), or null when no answer came.
     */
    public Response downloadFile(String url, String filePath, String etag) {
        Request.Builder request = new Request.Builder().url(url);
        // Conditional GET: when the etag still matches, the server answers 304 with no body.
        if (etag != null && !etag.isEmpty())
            request.header("If-None-Match", etag);
        try {
            Response response = client.newCall(request.build()).execute();
            // Only a 200 writes; a 304 or an error leaves the existing file as it is.
            if (response.code() == 200) {
                // The body is written to a side file first and moved only after the copy
                // completes, so a failed copy leaves filePath as it was.
                File tmp = new File(filePath + ".part");
                try (InputStream in = response.body().byteStream()) {
                    Files.copy(in, tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                Files.move(tmp.toPath(), new File(filePath).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            // The caller can read the code and headers, for example a new ETag; a 200 body is
            // already consumed.
            return response;
        } catch (IOException e) {
            Log.alwaysWarn(TAG, "downloadFile " + url + " : " + e);
            return null;
        }
    }

    /**
     * The Content-Length of url (HEAD request), or -1 when unknown.
     */
    public long getFileSize(String url) {
        Request request = new Request.Builder().url(url).head().build();
        try (Response response = client.newCall(request).execute()) {
            // A non-2xx answer counts as unknown, like a missing or non-numeric Content-Length.
            if (!response.isSuccessful())
                return -1;
            String length = response.header("Content-Length");
            return length == null ? -1 : Long.parseLong(length);
        } catch (IOException | NumberFormatException e) {
            Log.alwaysWarn(TAG, "getFileSize " + url + " : " + e);
            return -1;
        }
    }

    /**
     * POSTs the file at filePath to url as a multipart form: the form fields first, given as
     * name, value, name, value..., then the file. Returns the response; when no answer came, an
     * unsuccessful one (code 0) whose message is the failure.
     */
    public Response uploadFile(String filePath, String url, String[] params) {
        File file = new File(filePath);
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Fields are paired by index, and a trailing name without a value is skipped. For example,
        // {"a","1","b"} sends only a=1.
        for (int i = 0; i + 1 < params.length; i += 2)
            body.addFormDataPart(params[i], params[i + 1]);
        body.addFormDataPart("file", file.getName(),
                RequestBody.create(file, MediaType.parse("application/octet-stream")));
        Request request = new Request.Builder().url(url).post(body.build()).build();
        // The response is closed when returned, so callers can read its code, message and headers
        // but not its body.
        try (Response response = client.newCall(request).execute()) {
            return response;
        } catch (IOException e) {
            Log.alwaysWarn(TAG, "uploadFile " + filePath + " : " + e);
            // No server sends code 0, so this answer is told apart from real ones, and
            // checkHttpResponse counts it as failure.
            return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(0)
                    .message(e.toString()).build();
        }
    }

    /**
     * The engine's HTTP handler, given to it at creation.
     */
    public class ResponseHandler extends IHttpHelper {
    }
}
