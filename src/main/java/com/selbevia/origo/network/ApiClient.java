/*
 * Holds one shared OkHttp client that sends requests described by endpoint objects, using a base
 * URL and certificate pin picked from an environment number and the current region code. Callers
 * get the instance from getInstance and call initClient once to build the client. They then use
 * sendAsync, which reports through a ResponseCallback, or sendSync, which returns the Response or
 * null. Log prefixes, URLs and pins are produced by decode routines that resolve helper methods by
 * reflection and cache them in ResourceLoader.methodCache. The nested RegionHeaders class builds
 * its table of URL and pin pairs once, when getRegionHeader first reads one of its fields.
 */
package com.selbevia.origo.network;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.runtime.strings.CharPairDecoder;
import com.runtime.strings.CharTransform;
import com.runtime.strings.CursorHolder;
import com.runtime.strings.PairState;
import com.runtime.strings.reflect.ResourceLoader;
import com.selbevia.origo.api.tsm.OrigoEnvironment;
import com.selbevia.origo.logger.OrigoLogger;
import com.selbevia.origo.network.apiendpoint.OrigoApiEndpoint;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.CertificatePinner;
import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.slf4j.Logger;

/**
 * getInstance hands out one lazily created instance. The initialized flag is static, so the client
 * settings are fixed by the first initClient call made on any instance.
 */
public final class ApiClient {
    /**
     * Byte table read by decodeMethodName. initKeys fills it from the static initializer, so it is
     * set before any decode routine of this class can run.
     */
    private static byte[] keyBytes = null;
    private static int keyOffset = 0;
    private static ApiClient instance;
    /**
     * Key for decodeString: it is XORed with a fixed constant to seed CharTransform.transform, and
     * it is also passed unchanged to the per-character method. Only initSecretKey assigns it.
     */
    private static long secretKey;
    /**
     * Rolling counters used by the decode routines. Each update adds a constant and keeps the
     * remainder mod 128, so the value stays in 0..127, and its parity chooses between branches in
     * several methods.
     */
    private static int cursorA;
    private static int cursorB;
    /**
     * A second pair of rolling counters in 0..127, advanced the same way by initClient, sendAsync,
     * sendSync and getRegionHeader. Their parity picks which branch some of those methods take.
     */
    private static int pendingIndex;
    private static int currentIndex;
    /**
     * Static, so it outlives any one call. It becomes true at the end of the first initClient, and
     * sendAsync refuses to send while it is false.
     */
    private static boolean initialized;
    /**
     * Assigned only in initClient, so it stays null until that has run. sendSync and the sending
     * path of sendAsync both dereference it.
     */
    private OkHttpClient httpClient;
    /**
     * Plain prefix for every request URL. Endpoint paths are appended with no separator, so base
     * 'x/api' with path '/items' gives 'x/api/items', while path 'items' would give 'x/apiitems'.
     */
    private String baseUrl;
    /**
     * Pin string handed to CertificatePinner for the host of baseUrl. It is taken from the same
     * pair as baseUrl.
     */
    private String pinnedHash;
    final Logger logger = OrigoLogger.getLoggerFactory().getLogger("");

    static {
        // Fills keyBytes and secretKey before anything else in the class can run. decodeMethodName
        // and decodeString read them, and initClient's error path calls decodeString.
        initKeys();
        // Counters start from fixed values on each class load, so the parity-driven branch choices
        // follow the same sequence in every process.
        cursorA = 0;
        cursorB = 1;
        pendingIndex = 0;
        currentIndex = 1;
        initSecretKey();
        initialized = false;
        int step = currentIndex + 99;
        pendingIndex = step % 128;
        if ((step % 2 != 0 ? 1 : 0) != 0) {
            try {
                throw null;
            } catch (Throwable error) {
                throw error;
            }
        }
    }

    /**
     * Lazy creation under the class lock. The outer null check skips locking once the instance
     * exists. The inner check stops two threads that both saw null from each creating an instance.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the URL and pin pair for the environment, takes the host from the URL for pinning, and
     * builds the OkHttp client. Only the first call does this work. initialized is set afterwards
     * even when URL parsing failed, so a later call with another environment keeps the first
     * client, URL and pin.
     */
    public final void initClient(int environment) {
        int step = currentIndex + 87;
        pendingIndex = step % 128;
        int parity = step % 2;
        if (!initialized) {
            // getRegionHeader returns a pair: the first value is the base URL and the second is
            // the certificate pin for that URL's host. It is called once for each half.
            baseUrl = getRegionHeader(environment).getFirst();
            pinnedHash = getRegionHeader(environment).getSecond();
            String host;
            try {
                // CertificatePinner matches on host names, not full URLs, so only the host part is
                // kept. A base URL carrying a port and a path still pins just its host.
                host = new URL(baseUrl).getHost();
            } catch (MalformedURLException ex) {
                // A malformed base URL does not stop initialization. The error is logged with a
                // prefix decoded by decodeString, host falls back to empty, and the client is
                // still built.
                Logger logger = this.logger;
                StringBuilder message = new StringBuilder();
                int seed = (ViewConfiguration.getScrollBarSize() >> 8) + 1;
                Object[] out = new Object[1];
                decodeString("",
                        seed, out);
                logger.error(message.append(((String) out[0]).intern()).append(ex.getMessage()).toString());
                host = "";
            }
            // Each call can wait up to 6 s to connect, 15 s between reads and 5 s between writes.
            // No overall call timeout is set, so a slow response can take longer than 15 s in
            // total while bytes keep arriving. TLS connections to host fail unless a certificate
            // in the chain matches pinnedHash. Connections to other hosts are not constrained by
            // this pinner.
            httpClient = new OkHttpClient().newBuilder().connectionPool(new ConnectionPool())
                    .connectTimeout(6000L, TimeUnit.MILLISECONDS).readTimeout(15000L, TimeUnit.MILLISECONDS)
                    .writeTimeout(5000L, TimeUnit.MILLISECONDS)
                    .certificatePinner(new CertificatePinner.Builder().add(host, pinnedHash).build()).build();
            int next = pendingIndex + 105;
            currentIndex = next % 128;
            int nextParity = next % 2;
        }
        initialized = true;
    }

    /**
     * Builds an OkHttp request from the endpoint's path, body, content type, headers and method,
     * then enqueues it. The result comes back later through callback on an OkHttp dispatcher
     * thread, not on the caller's thread. If initialized is false nothing is sent, a decoded error
     * is logged, and callback is not called.
     */
    public final void sendAsync(OrigoApiEndpoint endpoint, ResponseCallback callback) {
        int step = pendingIndex + 97;
        currentIndex = step % 128;
        if (step % 2 != 0) {
            // Checking the flag is enough to know httpClient exists: initClient sets it only after
            // the builder chain has returned, so a failed build leaves it false.
            if (ApiClient.initialized) {
                Request.Builder builder = new Request.Builder()
                        .url(new StringBuilder().append(baseUrl).append(endpoint.getPath()).toString());
                RequestBody body;
                // An empty body string leaves body null. OkHttp accepts a null body for GET or
                // DELETE, but its method() rejects a null body for methods such as POST and PUT,
                // so those endpoints need a non-empty body here.
                if ((!endpoint.getBody().isEmpty() ? 34 : 30) != 30) {
                    int bodyStep = currentIndex + 85;
                    pendingIndex = bodyStep % 128;
                    if ((bodyStep % 2 != 0 ? 49 : 7) != 7) {
                        RequestBody.create(endpoint.getBody(), MediaType.parse(endpoint.getContentType()));
                        try {
                            throw null;
                        } catch (Throwable error) {
                            throw error;
                        }
                    }
                    // MediaType.parse returns null for a content type it cannot parse, and the
                    // body is then sent without a Content-Type header.
                    body = RequestBody.create(endpoint.getBody(), MediaType.parse(endpoint.getContentType()));
                } else {
                    body = null;
                }
                // A null or empty header list adds nothing. addHeader appends rather than
                // replaces, so two pairs with the same name send both values.
                if (endpoint.getHeaders() != null && (!endpoint.getHeaders().isEmpty() ? 40 : 65) == 40) {
                    Iterator<Pair<String, String>> iterator = endpoint.getHeaders().iterator();
                    while ((iterator.hasNext() ? 55 : 88) == 55) {
                        int headerStep = currentIndex + 111;
                        pendingIndex = headerStep % 128;
                        if (headerStep % 2 == 0) {
                            // Each pair's first value is the header name and its second is the
                            // value. OkHttp rejects names or values holding characters not allowed
                            // in headers.
                            Pair<String, String> pair = iterator.next();
                            builder.addHeader(pair.getFirst(), pair.getSecond());
                            continue;
                        }
                        Pair<String, String> pair = iterator.next();
                        builder.addHeader(pair.getFirst(), pair.getSecond());
                        try {
                            throw null;
                        } catch (Throwable error) {
                            throw error;
                        }
                    }
                }
                // The HTTP verb is the enum constant's name(), so constants such as GET go out
                // exactly as spelled. The body built above is attached here, and OkHttp checks it
                // against the verb.
                builder.method(endpoint.getHttpMethod().name(), body);
                Request request = builder.build();
                // Captured so the anonymous callback can log through the outer instance's logger.
                ApiClient client = this;
                // enqueue returns at once. OkHttp runs the call on its dispatcher and invokes
                // exactly one of onFailure or onResponse. The anonymous class keeps its own key
                // table, char table and counters, separate from the outer fields with the same
                // names.
                httpClient.newCall(request).enqueue(new Callback() {
                    private static byte[] keyBytes = null;
                    private static int keyOffset = 0;
                    private static int cursorA;
                    private static int cursorB;
                    private static int pendingIndex;
                    private static int currentIndex;
                    private static char[] charTable;

                    static {
                        // Sets this class's own keyBytes, counters and charTable on first use of
                        // the callback class. decodeChars and decodeBytes read only these copies.
                        initKeys();
                        cursorA = 0;
                        cursorB = 1;
                        pendingIndex = 0;
                        currentIndex = 1;
                        charTable = new char[]{};
                    }

                    // OkHttp calls this when no usable response arrived: connection errors,
                    // timeouts and certificate pin mismatches all arrive as IOException.
                    @Override
                    public final void onFailure(Call call, IOException ex) {
                        // Code -1 with a null response lets callers tell a transport failure from
                        // any HTTP status. The message may itself be null. Because the callback
                        // runs before the log line, an exception thrown by the caller's callback
                        // skips the logging.
                        callback.onResult(-1, null, ex.getMessage());
                        Logger logger = client.logger;
                        StringBuilder message = new StringBuilder();
                        int[] params = {};
                        Object[] out = new Object[1];
                        decodeChars("", params, false, out);
                        // StringBuilder.append writes "null" for a null exception message, so the
                        // log line is still produced.
                        logger.error(message.append(((String) out[0]).intern()).append(ex.getMessage()).toString());
                        int failureStep = pendingIndex + 107;
                        currentIndex = failureStep % 128;
                        if ((failureStep % 2 == 0 ? 29 : 86) == 86) {
                            return;
                        }
                        try {
                            ((Object) null).hashCode();
                            throw null;
                        } catch (Throwable error) {
                            throw error;
                        }
                    }

                    // Called for any HTTP response, including 4xx and 5xx, so callers must check
                    // the code themselves. The Response passes to the callback, which must close
                    // it or its body to return the connection to the pool.
                    @Override
                    public final void onResponse(Call call, Response response) {
                        int responseStep = pendingIndex + 93;
                        currentIndex = responseStep % 128;
                        int responseParity = responseStep % 2;
                        // response.message() is the reason phrase from the status line; under
                        // HTTP/2 OkHttp reports it as empty.
                        callback.onResult(response.code(), response, response.message());
                        int next = currentIndex + 81;
                        pendingIndex = next % 128;
                        if ((next % 2 != 0 ? 0 : 1) != 0) {
                            return;
                        }
                        try {
                            int trap = 1 / 0;
                            return;
                        } catch (Throwable error) {
                            throw error;
                        }
                    }

                    // Decodes an encoded string; params holds offset, length, shift and rotation.
                    private static void decodeChars(String encoded, int[] params, boolean reverse, Object[] out) {
                        try {
                            // The encoded text becomes a byte array with one entry per position.
                            // In the chaining loop below, an entry of 1 selects one combining
                            // method and any other value selects the other.
                            byte[] flags = (byte[]) (encoded != null ? encoded.getBytes("") : encoded);
                            // The loop index lives in a CursorHolder, not a local int, so
                            // reflectively called helpers can read or change it through the object
                            // passed to them.
                            CursorHolder cursor = new CursorHolder();
                            int offset = params[0];
                            int length = params[1];
                            int shift = params[2];
                            int rotation = params[3];
                            // charTable is mapped one char at a time through a reflectively loaded
                            // method before use. The mapped copy is local, so charTable itself
                            // stays as stored and the mapping is redone on every call.
                            char[] table = charTable;
                            if ((table != null ? 0 : 1) == 0) {
                                int tableStep = cursorA + 109;
                                cursorB = tableStep % 128;
                                char[] decodedTable;
                                int start;
                                int tableLength;
                                if ((tableStep % 2 == 0 ? 47 : 65) != 47) {
                                    tableLength = table.length;
                                    decodedTable = new char[tableLength];
                                    start = 0;
                                } else {
                                    tableLength = table.length;
                                    decodedTable = new char[tableLength];
                                    start = 1;
                                }
                                for (; start < tableLength; start++) {
                                    char source = table[start];
                                    char decoded;
                                    try {
                                        Object[] args = {(int) source};
                                        // Resolved methods are cached in
                                        // ResourceLoader.methodCache under a fixed int key. The
                                        // class lookup and name decoding run only on the first
                                        // miss for that key, and later calls reuse the cached
                                        // Method.
                                        Object method = ResourceLoader.methodCache.get(-11983955);
                                        if (method == null) {
                                            Class type = (Class) ResourceLoader.lookupClass(
                                                    (android.os.Process.myPid() >> 22) + 84,
                                                    (char) (35829 - View.combineMeasuredStates(0, 0)),
                                                    19 - (ViewConfiguration.getEdgeSlop() >> 16));
                                            byte zero = (byte) 0;
                                            byte count = (byte) zero;
                                            Object[] nameOut = new Object[1];
                                            decodeBytes(zero, count, (byte) (count + 3), nameOut);
                                            method = type.getMethod((String) nameOut[0], int.class);
                                            ResourceLoader.methodCache.put(-11983955, method);
                                        }
                                        decoded = (Character) ((Method) method).invoke(null, args);
                                    } catch (Throwable error) {
                                        Throwable cause = error.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw error;
                                    }
                                    decodedTable[start] = decoded;
                                }
                                table = decodedTable;
                            }
                            char[] chars = new char[length];
                            // Only the slice from offset to offset + length of the mapped table is
                            // used. If offset + length exceeds the table length, arraycopy throws
                            // IndexOutOfBoundsException.
                            System.arraycopy(table, offset, chars, 0, length);
                            if (flags != null) {
                                char[] mixed = new char[length];
                                cursor.value = 0;
                                // Each output char is computed from the current char and the
                                // previous output char, so the chain must run left to right. For
                                // index 0 the previous value starts as '\0'.
                                char previous = '\0';
                                while (true) {
                                    if ((cursor.value < length ? 1 : 0) != 1) {
                                        chars = mixed;
                                        break;
                                    }
                                    int mixStep = cursorB + 59;
                                    cursorA = mixStep % 128;
                                    int mixParity = mixStep % 2;
                                    // The flag byte for this position picks between two combining
                                    // methods. Both take the current input char and the previous
                                    // output char, in that order.
                                    if (flags[cursor.value] == 1) {
                                        int index = cursor.value;
                                        char current = chars[cursor.value];
                                        char decoded;
                                        try {
                                            Object[] args = new Object[2];
                                            args[1] = (int) previous;
                                            args[0] = (int) current;
                                            Object method = ResourceLoader.methodCache.get(-1075137416);
                                            if (method == null) {
                                                int classIndex = (ViewConfiguration.getScrollBarSize() >> 8) + 829;
                                                char classKey = (char) (55886 - View.combineMeasuredStates(0, 0));
                                                long packedPosition = ExpandableListView.getPackedPositionForChild(0,
                                                        0);
                                                Class type = (Class) ResourceLoader.lookupClass(classIndex, classKey,
                                                        (packedPosition < 0L ? -1
                                                        : packedPosition == 0L ? 0 : 1) + 20);
                                                byte zero = (byte) 0;
                                                byte count = (byte) zero;
                                                Object[] nameOut = new Object[1];
                                                decodeBytes(zero, count, (byte) count, nameOut);
                                                method = type.getMethod((String) nameOut[0], int.class, int.class);
                                                ResourceLoader.methodCache.put(-1075137416, method);
                                            }
                                            decoded = (Character) ((Method) method).invoke(null, args);
                                        } catch (Throwable error) {
                                            Throwable cause = error.getCause();
                                            if (cause != null) {
                                                throw cause;
                                            }
                                            throw error;
                                        }
                                        mixed[index] = decoded;
                                    } else {
                                        int index = cursor.value;
                                        char current = chars[cursor.value];
                                        char decoded;
                                        try {
                                            Object[] args = new Object[2];
                                            args[1] = (int) previous;
                                            args[0] = (int) current;
                                            Object method = ResourceLoader.methodCache.get(-807475251);
                                            if (method == null) {
                                                method = ((Class) ResourceLoader.lookupClass(Color.rgb(0, 0, 0) + 16778569,
                                                        (char) (-1 - (byte) KeyEvent.getModifierMetaStateMask()),
                                                        View.resolveSize(0, 0) + 17)).getMethod("", int.class, int.class);
                                                ResourceLoader.methodCache.put(-807475251, method);
                                            }
                                            decoded = (Character) ((Method) method).invoke(null, args);
                                        } catch (Throwable error) {
                                            Throwable cause = error.getCause();
                                            if (cause != null) {
                                                throw cause;
                                            }
                                            throw error;
                                        }
                                        mixed[index] = decoded;
                                    }
                                    // The freshly written output char becomes the previous value
                                    // for the next position, which ties every char to all the
                                    // chars before it.
                                    previous = mixed[cursor.value];
                                    // The loop's only exit is cursor.value reaching length, so
                                    // this call, which receives the cursor twice, is what moves
                                    // cursor.value on between characters.
                                    try {
                                        Object[] args = new Object[2];
                                        args[1] = cursor;
                                        args[0] = cursor;
                                        Object method = ResourceLoader.methodCache.get(1107899802);
                                        if (method == null) {
                                            int classIndex = 319 - TextUtils.indexOf("", "");
                                            double quartSecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                            Class type = (Class) ResourceLoader.lookupClass(classIndex,
                                                    (char) (quartSecDegrees > 0.0 ? 1
                                                    : quartSecDegrees == 0.0 ? 0 : -1),
                                                    27 - (ViewConfiguration.getMaximumFlingVelocity() >> 16));
                                            byte zero = (byte) 0;
                                            byte count = (byte) zero;
                                            Object[] nameOut = new Object[1];
                                            decodeBytes(zero, count, (byte) (count | 8), nameOut);
                                            method = type.getMethod((String) nameOut[0], Object.class, Object.class);
                                            ResourceLoader.methodCache.put(1107899802, method);
                                        }
                                        ((Method) method).invoke(null, args);
                                    } catch (Throwable error) {
                                        Throwable cause = error.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw error;
                                    }
                                }
                            }
                            // Rotation runs after chaining. On the even-parity path the chars move
                            // left by rotation places: length 5 with rotation 2 turns abcde into
                            // cdeab. rotation must not exceed length, or split goes negative and
                            // arraycopy throws.
                            if (rotation > 0) {
                                int rotateStep = cursorB + 55;
                                cursorA = rotateStep % 128;
                                if (rotateStep % 2 != 0) {
                                    char[] copy = new char[length];
                                    System.arraycopy(chars, 1, copy, 0, length);
                                    System.arraycopy(copy, 1, chars, length - rotation, rotation);
                                    System.arraycopy(copy, rotation, chars, 0, length % rotation);
                                } else {
                                    char[] copy = new char[length];
                                    System.arraycopy(chars, 0, copy, 0, length);
                                    // split is the count of chars that move to the front. The
                                    // first rotation chars of the copy fill the tail, and the
                                    // remaining split chars fill the head.
                                    int split = length - rotation;
                                    System.arraycopy(copy, 0, chars, split, rotation);
                                    System.arraycopy(copy, rotation, chars, 0, split);
                                }
                            }
                            // Reversal comes after rotation, so the order matters: cdeab becomes
                            // baedc, whereas reversing before rotating would give a different
                            // string.
                            if (reverse) {
                                char[] reversed = new char[length];
                                cursor.value = 0;
                                while (cursor.value < length) {
                                    int reverseStep = cursorB + 123;
                                    cursorA = reverseStep % 128;
                                    int reverseParity = reverseStep % 2;
                                    reversed[cursor.value] = chars[length - cursor.value - 1];
                                    cursor.value++;
                                    int next = cursorA + 93;
                                    cursorB = next % 128;
                                    int nextParity = next % 2;
                                }
                                chars = reversed;
                            }
                            // The shift runs last and subtracts params[2] from each char: a shift
                            // of 3 turns 'd' into 'a'. The cast to char keeps 16 bits, so a result
                            // below zero wraps to the top of the char range.
                            if (shift > 0) {
                                cursor.value = 0;
                                while (cursor.value < length) {
                                    chars[cursor.value] = (char) (chars[cursor.value] - params[2]);
                                    cursor.value++;
                                    int shiftStep = cursorA + 57;
                                    cursorB = shiftStep % 128;
                                    int shiftParity = shiftStep % 2;
                                }
                            }
                            // The method is void and hands its string back through out[0]. Callers
                            // pass a one-element array and read slot 0.
                            out[0] = new String(chars);
                        } catch (Throwable undeclared) {
                            // sneakyThrow lets checked exceptions, such as those from getBytes or
                            // reflection, leave this method without a throws clause.
                            throw sneakyThrow(undeclared);
                        }
                    }

                    // Builds a string one byte at a time. It starts from valueSeed + 102, and for
                    // each further byte it moves position on and subtracts that key byte from the
                    // running value. The length is 4 * lengthSeed + 1, so lengthSeed 2 would give
                    // 9 bytes, and each unit of offsetSeed moves the start position back by two.
                    private static void decodeBytes(short offsetSeed, int lengthSeed, byte valueSeed, Object[] out) {
                        int position = 3 - offsetSeed * 2;
                        int length = lengthSeed * 4 + 1;
                        int value = valueSeed + 102;
                        byte[] key = keyBytes;
                        byte[] result = new byte[length];
                        int index = -1;
                        int last = length - 1;
                        // With no key table, the start value is lowered by the start position.
                        // index is reset so the first write still lands at 0.
                        if (key == null) {
                            index = -1;
                            value = -position + value;
                        }
                        while (true) {
                            index++;
                            position++;
                            result[index] = (byte) value;
                            // The check comes right after the write and before the next key read,
                            // so a length of 1 returns without indexing key at all.
                            if (index == last) {
                                // String(byte[], int hibyte) with hibyte 0 maps each byte to the
                                // char with the same low 8 bits, so a negative byte b becomes char
                                // b + 256.
                                out[0] = new String(result, 0);
                                return;
                            }
                            value = -key[position] + value;
                        }
                    }

                    static void initKeys() {
                        // Gives the callback class its own key table and offset, independent of
                        // ApiClient.initKeys.
                        keyBytes = new byte[]{};
                        keyOffset = 199;
                    }
                });
                // The method ends once the call is queued. Its outcome reaches the caller only
                // through callback.
                return;
            }
            // Reached when initialized is false: no request is built or sent, callback never
            // fires, and only a decoded error message is logged.
            Logger logger = this.logger;
            float complexValue = TypedValue.complexToFloat(0);
            int seed = 1 - (complexValue > 0.0F ? 1 : complexValue == 0.0F ? 0 : -1);
            Object[] out = new Object[1];
            decodeString("",
                    seed, out);
            logger.error(((String) out[0]).intern());
            int logStep = currentIndex + 103;
            pendingIndex = logStep % 128;
            if ((logStep % 2 != 0 ? 1 : 0) == 0) {
                return;
            }
            try {
                ((Object) null).hashCode();
                throw null;
            } catch (Throwable error) {
                throw error;
            }
        }
        try {
            ((Object) null).hashCode();
            throw null;
        } catch (Throwable error) {
            throw error;
        }
    }

    /**
     * Blocking counterpart of sendAsync: it builds the same kind of request and runs it on the
     * calling thread, so on Android it must not run on the main thread, where network calls raise
     * NetworkOnMainThreadException. It reads baseUrl and httpClient directly, so initClient must
     * have run first. It returns the Response for any HTTP status, or null on IOException.
     */
    public final Response sendSync(OrigoApiEndpoint endpoint) {
        Request.Builder builder = new Request.Builder()
                .url(new StringBuilder().append(baseUrl).append(endpoint.getPath()).toString());
        RequestBody body;
        // For GET, an empty endpoint body means no body; other methods always get one, even when
        // the string is empty, which satisfies OkHttp's rule that POST and PUT carry a body. A GET
        // endpoint needs an empty body, since OkHttp rejects any body on GET.
        if ((endpoint.getHttpMethod() == OrigoApiEndpoint.HttpMethod.GET ? 62 : 48) != 48) {
            int step = pendingIndex + 35;
            currentIndex = step % 128;
            int parity = step % 2;
            if (endpoint.getBody().isEmpty()) {
                body = null;
            } else {
                body = RequestBody.create(endpoint.getBody(), MediaType.parse(endpoint.getContentType()));
            }
        } else {
            body = RequestBody.create(endpoint.getBody(), MediaType.parse(endpoint.getContentType()));
        }
        // Headers are added only when the list is non-null and non-empty. The null check comes
        // first, so a null list never reaches isEmpty.
        if ((endpoint.getHeaders() != null ? 78 : 31) != 31 && !endpoint.getHeaders().isEmpty()) {
            int step = currentIndex + 43;
            pendingIndex = step % 128;
            if (step % 2 != 0) {
                endpoint.getHeaders().iterator();
                try {
                    ((Object) null).hashCode();
                    throw null;
                } catch (Throwable error) {
                    throw error;
                }
            }
            // Each pair becomes one header line, name first. Repeated names are kept because
            // addHeader appends.
            for (Pair<String, String> pair : endpoint.getHeaders()) {
                builder.addHeader(pair.getFirst(), pair.getSecond());
                int headerStep = currentIndex + 37;
                pendingIndex = headerStep % 128;
                int headerParity = headerStep % 2;
            }
        }
        builder.method(endpoint.getHttpMethod().name(), body);
        Request request = builder.build();
        try {
            // execute blocks until the response headers arrive, and the body is streamed
            // afterwards. The caller owns the returned Response and must close it.
            return httpClient.newCall(request).execute();
        } catch (IOException ex) {
            // Timeouts, connection errors and pin mismatches all land here. They are logged only
            // at debug level, and the caller sees just a null return.
            logger.debug(ex.getMessage());
            return null;
        }
    }

    // Picks the base URL and certificate pin for the given environment and the current region.
    private static Pair<String, String> getRegionHeader(int environment) {
        // The region code is read on every lookup. It must not be null, since each branch calls
        // equals on it.
        String regionCode = OrigoEnvironment.getRegionCode();
        // Environment 101 has its own branch, and 8 to 12 go through the switch. Each compares the
        // region code with up to three codes in turn and returns the pair for the first match. Any
        // other environment, or a code that matches none, falls through to defaultEndpoint.
        if (environment != 101) {
            int one = 1;
            switch (environment) {
                // If the first comparison matches, env8Region1 is returned. Otherwise a second
                // code yields env8Region2, and any other code ends at defaultEndpoint, either
                // directly or through the break.
                case 8:
                    {
                        if ((regionCode.equals("") ? 60 : 48) != 60) {
                            if (regionCode.equals("")) {
                                int step = ApiClient.currentIndex + 75;
                                pendingIndex = step % 128;
                                int parity = step % 2;
                                return RegionHeaders.env8Region2;
                            }
                            if (regionCode.equals("")) {
                                return RegionHeaders.defaultEndpoint;
                            }
                            break;
                        }
                        int step = ApiClient.currentIndex + 35;
                        pendingIndex = step % 128;
                        int parity = step % 2;
                        return RegionHeaders.env8Region1;
                    }
                // Codes are tried in the order region 1, 2, 3. A code matching none of them breaks
                // out to the shared defaultEndpoint return.
                case 9:
                    {
                        if (regionCode.equals("")) {
                            return RegionHeaders.env9Region1;
                        }
                        boolean matches = regionCode.equals("");
                        int marker = 94;
                        if ((matches ? 93 : 94) != 94) {
                            int step = ApiClient.currentIndex + 91;
                            pendingIndex = step % 128;
                            if ((step % 2 != 0 ? 72 : 89) != 89) {
                                Pair<String, String> pair = RegionHeaders.env9Region2;
                                try {
                                    int trap = 80 / 0;
                                    return pair;
                                } catch (Throwable error) {
                                    throw error;
                                }
                            }
                            return RegionHeaders.env9Region2;
                        }
                        if ((regionCode.equals("") ? 0 : one) != 0) {
                            break;
                        }
                        int step = ApiClient.currentIndex + 93;
                        pendingIndex = step % 128;
                        if ((step % 2 == 0 ? 45 : marker) == 45) {
                            return RegionHeaders.env9Region3;
                        }
                        Pair<String, String> pair = RegionHeaders.env9Region3;
                        try {
                            throw null;
                        } catch (Throwable error) {
                            throw error;
                        }
                    }
                // Same three-way pattern as the other environments: the first equal code wins, and
                // no match breaks to defaultEndpoint.
                case 10:
                    if (regionCode.equals("")) {
                        return RegionHeaders.env10Region1;
                    }
                    if (regionCode.equals("")) {
                        return RegionHeaders.env10Region2;
                    }
                    if ((regionCode.equals("") ? 58 : 12) != 12) {
                        return RegionHeaders.env10Region3;
                    }
                    break;
                // Region 1 is checked first, then 2 and 3. Unmatched codes break to the default
                // pair.
                case 11:
                    if (regionCode.equals("")) {
                        int step = pendingIndex + 57;
                        ApiClient.currentIndex = step % 128;
                        int flag = step % 2 != 0 ? 0 : one;
                        Pair<String, String> pair = RegionHeaders.env11Region1;
                        if (flag == 0) {
                            return pair;
                        }
                        try {
                            throw null;
                        } catch (Throwable error) {
                            throw error;
                        }
                    }
                    if (regionCode.equals("")) {
                        return RegionHeaders.env11Region2;
                    }
                    if (regionCode.equals("")) {
                        return RegionHeaders.env11Region3;
                    }
                    break;
                // Region 1 is tested before 2 and 3, so if two of the codes were equal the earlier
                // region would win.
                case 12:
                    if (regionCode.equals("")) {
                        Pair<String, String> pair = RegionHeaders.env12Region1;
                        int step = ApiClient.currentIndex + 11;
                        pendingIndex = step % 128;
                        if (step % 2 == 0) {
                            return pair;
                        }
                        try {
                            ((Object) null).hashCode();
                            throw null;
                        } catch (Throwable error) {
                            throw error;
                        }
                    }
                    if (regionCode.equals("")) {
                        Pair<String, String> pair = RegionHeaders.env12Region2;
                        int step = pendingIndex + 47;
                        ApiClient.currentIndex = step % 128;
                        if (step % 2 == 0) {
                            try {
                                int trap = 82 / 0;
                                return pair;
                            } catch (Throwable error) {
                                throw error;
                            }
                        }
                        return pair;
                    }
                    if (regionCode.equals("")) {
                        return RegionHeaders.env12Region3;
                    }
                    break;
                default:
                    break;
            }
        } else {
            // All three region pairs under 101 share one URL. Regions 1 and 3 also share the same
            // pin.
            if ((regionCode.equals("") ? 30 : 7) == 30) {
                return RegionHeaders.env101Region1;
            }
            if (regionCode.equals("")) {
                return RegionHeaders.env101Region2;
            }
            if (regionCode.equals("")) {
                return RegionHeaders.env101Region3;
            }
        }
        // Shared fallback for unknown environments and unmatched region codes, so the lookup
        // returns a pair without throwing for an unknown code.
        return RegionHeaders.defaultEndpoint;
    }

    /**
     * Turns the encoded text into chars, runs CharTransform.transform keyed from secretKey, then
     * rewrites each char from index 4 on through a reflectively loaded method. The first four
     * chars act only as a repeating mask and are dropped from the result.
     */
    private static void decodeString(String encoded, int seed, Object[] out) {
        try {
            int step = cursorA + 55;
            cursorB = step % 128;
            int parity = step % 2;
            Object source;
            // A null input is passed on unchanged instead of calling toCharArray on it.
            if ((encoded != null ? 60 : 52) != 52) {
                source = encoded.toCharArray();
                int next = cursorA + 93;
                cursorB = next % 128;
                int nextParity = next % 2;
            } else {
                source = encoded;
            }
            char[] chars = (char[]) source;
            CharTransform state = new CharTransform();
            // transform receives secretKey XORed with a fixed constant plus the caller's seed, so
            // the same encoded text with a different seed yields different chars.
            char[] decoded = CharTransform.transform(ApiClient.secretKey ^ 0xc4484fd203232644L, chars, seed);
            // Output begins at index 4. Indices 0 to 3 feed the mask, and the final String skips
            // them.
            state.position = 4;
            while (true) {
                if ((state.position < decoded.length ? 14 : 79) != 14) {
                    out[0] = new String(decoded, 4, decoded.length - 4);
                    return;
                }
                state.index = state.position - 4;
                int position = state.position;
                // The mask index cycles through 0 to 3: position 9 mixes with element 1 and
                // position 12 with element 0. Writing results back in place is harmless because
                // the loop never overwrites indices 0 to 3.
                long mixed = decoded[state.position] ^ decoded[state.position % 4];
                long index = state.index;
                long key = ApiClient.secretKey;
                char decodedChar;
                try {
                    Object[] args = new Object[3];
                    args[2] = key;
                    // Besides the masked char, the method receives the output index counted from 0
                    // and the raw secretKey. The same char at two positions can therefore decode
                    // differently.
                    args[1] = index;
                    args[0] = mixed;
                    Object method = ResourceLoader.methodCache.get(276012118);
                    if (method == null) {
                        long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
                        float complexValue = TypedValue.complexToFloat(0);
                        Class type = (Class) ResourceLoader.lookupClass((packedPosition < 0L ? -1
                                : packedPosition == 0L ? 0 : 1) + 213,
                                (char) (57913 - (complexValue > 0.0F ? 1 : complexValue == 0.0F ? 0 : -1)),
                                25 - (byte) KeyEvent.getModifierMetaStateMask());
                        byte zero = (byte) 0;
                        byte count = (byte) zero;
                        Object[] nameOut = new Object[1];
                        decodeMethodName(zero, count, (byte) count, nameOut);
                        method = type.getMethod((String) nameOut[0], long.class, long.class, long.class);
                        ResourceLoader.methodCache.put(276012118, method);
                    }
                    decodedChar = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable error) {
                    Throwable cause = error.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw error;
                }
                decoded[position] = decodedChar;
                // The loop ends only when state.position reaches the array length, so this call,
                // which receives the state object twice, is what advances state.position.
                try {
                    Object[] args = new Object[2];
                    args[1] = state;
                    args[0] = state;
                    Object method = ResourceLoader.methodCache.get(679598407);
                    if (method == null) {
                        int classIndex = -16775977 - Color.rgb(0, 0, 0);
                        long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
                        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                        method = ((Class) ResourceLoader.lookupClass(classIndex,
                                (char) (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1),
                                18 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1)))
                                .getMethod("", Object.class, Object.class);
                        ResourceLoader.methodCache.put(679598407, method);
                    }
                    ((Method) method).invoke(null, args);
                } catch (Throwable error) {
                    Throwable cause = error.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw error;
                }
            }
        } catch (Throwable undeclared) {
            // Rethrows any checked exception from reflection or transform without a throws clause
            // on this method.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Called once from the static initializer, before decodeString can run.
     */
    static void initSecretKey() {
        secretKey = -1950740127382070241L;
    }

    /**
     * Sets ApiClient's own key table. The nested RegionHeaders class and the callback class have
     * separate ones.
     */
    static void initKeys() {
        keyBytes = new byte[]{};
        keyOffset = 42;
    }

    /**
     * Builds a string byte by byte: it starts at valueSeed * 3 + 117 and adds the next key byte
     * for each further byte. The length is 1 - 2 * lengthSeed, so lengthSeed 0 gives one byte and
     * returns before any key byte is read.
     */
    private static void decodeMethodName(int offsetSeed, int lengthSeed, byte valueSeed, Object[] out) {
        int position = 4 - offsetSeed * 4;
        byte[] key = keyBytes;
        int length = 1 - lengthSeed * 2;
        int value = valueSeed * 3 + 117;
        byte[] result = new byte[length];
        int index;
        // With no key table, the start value is raised by the start position and position moves
        // one ahead. The write index still starts at 0.
        if (key == null) {
            value = position + value;
            position++;
            index = 0;
        } else {
            index = 0;
        }
        while (true) {
            int next = index + 1;
            result[index] = (byte) value;
            if (next == length) {
                // hibyte 0 maps each byte to the char with the same low 8 bits.
                out[0] = new String(result, 0);
                return;
            }
            value += key[position];
            position++;
            index = next;
        }
    }

    /**
     * The cast to T is erased at runtime, so the Throwable leaves unchanged even when it is a
     * checked exception. The RuntimeException return type lets callers write throw sneakyThrow(x)
     * to satisfy the compiler's flow analysis.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * code is the HTTP status, or -1 when no response arrived, in which case response is null.
     * message is the reason phrase or the exception message.
     */
    public interface ResponseCallback {
        void onResult(int code, Response response, String message);
    }

    // Base URL and certificate pin pairs per environment and region.
    static final class RegionHeaders {
        /**
         * Key table for decodeBlock, set by this class's initKeys.
         */
        private static byte[] keyBytes = null;
        private static int keyOffset = 0;
        /**
         * Stored char table that decodeText maps through a reflective method before using it as
         * the lookup grid. initTables sets it.
         */
        private static char[] charTable;
        /**
         * Run through the same per-char mapping as charTable to give the grid's row length in
         * decodeText.
         */
        private static char gridWidthKey;
        /**
         * Per-round key chars for decodeChunk. The round keys are mixed into the shifted halves,
         * and the mix keys go to the reflective combiner.
         */
        private static char firstRoundKey;
        private static char firstMixKey;
        private static char secondRoundKey;
        private static char secondMixKey;
        /**
         * Rolling counters in 0..127 whose parity chooses branches in the decoders of this class.
         */
        private static int cursorA;
        private static int cursorB;
        private static int pendingIndex;
        private static int currentIndex;
        /**
         * Base URL and pin pairs, each built once in the static initializer. getRegionHeader
         * returns them directly, so all callers share the same pair objects.
         */
        static final Pair<String, String> defaultEndpoint;
        static final Pair<String, String> env9Region3;
        static final Pair<String, String> env10Region3;
        static final Pair<String, String> env11Region3;
        static final Pair<String, String> env12Region3;
        static final Pair<String, String> env101Region3;
        static final Pair<String, String> env8Region1;
        static final Pair<String, String> env9Region1;
        static final Pair<String, String> env10Region1;
        static final Pair<String, String> env11Region1;
        static final Pair<String, String> env12Region1;
        static final Pair<String, String> env101Region1;
        static final Pair<String, String> env8Region2;
        static final Pair<String, String> env9Region2;
        static final Pair<String, String> env10Region2;
        static final Pair<String, String> env11Region2;
        static final Pair<String, String> env12Region2;
        static final Pair<String, String> env101Region2;

        static {
            // Order matters: initKeys and initTables must run before any decodeText, decodeChunk
            // or decodeBlock call, since those read keyBytes, charTable and the round keys. JVM
            // class initialization runs this once, on first access to a field.
            initKeys();
            int zero = 0;
            cursorA = 0;
            cursorB = 1;
            pendingIndex = 0;
            currentIndex = 1;
            initTables();
            // The three pins are decoded first because several pairs below reuse them. Each
            // decodeText call gets an output length and a key byte.
            int firstPinLength = TextUtils.lastIndexOf("", '0', 0) + 52;
            byte firstPinKey = (byte) (111 - TextUtils.indexOf("", '0'));
            Object[] firstPinOut = new Object[1];
            decodeText(firstPinLength, "",
                    firstPinKey, firstPinOut);
            String firstPin = ((String) firstPinOut[0]).intern();
            int secondPinLength = (ViewConfiguration.getTouchSlop() >> 8) + 51;
            byte secondPinKey = (byte) ((byte) KeyEvent.getModifierMetaStateMask() + 113);
            Object[] secondPinOut = new Object[1];
            decodeText(secondPinLength, "",
                    secondPinKey, secondPinOut);
            String secondPin = ((String) secondPinOut[0]).intern();
            int thirdPinLength = View.resolveSize(0, 0) + 51;
            long packedGroup = ExpandableListView.getPackedPositionForGroup(0);
            byte thirdPinKey = (byte) ((packedGroup < 0L ? -1 : packedGroup == 0L ? 0 : 1) + 1);
            Object[] thirdPinOut = new Object[1];
            decodeText(thirdPinLength, "",
                    thirdPinKey, thirdPinOut);
            String thirdPin = ((String) thirdPinOut[0]).intern();
            // One URL decoded here serves all three pairs of environment 101.
            int env101UrlLength = AndroidCharacter.getMirror('0') - 26;
            byte env101UrlKey = (byte) (TextUtils.indexOf("", "", 0, 0) + 43);
            Object[] env101UrlOut = new Object[1];
            decodeText(env101UrlLength, "", env101UrlKey, env101UrlOut);
            String env101Url = ((String) env101UrlOut[0]).intern();
            KeyEvent.getMaxKeyCode();
            ViewConfiguration.getJumpTapTimeout();
            TextUtils.lastIndexOf("", '0', 0);
            CdmaCellLocation.convertQuartSecToDecDegrees(0);
            AndroidCharacter.getMirror('0');
            ExpandableListView.getPackedPositionForChild(0, 0);
            ViewConfiguration.getFadingEdgeLength();
            View.resolveSize(0, 0);
            ViewConfiguration.getFadingEdgeLength();
            MotionEvent.axisFromString("");
            Color.alpha(0);
            Color.argb(0, 0, 0, 0);
            TextUtils.lastIndexOf("", '0', 0);
            MotionEvent.axisFromString("");
            ExpandableListView.getPackedPositionType(0L);
            TextUtils.getOffsetAfter("", 0);
            Color.red(0);
            SystemClock.elapsedRealtime();
            ImageFormat.getBitsPerPixel(0);
            TextUtils.getCapsMode("", 0, 0);
            KeyEvent.getModifierMetaStateMask();
            int defaultUrlLength = 34 - TextUtils.indexOf("", "", 0, 0);
            byte defaultUrlKey = (byte) ((byte) KeyEvent.getModifierMetaStateMask() + 68);
            Object[] defaultUrlOut = new Object[1];
            decodeText(defaultUrlLength, "",
                    defaultUrlKey, defaultUrlOut);
            String defaultUrl = ((String) defaultUrlOut[0]).intern();
            // secondPin is shared by defaultEndpoint, env9Region3 and env10Region3.
            defaultEndpoint = new Pair<>(defaultUrl, secondPin);
            int env9Region3UrlLength = AndroidCharacter.getMirror('0') - 9;
            byte env9Region3UrlKey = (byte) ((ViewConfiguration.getJumpTapTimeout() >> 16) + 50);
            Object[] env9Region3UrlOut = new Object[1];
            decodeText(env9Region3UrlLength, "",
                    env9Region3UrlKey, env9Region3UrlOut);
            String env9Region3Url = ((String) env9Region3UrlOut[0]).intern();
            env9Region3 = new Pair<>(env9Region3Url, secondPin);
            int env10Region3UrlLength = Color.rgb(0, 0, 0) + 16777257;
            Object[] env10Region3UrlOut = new Object[1];
            // decodeChunk takes the encoded text and the number of chars to keep from the decoded
            // result.
            decodeChunk("",
                    env10Region3UrlLength, env10Region3UrlOut);
            String env10Region3Url = ((String) env10Region3UrlOut[0]).intern();
            env10Region3 = new Pair<>(env10Region3Url, secondPin);
            int env11Region3UrlLength = 37 - Color.blue(0);
            Object[] env11Region3UrlOut = new Object[1];
            decodeChunk("",
                    env11Region3UrlLength, env11Region3UrlOut);
            String env11Region3Url = ((String) env11Region3UrlOut[0]).intern();
            env11Region3 = new Pair<>(env11Region3Url, firstPin);
            double quartSecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
            int env12Region3UrlLength = (quartSecDegrees > 0.0 ? 1 : quartSecDegrees == 0.0 ? 0 : -1) + 37;
            Object[] env12Region3UrlOut = new Object[1];
            decodeChunk("",
                    env12Region3UrlLength, env12Region3UrlOut);
            String env12Region3Url = ((String) env12Region3UrlOut[0]).intern();
            int env12Region3PinLength = (ViewConfiguration.getEdgeSlop() >> 16) + 51;
            Object[] env12Region3PinOut = new Object[1];
            decodeChunk("",
                    env12Region3PinLength, env12Region3PinOut);
            String env12Region3Pin = ((String) env12Region3PinOut[0]).intern();
            // env12Region3 is the only pair with a pin decoded just for it. The other pairs reuse
            // the three shared pins.
            env12Region3 = new Pair<>(env12Region3Url, env12Region3Pin);
            env101Region3 = new Pair<>(env101Url, firstPin);
            int env8Region1UrlLength = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 37;
            Object[] env8Region1UrlOut = new Object[1];
            decodeChunk("",
                    env8Region1UrlLength, env8Region1UrlOut);
            String env8Region1Url = ((String) env8Region1UrlOut[0]).intern();
            // thirdPin is shared by region 1 of environments 8, 9 and 10, while firstPin serves
            // region 1 of 11, 12 and 101 and region 3 of 11 and 101.
            env8Region1 = new Pair<>(env8Region1Url, thirdPin);
            int env9Region1UrlLength = 42 - View.MeasureSpec.makeMeasureSpec(0, 0);
            Object[] env9Region1UrlOut = new Object[1];
            decodeChunk("",
                    env9Region1UrlLength, env9Region1UrlOut);
            String env9Region1Url = ((String) env9Region1UrlOut[0]).intern();
            env9Region1 = new Pair<>(env9Region1Url, thirdPin);
            float minVolume = AudioTrack.getMinVolume();
            int env10Region1UrlLength = 44 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
            byte env10Region1UrlKey = (byte) (TextUtils.getTrimmedLength("") + 58);
            Object[] env10Region1UrlOut = new Object[1];
            decodeText(env10Region1UrlLength, "",
                    env10Region1UrlKey, env10Region1UrlOut);
            String env10Region1Url = ((String) env10Region1UrlOut[0]).intern();
            env10Region1 = new Pair<>(env10Region1Url, thirdPin);
            int env11Region1UrlLength = View.resolveSizeAndState(0, 0, 0) + 38;
            Object[] env11Region1UrlOut = new Object[1];
            decodeChunk("",
                    env11Region1UrlLength, env11Region1UrlOut);
            String env11Region1Url = ((String) env11Region1UrlOut[0]).intern();
            env11Region1 = new Pair<>(env11Region1Url, firstPin);
            int env12Region1UrlLength = (ViewConfiguration.getTapTimeout() >> 16) + 40;
            byte env12Region1UrlKey = (byte) (82 - KeyEvent.getDeadChar(0, 0));
            Object[] env12Region1UrlOut = new Object[1];
            decodeText(env12Region1UrlLength, "",
                    env12Region1UrlKey, env12Region1UrlOut);
            String env12Region1Url = ((String) env12Region1UrlOut[0]).intern();
            env12Region1 = new Pair<>(env12Region1Url, firstPin);
            env101Region1 = new Pair<>(env101Url, firstPin);
            int env8Region2UrlLength = TextUtils.lastIndexOf("", '0', 0) + 41;
            byte env8Region2UrlKey = (byte) ((byte) KeyEvent.getModifierMetaStateMask() + 4);
            Object[] env8Region2UrlOut = new Object[1];
            decodeText(env8Region2UrlLength, "",
                    env8Region2UrlKey, env8Region2UrlOut);
            String env8Region2Url = ((String) env8Region2UrlOut[0]).intern();
            env8Region2 = new Pair<>(env8Region2Url, "");
            int env9Region2UrlLength = Color.blue(0) + 45;
            Object[] env9Region2UrlOut = new Object[1];
            decodeChunk("",
                    env9Region2UrlLength, env9Region2UrlOut);
            String env9Region2Url = ((String) env9Region2UrlOut[0]).intern();
            env9Region2 = new Pair<>(env9Region2Url, "");
            int env10Region2UrlLength = 47 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
            Object[] env10Region2UrlOut = new Object[1];
            decodeChunk("",
                    env10Region2UrlLength, env10Region2UrlOut);
            String env10Region2Url = ((String) env10Region2UrlOut[0]).intern();
            env10Region2 = new Pair<>(env10Region2Url, "");
            long packedChild = ExpandableListView.getPackedPositionForChild(0, 0);
            int env11Region2UrlLength = 40 - (packedChild < 0L ? -1 : packedChild == 0L ? 0 : 1);
            Object[] env11Region2UrlOut = new Object[1];
            decodeChunk("",
                    env11Region2UrlLength, env11Region2UrlOut);
            String env11Region2Url = ((String) env11Region2UrlOut[0]).intern();
            env11Region2 = new Pair<>(env11Region2Url, "");
            int env12Region2UrlLength = (ViewConfiguration.getEdgeSlop() >> 16) + 43;
            Object[] env12Region2UrlOut = new Object[1];
            decodeChunk("",
                    env12Region2UrlLength, env12Region2UrlOut);
            String env12Region2Url = ((String) env12Region2UrlOut[0]).intern();
            env12Region2 = new Pair<>(env12Region2Url, "");
            env101Region2 = new Pair<>(env101Url, "");
            int step = pendingIndex + 25;
            currentIndex = step % 128;
            if ((step % 2 != 0 ? 1 : zero) == 0) {
                try {
                    throw null;
                } catch (Throwable error) {
                    throw error;
                }
            }
        }

        // Decodes a string of character pairs looked up in a grid built from charTable.
        private static void decodeText(int length, String encoded, byte key, Object[] out) {
            // Decodes pairs of chars through a grid: equal pairs are shifted by key, and unequal
            // pairs are looked up by row and column. An odd trailing char is handled alone, and a
            // final XOR pass runs over the result.
            try {
                // A null input passes through as null. Otherwise the text is copied into a char
                // array.
                char[] chars = (char[]) ((encoded != null ? 34 : 91) != 34 ? encoded : encoded.toCharArray());
                PairState state = new PairState();
                char[] table = RegionHeaders.charTable;
                // The grid is the stored table mapped one char at a time. The mapped copy is local
                // to this call.
                if (table != null) {
                    int cursor = cursorA;
                    int tableStep = cursor + 89;
                    cursorB = tableStep % 128;
                    int tableParity = tableStep % 2;
                    int tableLength = table.length;
                    char[] decodedTable = new char[tableLength];
                    int next = cursor + 29;
                    cursorB = next % 128;
                    int nextParity = next % 2;
                    for (int index = 0; (index < tableLength ? 1 : 0) != 0; index++) {
                        char source = table[index];
                        char decoded;
                        try {
                            Object[] args = {(int) source};
                            Object method = ResourceLoader.methodCache.get(-177089264);
                            if (method == null) {
                                int classIndex = 1041 - (ViewConfiguration.getEdgeSlop() >> 16);
                                char classKey = (char) (KeyEvent.getDeadChar(0, 0) + 40755);
                                float distance = PointF.length(0.0F, 0.0F);
                                Class type = (Class) ResourceLoader.lookupClass(classIndex, classKey,
                                        20 - (distance > 0.0F ? 1 : distance == 0.0F ? 0 : -1));
                                byte zero = (byte) 0;
                                byte count = (byte) zero;
                                Object[] nameOut = new Object[1];
                                decodeBlock(zero, count, (byte) (count | 0xe), nameOut);
                                method = type.getMethod((String) nameOut[0], int.class);
                                ResourceLoader.methodCache.put(-177089264, method);
                            }
                            decoded = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable error) {
                            Throwable cause = error.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw error;
                        }
                        decodedTable[index] = decoded;
                    }
                    table = decodedTable;
                }
                // gridWidth sets the row length for every index below: index = row * gridWidth +
                // col. It is produced by the same cached mapping as the table chars.
                char widthKey = RegionHeaders.gridWidthKey;
                char gridWidth;
                try {
                    Object[] args = {(int) widthKey};
                    Object method = ResourceLoader.methodCache.get(-177089264);
                    if (method == null) {
                        Class type = (Class) ResourceLoader.lookupClass(View.MeasureSpec.getMode(0) + 1041,
                                (char) (40755 - TextUtils.indexOf("", "")),
                                ExpandableListView.getPackedPositionGroup(0L) + 20);
                        byte zero = (byte) 0;
                        byte count = (byte) zero;
                        Object[] nameOut = new Object[1];
                        decodeBlock(zero, count, (byte) (count | 0xe), nameOut);
                        method = type.getMethod((String) nameOut[0], int.class);
                        ResourceLoader.methodCache.put(-177089264, method);
                    }
                    gridWidth = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable error) {
                    Throwable cause = error.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw error;
                }
                char[] result = new char[length];
                int pairLength;
                // An odd length leaves the last char unpaired, so it is decoded alone by
                // subtracting key and excluded from the pair loop. For length 7, pairs cover
                // indices 0 to 5 and index 6 is handled here.
                if ((length % 2 != 0 ? 31 : 25) != 25) {
                    pairLength = length - 1;
                    result[pairLength] = (char) (chars[pairLength] - key);
                } else {
                    pairLength = length;
                }
                // pairLength is even by construction, so reading position + 1 stays inside the
                // input.
                if (pairLength > 1) {
                    state.position = 0;
                    while (state.position < pairLength) {
                        state.first = chars[state.position];
                        state.second = chars[state.position + 1];
                        // Two equal chars have no distinct grid cells to work with, so on the
                        // even-parity path each is shifted down by key instead.
                        if (state.first == state.second) {
                            int pairStep = cursorB + 93;
                            cursorA = pairStep % 128;
                            if (pairStep % 2 != 0) {
                                result[state.position] = (char) (state.first << key);
                                result[state.position << 1] = (char) (state.second / key);
                            } else {
                                result[state.position] = (char) (state.first - key);
                                result[state.position + 1] = (char) (state.second - key);
                            }
                        } else {
                            // The reflective helper receives the state and the grid width and
                            // fills in each char's row and column. Its return value is compared
                            // with state.col2 to pick between the two rules below.
                            int lookupResult;
                            try {
                                Object[] args = new Object[13];
                                args[12] = state;
                                args[11] = (int) gridWidth;
                                args[10] = state;
                                args[9] = state;
                                args[8] = (int) gridWidth;
                                args[7] = state;
                                args[6] = state;
                                args[5] = (int) gridWidth;
                                args[4] = state;
                                args[3] = state;
                                args[2] = (int) gridWidth;
                                args[1] = state;
                                args[0] = state;
                                Object method = ResourceLoader.methodCache.get(-792174760);
                                if (method == null) {
                                    float complexValue = TypedValue.complexToFloat(0);
                                    Class type = (Class) ResourceLoader.lookupClass(1061
                                            - (complexValue > 0.0F ? 1 : complexValue == 0.0F ? 0 : -1),
                                            (char) (13858 - MotionEvent.axisFromString("")),
                                            19 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24));
                                    byte zero = (byte) 0;
                                    byte count = (byte) zero;
                                    Object[] nameOut = new Object[1];
                                    decodeBlock(zero, count, (byte) (count | 0x12), nameOut);
                                    method = type.getMethod((String) nameOut[0], Object.class, Object.class, int.class,
                                            Object.class, Object.class, int.class, Object.class, Object.class,
                                            int.class, Object.class, Object.class, int.class, Object.class);
                                    ResourceLoader.methodCache.put(-792174760, method);
                                }
                                lookupResult = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable error) {
                                Throwable cause = error.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw error;
                            }
                            if ((lookupResult == state.col2 ? 1 : 0) != 1) {
                                // Same-row rule: each column moves one place left with wraparound.
                                // With width 5, column 0 becomes (0 + 5 - 1) % 5 = 4 and column 3
                                // becomes 2.
                                if (state.row1 == state.row2) {
                                    state.col1 = (state.col1 + gridWidth - 1) % gridWidth;
                                    state.col2 = (state.col2 + gridWidth - 1) % gridWidth;
                                    int firstIndex = state.row1 * gridWidth + state.col1;
                                    int secondIndex = state.row2 * gridWidth + state.col2;
                                    result[state.position] = table[firstIndex];
                                    result[state.position + 1] = table[secondIndex];
                                } else {
                                    // Rectangle rule: the two chars swap columns and keep their
                                    // rows, as in a Playfair-style grid. Cells (1,0) and (3,2)
                                    // become (1,2) and (3,0).
                                    int firstIndex = state.row1 * gridWidth + state.col2;
                                    int secondIndex = state.row2 * gridWidth + state.col1;
                                    result[state.position] = table[firstIndex];
                                    result[state.position + 1] = table[secondIndex];
                                }
                            } else {
                                // When the helper's result equals col2, a second helper computes
                                // the first char's table index directly, and the second char keeps
                                // its own row and column.
                                int tableIndex;
                                try {
                                    Object[] args = new Object[11];
                                    args[10] = state;
                                    args[9] = (int) gridWidth;
                                    args[8] = state;
                                    args[7] = (int) gridWidth;
                                    args[6] = (int) gridWidth;
                                    args[5] = state;
                                    args[4] = state;
                                    args[3] = (int) gridWidth;
                                    args[2] = (int) gridWidth;
                                    args[1] = state;
                                    args[0] = state;
                                    Object method = ResourceLoader.methodCache.get(2024147276);
                                    if (method == null) {
                                        Class type = (Class) ResourceLoader.lookupClass(1119 - KeyEvent.keyCodeFromString(""),
                                                (char) (9258 - KeyEvent.getDeadChar(0, 0)),
                                                20 - (android.os.Process.myPid() >> 22));
                                        byte zero = (byte) 0;
                                        byte count = (byte) zero;
                                        Object[] nameOut = new Object[1];
                                        decodeBlock(zero, count, (byte) (count | 0x11), nameOut);
                                        method = type.getMethod((String) nameOut[0], Object.class, Object.class, int.class,
                                                int.class, Object.class, Object.class, int.class, int.class,
                                                Object.class, int.class, Object.class);
                                        ResourceLoader.methodCache.put(2024147276, method);
                                    }
                                    tableIndex = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable error) {
                                    Throwable cause = error.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw error;
                                }
                                int secondIndex = state.row2 * gridWidth + state.col2;
                                result[state.position] = table[tableIndex];
                                result[state.position + 1] = table[secondIndex];
                            }
                        }
                        state.position += 2;
                    }
                }
                // The final pass XORs the chars with a fixed 16-bit mask chosen by counter parity.
                // Because XOR is its own inverse, the mask must match the one used to produce the
                // stored text.
                int index = 0;
                while (index < length) {
                    int cursor = cursorB;
                    int xorStep = cursor + 49;
                    cursorA = xorStep % 128;
                    if (xorStep % 2 != 0) {
                        result[index] ^= 0x786;
                        index += 85;
                    } else {
                        result[index] ^= 0x359a;
                        index++;
                    }
                    cursor += 65;
                    cursorA = cursor % 128;
                    int parity = cursor % 2;
                }
                // The full length chars are returned, including the separately decoded trailing
                // char for odd lengths.
                out[0] = new String(result);
            } catch (Throwable undeclared) {
                throw sneakyThrow(undeclared);
            }
        }

        // Decodes two characters at a time with 16 rounds of a TEA-style mix.
        private static void decodeChunk(String encoded, int length, Object[] out) {
            // Decodes two chars per block with 16 rounds of a TEA-style mix, using the round and
            // mix key chars from initTables. The decoded chars are trimmed to length at the end.
            try {
                int step = cursorA + 71;
                cursorB = step % 128;
                int parity = step % 2;
                char[] chars = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
                CharPairDecoder decoder = new CharPairDecoder();
                // The result buffer matches the input length. The input must hold an even number
                // of chars, since each block reads index and index + 1.
                char[] result = new char[chars.length];
                decoder.index = 0;
                char[] block = new char[2];
                while (decoder.index < chars.length) {
                    int blockStep = cursorB + 85;
                    cursorA = blockStep % 128;
                    int blockParity = blockStep % 2;
                    // sum restarts at 58224 for every block and drops by 40503 per round: after
                    // one round it is 17721, after two it is -22782. It is kept in int, so later
                    // rounds work with negative values.
                    int sum = 58224;
                    if (blockParity != 0) {
                        block[0] = chars[decoder.index];
                        block[0] = chars[decoder.index % 0];
                    } else {
                        block[0] = chars[decoder.index];
                        block[1] = chars[decoder.index + 1];
                    }
                    for (int round = 0; (round < 16 ? 1 : 0) != 0; round++) {
                        char right = block[1];
                        char left = block[0];
                        // Java gives + a higher precedence than ^, so this is (left + sum) XOR
                        // ((left << 4) + key). Converting the round key through long, int and char
                        // keeps only the low 16 bits of the XOR, so only the constant's low 16
                        // bits take part.
                        int mixed = left + sum ^ (left << 4) + (char) (int) (firstRoundKey ^ 0x3f0ee20401723a63L);
                        int shifted = left >>> 5;
                        char mixKey = RegionHeaders.firstMixKey;
                        char newRight;
                        try {
                            Object[] args = new Object[4];
                            args[3] = (int) mixKey;
                            args[2] = shifted;
                            args[1] = mixed;
                            // The combiner takes the old right half, the mixed value, the shifted
                            // left half and the mix key, and returns the new right half as a char.
                            args[0] = (int) right;
                            Object method = ResourceLoader.methodCache.get(-1924546331);
                            if (method == null) {
                                float scrollFriction = ViewConfiguration.getScrollFriction();
                                Class type = (Class) ResourceLoader.lookupClass(830
                                        - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                                        (char) ((ViewConfiguration.getEdgeSlop() >> 16) + 55886),
                                        View.MeasureSpec.getMode(0) + 19);
                                byte zero = (byte) 0;
                                byte count = (byte) zero;
                                Object[] nameOut = new Object[1];
                                decodeBlock(zero, count, (byte) count, nameOut);
                                method = type.getMethod((String) nameOut[0], int.class, int.class, int.class, int.class);
                                ResourceLoader.methodCache.put(-1924546331, method);
                            }
                            newRight = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable error) {
                            Throwable cause = error.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw error;
                        }
                        // The right half is updated first, and the left half is then mixed from
                        // the new right half. Swapping this order would change every round.
                        block[1] = newRight;
                        char currentLeft = block[0];
                        int mixedRight = newRight + sum ^ (newRight << 4) + (char) (int) (secondRoundKey ^ 0x3f0ee20401723a63L);
                        int shiftedRight = newRight >>> 5;
                        char secondKey = RegionHeaders.secondMixKey;
                        char newLeft;
                        try {
                            Object[] args = new Object[4];
                            args[3] = (int) secondKey;
                            args[2] = shiftedRight;
                            args[1] = mixedRight;
                            args[0] = (int) currentLeft;
                            Object method = ResourceLoader.methodCache.get(-1924546331);
                            if (method == null) {
                                Class type = (Class) ResourceLoader.lookupClass((ViewConfiguration.getTapTimeout() >> 16) + 829,
                                        (char) ((ViewConfiguration.getEdgeSlop() >> 16) + 55886),
                                        19 - KeyEvent.keyCodeFromString(""));
                                byte zero = (byte) 0;
                                byte count = (byte) zero;
                                Object[] nameOut = new Object[1];
                                decodeBlock(zero, count, (byte) count, nameOut);
                                method = type.getMethod((String) nameOut[0], int.class, int.class, int.class, int.class);
                                ResourceLoader.methodCache.put(-1924546331, method);
                            }
                            newLeft = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable error) {
                            Throwable cause = error.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw error;
                        }
                        // The left half is replaced only after both mixes of the round, so the
                        // next round starts from the two updated halves.
                        block[0] = newLeft;
                        sum -= 40503;
                    }
                    // Each finished block lands at the same two positions it was read from, so the
                    // output keeps the input's char order.
                    result[decoder.index] = block[0];
                    result[decoder.index + 1] = block[1];
                    // The loop ends only when decoder.index reaches the input length, so this
                    // call, which receives the decoder twice, is what moves the index on to the
                    // next block.
                    try {
                        Object[] args = new Object[2];
                        args[1] = decoder;
                        args[0] = decoder;
                        Object method = ResourceLoader.methodCache.get(339271358);
                        if (method == null) {
                            method = ((Class) ResourceLoader.lookupClass(16 - TextUtils.indexOf("", '0'),
                                    (char) ((ViewConfiguration.getKeyRepeatTimeout() >> 16) + 44323),
                                    17 - (KeyEvent.getMaxKeyCode() >> 16))).getMethod("", Object.class, Object.class);
                            ResourceLoader.methodCache.put(339271358, method);
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable error) {
                        Throwable cause = error.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw error;
                    }
                }
                // Only the first length chars are kept, which lets length drop padding from the
                // last block. length must not exceed the input length, or the String constructor
                // throws.
                String decoded = new String(result, 0, length);
                int finalStep = cursorA + 41;
                cursorB = finalStep % 128;
                if ((finalStep % 2 == 0 ? 60 : 93) != 60) {
                    out[0] = decoded;
                    return;
                }
                try {
                    int trap = 34 / 0;
                    out[0] = decoded;
                    return;
                } catch (Throwable error) {
                    throw error;
                }
            } catch (Throwable undeclared) {
                throw sneakyThrow(undeclared);
            }
        }

        /**
         * Builds a string byte by byte: it starts at 115 - valueSeed and adds the next key byte
         * for each further byte. The length is 2 * lengthSeed + 1, so lengthSeed 0 gives one byte
         * and returns before reading any key byte.
         */
        private static void decodeBlock(short offsetSeed, int lengthSeed, int valueSeed, Object[] out) {
            int position = offsetSeed * 4 + 4;
            byte[] key = keyBytes;
            int value = 115 - valueSeed;
            int length = lengthSeed * 2 + 1;
            byte[] result = new byte[length];
            int index = -1;
            int last = length - 1;
            // With no key table, the start value becomes last plus the start position, and
            // position moves one ahead.
            if (key == null) {
                int previous = position;
                position++;
                value = last + previous;
            }
            while (true) {
                index++;
                result[index] = (byte) value;
                if (index == last) {
                    // hibyte 0 maps each byte to the char with the same low 8 bits.
                    out[0] = new String(result, 0);
                    return;
                }
                byte delta = key[position];
                position++;
                value += delta;
            }
        }

        /**
         * Sets the grid table and the key chars that decodeText and decodeChunk read. The static
         * initializer calls it before any decode.
         */
        static void initTables() {
            charTable = new char[]{};
            gridWidthKey = '\u88e7';
            firstRoundKey = '\uab9d';
            secondMixKey = '\u5f0f';
            secondRoundKey = '\u1f71';
            firstMixKey = '\u33ce';
        }

        /**
         * Sets this class's own key table and offset, independent of ApiClient.initKeys.
         */
        static void initKeys() {
            keyBytes = new byte[]{};
            keyOffset = 49;
        }

        /**
         * Same unchecked rethrow as the outer class's sneakyThrow. The nested class's static
         * decoders use this copy.
         */
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
