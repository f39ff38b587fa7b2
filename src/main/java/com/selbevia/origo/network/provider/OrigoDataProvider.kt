/*
 * Sends asynchronous requests through the ApiClient singleton and turns each reply into a
 * callback. JSON bodies are parsed with Gson into DeviceStatus, OrigoProvisionResponse,
 * PermissionChecker or ProvisioningStatus, and HTTP status codes are mapped through
 * OrigoMobileKeysApiErrorCode. The positioning request gathers the SDK version, transport
 * capabilities and build data into a PositioningDataRequest and serializes it with Gson. Header
 * names and several request fields come from decryptWithKeys and decrypt at call time. Both return
 * their string in element 0 of a one-element array and call helper methods that ResourceLoader
 * loads by reflection and caches by numeric id; the private seed fields and key feed that
 * decoding.
 */
package com.selbevia.origo.network.provider

import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.protect.runtime.CharTransform
import com.protect.runtime.Cursor
import com.protect.runtime.loader.ResourceLoader
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.selbevia.origo.api.OrigoMobileKeysApi
import com.selbevia.origo.api.OrigoMobileKeysApiErrorCode
import com.selbevia.origo.credential.SystemFeatureChecker
import com.selbevia.origo.network.ApiClient
import com.selbevia.origo.network.apiendpoint.AppInfoEndpoint
import com.selbevia.origo.network.apiendpoint.DataEndpoint
import com.selbevia.origo.network.apiendpoint.DeviceInfoEndpoint
import com.selbevia.origo.network.apiendpoint.PositioningEndpoint
import com.selbevia.origo.network.location.DeviceStatus
import com.selbevia.origo.network.location.PermissionChecker
import com.selbevia.origo.network.location.ProvisioningStatus
import com.selbevia.origo.provisioning.data.request.Capabilities
import com.selbevia.origo.provisioning.data.request.DeviceProperties
import com.selbevia.origo.provisioning.data.request.IdentityPositioning
import com.selbevia.origo.provisioning.data.request.OrigoSdkProperties
import com.selbevia.origo.provisioning.data.request.PositioningDataRequest
import com.selbevia.origo.provisioning.data.response.OrigoProvisionResponse
import com.selbevia.origo.wallet.features.hasHardwareFeature
import com.selbevia.origo.wallet.features.hasSoftwareFeature
import java.lang.reflect.Method
import java.net.HttpURLConnection
import okhttp3.Response

object OrigoDataProvider {

    /**
     * Yes/no result used by fetchAppInfo, which reduces the reply to one Boolean.
     */
    interface BooleanCallback {
        fun onComplete(result: Boolean)
    }

    /**
     * Receives the mapped error code, plus either the parsed reply object as data (which defaults
     * to null) or the transport error message.
     */
    interface ResultCallback {
        fun onResult(result: OrigoMobileKeysApiErrorCode, data: Any? = null, message: String? = "")
    }

    /**
     * The reply is handed to handleDataResponse from whatever thread ApiClient uses for its
     * callback.
     */
    fun fetchData(appId: String, callback: ResultCallback) {
        ApiClient.getInstance().sendAsync(DataEndpoint(appId)) { statusCode, response, errorMessage ->
            handleDataResponse(callback, statusCode, response, errorMessage)
        }
    }

    /**
     * Byte table read by resolveMethodName; a null value there changes how the first name byte is
     * computed.
     */
    private var key: ByteArray? = byteArrayOf()
    /**
     * These three seeds are each XORed with the same mask for every character in decryptWithKeys,
     * so together they act as one fixed XOR term.
     */
    private var seedInt = -1699719012
    private var seedChar = '\u589c'
    private var seedLong = 421635932379232422L
    /**
     * Seed passed, XORed with a constant, to CharTransform.transform and unchanged to the
     * per-character helper in decrypt.
     */
    private var longVal = -7072523918143427976L

    private fun handleDataResponse(
        resultCallback: ResultCallback,
        statusCode: Int,
        response: Response?,
        errorMessage: String?
    ) {
        // Any non-null response is parsed, whatever its status code, so a non-success reply with a
        // body still reaches the callback as data.
        if (response != null) {
            // body!! throws if the response has no body; string() reads the body, so it can be
            // read only this once.
            val result = GsonBuilder().serializeNulls().create().fromJson(response.body!!.string(), DeviceStatus::class.java)
            resultCallback.onResult(OrigoMobileKeysApiErrorCode.origoApiErrorCodeForIsAppNameValid(statusCode), result)
        } else {
            // The errorMessage!! requires ApiClient to supply a message whenever it gives no
            // response.
            resultCallback.onResult(
                OrigoMobileKeysApiErrorCode.origoApiErrorCodeForIsAppNameValid(statusCode),
                message = errorMessage!!
            )
        }
    }

    fun requestPositioningData(
        context: Context,
        appId: String,
        positioningId: String,
        callback: ResultCallback
    ) {
        // Fields are assembled in order: SDK properties, capabilities, device properties, identity
        // positioning, then the request itself.
        val origoSdkProperties = OrigoSdkProperties(version = OrigoMobileKeysApi.getInstance().getOrigoVersion())
        // embeddedSecureElement and hceTransport both come from the same hasSoftwareFeature check,
        // so they report the same value.
        val capabilities = Capabilities(
            hasBLETransport = SystemFeatureChecker.hasDeviceFeatureFallback(context),
            hasNFCTransport = SystemFeatureChecker.hasDeviceFeature(context),
            hardwareSecureElement = hasHardwareFeature(context),
            embeddedSecureElement = hasSoftwareFeature(context),
            hceTransport = hasSoftwareFeature(context)
        )
        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
        val deviceField = arrayOfNulls<Any>(1)
        // The key character is the sign of the timeout (-1, 0 or 1) plus 11234, so any positive
        // timeout gives 11235.
        decryptWithKeys(
            ((if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1) + 11234).toChar(),
            "", ViewConfiguration.getScrollBarFadeDuration() shr 16,
            "", "", deviceField
        )
        // The decoded string fills the second DeviceProperties slot; the OS version is sent as its
        // SDK_INT number in text, such as "33".
        val deviceProperties = DeviceProperties(
            capabilities,
            (deviceField[0] as String).intern(),
            android.os.Build.MANUFACTURER,
            android.os.Build.MODEL,
            Build.VERSION.SDK_INT.toString()
        )
        val firstField = arrayOfNulls<Any>(1)
        decryptWithKeys(
            Drawable.resolveOpacity(0, 0).toChar(), "", ViewConfiguration.getPressedStateDuration() shr 16, "",
            "", firstField
        )
        // Each decoded value is taken from element 0 of its out array and interned before use.
        val firstIdentityField = (firstField[0] as String).intern()
        val secondField = arrayOfNulls<Any>(1)
        decryptWithKeys(
            (ExpandableListView.getPackedPositionType(0L) + 13498).toChar(), "",
            1767344099 - View.MeasureSpec.getMode(0), "", "", secondField
        )
        val secondIdentityField = (secondField[0] as String).intern()
        // The two decoded strings become the first and second IdentityPositioning fields, in that
        // order.
        val positioning = IdentityPositioning(firstIdentityField, secondIdentityField)
        val request = PositioningDataRequest(
            issuanceToken = positioningId,
            applicationId = appId,
            origoSdkProperties = origoSdkProperties,
            deviceProperties = deviceProperties,
            positioning = positioning
        )

        // The request travels as a Gson JSON string together with the single version header built
        // by buildVersionHeaders.
        ApiClient.getInstance().sendAsync(PositioningEndpoint(
            serializeRequest(request),
            buildVersionHeaders()
        )) { statusCode, response, errorMessage ->
            handleRedeemResponse(callback, statusCode, response, errorMessage)
        }
    }

    private fun handleRedeemResponse(
        callback: ResultCallback,
        statusCode: Int,
        response: Response?,
        errorMessage: String?
    ) {
        // Only 201 Created is parsed as a provisioning reply; if the status is 201 but the
        // response is null, the callback is not invoked at all.
        if (statusCode == HttpURLConnection.HTTP_CREATED) {
            if (response != null) {
                val result = GsonBuilder().serializeNulls().create().fromJson(response.body!!.string(), OrigoProvisionResponse::class.java)
                callback.onResult(OrigoMobileKeysApiErrorCode.origoApiErrorCodeForRedeemIssuanceToken(statusCode), result)
            }
        } else {
            // Every other status, including 200, is reported with the mapped code and the
            // transport message, which must be non-null here.
            callback.onResult(
                OrigoMobileKeysApiErrorCode.origoApiErrorCodeForRedeemIssuanceToken(statusCode),
                message = errorMessage!!
            )
        }
    }

    fun requestDeviceInfo(appId: String, callback: ResultCallback) {
        // Sends the three app headers and routes the reply to the PermissionChecker parser.
        ApiClient.getInstance()
            .sendAsync(DeviceInfoEndpoint(appId, buildAppHeaders())) { statusCode, response, errorMessage ->
                handleReaderPsnsResponse(callback, statusCode, response, errorMessage)
            }
    }

    private fun handleReaderPsnsResponse(
        callback: ResultCallback,
        statusCode: Int,
        response: Response?,
        errorMessage: String?
    ) {
        // Follows handleDataResponse, but parses a PermissionChecker and maps the status with the
        // reader-PSN mapper.
        if (response != null) {
            val result = GsonBuilder().serializeNulls().create()
                .fromJson(response.body!!.string(), PermissionChecker::class.java)
            callback.onResult(OrigoMobileKeysApiErrorCode.origoApiErrorCodeForReaderPSNs(statusCode), result)
        } else {
            callback.onResult(
                OrigoMobileKeysApiErrorCode.origoApiErrorCodeForReaderPSNs(statusCode),
                message = errorMessage!!
            )
        }
    }

    fun fetchAppInfo(positioningId: String, callback: BooleanCallback) {
        // The transport error message is dropped; callers learn only success or failure.
        ApiClient.getInstance().sendAsync(
            AppInfoEndpoint(positioningId, buildAppHeaders())
        ) { statusCode, response, _ ->
            handleBooleanResponse(callback, statusCode, response)
        }
    }

    private fun handleBooleanResponse(
        callback: BooleanCallback,
        statusCode: Int,
        response: Response?
    ) {
        if (response != null) {
            // The body is parsed before the status check, so even a non-200 body must be valid
            // JSON for ProvisioningStatus or the parse throws.
            val result = GsonBuilder().serializeNulls().create().fromJson(response.body!!.string(), ProvisioningStatus::class.java)
            if (statusCode != HttpURLConnection.HTTP_OK) {
                callback.onComplete(false)
                return
            }
            // A 200 response is reported as success only when it carries status 615
            callback.onComplete(result.statusCode == 615)
        } else {
            // A missing response is reported as false rather than as an error.
            callback.onComplete(false)
        }
    }

    private fun serializeRequest(request: PositioningDataRequest): String {
        // A plain Gson omits null fields, unlike the parsers above, which are built with
        // serializeNulls.
        val gson = Gson()
        val result = gson.toJson(request).toString()
        return result
    }

    private fun buildVersionHeaders(): ArrayList<Pair<String, String>> {
        val headers = ArrayList<Pair<String, String>>()
        val name = arrayOfNulls<Any>(1)
        // The shift is -1 minus the low byte of the meta-state mask; the decoded name carries the
        // SDK version as its value.
        decrypt("", -1 - KeyEvent.getModifierMetaStateMask().toByte(), name)
        headers.add(Pair((name[0] as String).intern(), OrigoMobileKeysApi.getInstance().getOrigoVersion()))
        return headers
    }

    private fun buildAppHeaders(): ArrayList<Pair<String, String>> {
        val headers = ArrayList<Pair<String, String>>()
        val threadTime = SystemClock.currentThreadTimeMillis()
        val firstName = arrayOfNulls<Any>(1)
        // Thread time compared with -1 gives 1 for any non-negative time, so the shift here is 1 -
        // 1 = 0.
        decrypt("",
            1 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1), firstName)
        // The first header pairs a decoded name with the configured application id; the next two
        // pairs decode both name and value.
        headers.add(Pair((firstName[0] as String).intern(), OrigoMobileKeysApi.getInstance().getApplicationId()))
        val secondName = arrayOfNulls<Any>(1)
        decrypt("", android.os.Process.myTid() shr 22, secondName)
        val secondKey = (secondName[0] as String).intern()
        val complexValue = TypedValue.complexToFloat(0)
        val secondValue = arrayOfNulls<Any>(1)
        // complexToFloat(0) yields 0.0, so the sign term is 0 and the key character is 38692; the
        // shift is the indexOf result plus one.
        decryptWithKeys(
            (38692 - (if (complexValue > 0.0f) 1 else if (complexValue == 0.0f) 0 else -1)).toChar(), "",
            TextUtils.indexOf("", '0', 0, 0) + 1, "",
            "",
            secondValue
        )
        headers.add(Pair(secondKey, (secondValue[0] as String).intern()))
        val thirdName = arrayOfNulls<Any>(1)
        // The same drawing-cache size shifted right by 24 serves as the shift both for this name
        // and for its value below.
        decrypt("", ViewConfiguration.getMaximumDrawingCacheSize() shr 24, thirdName)
        val thirdKey = (thirdName[0] as String).intern()
        val thirdValue = arrayOfNulls<Any>(1)
        decryptWithKeys(
            (TextUtils.indexOf("", "") + 47484).toChar(), "", ViewConfiguration.getMaximumDrawingCacheSize() shr 24, "",
            "", thirdValue
        )
        headers.add(Pair(thirdKey, (thirdValue[0] as String).intern()))
        return headers
    }

    // Decodes an obfuscated string; the mixing steps are methods loaded at runtime and cached by id.
    private fun decryptWithKeys(
        keyMask: Char,
        tableSource: String?,
        shift: Int,
        streamSource: String?,
        encoded: String?,
        out: Array<Any?>
    ) {
        // All three sources are dereferenced with !! below, so each must be non-null.
        val encodedChars = encoded?.toCharArray()
        val streamChars = streamSource?.toCharArray()
        val tableChars = tableSource?.toCharArray()
        val cursor = Cursor()
        // Working copies of the stream and table are changed in place while decoding runs.
        val stream = CharArray(streamChars!!.size)
        val table = CharArray(tableChars!!.size)
        System.arraycopy(streamChars, 0, stream, 0, stream.size)
        System.arraycopy(tableChars, 0, table, 0, table.size)
        // Requires a non-empty stream and a table of at least three characters, or these writes
        // throw an index exception.
        stream[0] = (stream[0].code xor keyMask.code).toChar()
        table[2] = (table[2].code + shift).toChar()
        // One output character is produced for each encoded character.
        val decoded = CharArray(encodedChars!!.size)
        cursor.index = 0
        // The cursor is shared with the loaded helpers; they read it and may change it, and
        // cursor.value is read back near the end of each pass.
        while (cursor.index < decoded.size) {
            val tableIndex = try {
                // The Method is looked up once per id and kept in ResourceLoader.methodCache, so
                // later characters skip loadClass and getMethod.
                var method = ResourceLoader.methodCache.get(257907309)
                if (method == null) {
                    val length = PointF.length(0.0f, 0.0f)
                    val type = ResourceLoader.loadClass(
                        (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1) + 647,
                        (MotionEvent.axisFromString("") + 22489).toChar(),
                        (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 19
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    resolveMethodName(0, -1, 0, name)
                    method = type.getMethod(name[0] as String, Any::class.java)
                    ResourceLoader.methodCache.put(257907309, method)
                }
                (method as Method).invoke(null, cursor) as Int
            } catch (e: Throwable) {
                // Reflection wraps a helper's failure in InvocationTargetException; rethrowing the
                // cause surfaces the helper's own exception.
                throw e.cause ?: e
            }
            val streamIndex = try {
                var method = ResourceLoader.methodCache.get(-389344561)
                if (method == null) {
                    method = (ResourceLoader.loadClass(
                        (ViewConfiguration.getScrollBarSize() shr 8) + 17,
                        (44323 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)).toChar(),
                        TextUtils.indexOf("", '0') + 18
                    ) as Class<*>).getMethod("", Any::class.java)
                    ResourceLoader.methodCache.put(-389344561, method)
                }
                (method as Method).invoke(null, cursor) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // The weight comes from the stream slot at index modulo 4, so index 5 reads stream[1];
            // the stream needs at least four characters.
            val streamWeight = stream[cursor.index % 4].code * 32718
            val tableChar = table[tableIndex]
            // Its return value is unused; this helper acts through the cursor it is given.
            try {
                var method = ResourceLoader.methodCache.get(-589121595)
                if (method == null) {
                    val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                    val type = ResourceLoader.loadClass(
                        768 - View.MeasureSpec.getSize(0),
                        (52458 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)).toChar(),
                        18 - ExpandableListView.getPackedPositionType(0L)
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    resolveMethodName(7, -1, 0, name)
                    method = type.getMethod(name[0] as String, Any::class.java, Integer.TYPE, Integer.TYPE)
                    ResourceLoader.methodCache.put(-589121595, method)
                }
                (method as Method).invoke(null, cursor, streamWeight, tableChar.code)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // Unlike the earlier weight, this one reads the stream slot chosen by the second
            // helper.
            val weight = stream[streamIndex].code * 32718
            val shiftedChar = table[tableIndex]
            val mixed = try {
                var method = ResourceLoader.methodCache.get(1004593538)
                if (method == null) {
                    method = (ResourceLoader.loadClass(
                        (ViewConfiguration.getWindowTouchSlop() shr 8) + 1370,
                        Color.green(0).toChar(), 16 - TextUtils.lastIndexOf("", '0', 0, 0)
                    ) as Class<*>).getMethod("", Integer.TYPE, Integer.TYPE)
                    ResourceLoader.methodCache.put(1004593538, method)
                }
                (method as Method).invoke(null, weight, shiftedChar.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // Writing back into table and stream means each character's result influences the
            // choices made for the characters after it.
            table[streamIndex] = mixed
            stream[streamIndex] = cursor.value
            val position = cursor.index
            val encodedChar = encodedChars[cursor.index]
            val mask = 0xe138e47d9ab0589cuL.toLong()
            // Only the low 16 bits survive the final toInt().toChar(), so each output character is
            // the stream character XOR the encoded character XOR that fixed seed term.
            decoded[position] = ((stream[streamIndex].code xor encodedChar.code).toLong() xor (seedLong xor mask)
                    xor (seedInt.toLong() xor mask).toInt().toLong()
                    xor (seedChar.code.toLong() xor mask).toInt().toChar().code.toLong()).toInt().toChar()
            cursor.index++
        }
        // The whole decoded array becomes the result string in element 0.
        out[0] = String(decoded)
    }

    // Decodes an obfuscated string whose first four characters act as the key prefix.
    private fun decrypt(encoded: String?, shift: Int, out: Array<Any?>) {
        val encodedChars = encoded?.toCharArray()
        val transform = CharTransform()
        // The transform result is indexed as the working array, and positions 0 to 3 form the
        // prefix.
        val chars = CharTransform.transform(longVal xor 0xc4484fd203232644uL.toLong(), encodedChars, shift)
        // Loop positions start at 4, so prefix slots 0 to 3 are not written and every character
        // mixes with the unchanged prefix; position 9, for example, reads chars[1].
        transform.position = 4
        while (transform.position < chars.size) {
            // The offset is the character's index in the output, which is position minus 4.
            transform.offset = transform.position - 4
            val index = transform.position
            val mixedValue = (chars[transform.position].code xor chars[transform.position % 4].code).toLong()
            val offset = transform.offset.toLong()
            val seed = longVal
            val decodedChar = try {
                var method = ResourceLoader.methodCache.get(276012118)
                if (method == null) {
                    val type = ResourceLoader.loadClass(
                        (ViewConfiguration.getJumpTapTimeout() shr 16) + 213,
                        (ExpandableListView.getPackedPositionChild(0L) + 57914).toChar(),
                        26 - KeyEvent.keyCodeFromString("")
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    resolveMethodName(10, -1, 0, name)
                    method = type.getMethod(name[0] as String, java.lang.Long.TYPE, java.lang.Long.TYPE, java.lang.Long.TYPE)
                    ResourceLoader.methodCache.put(276012118, method)
                }
                (method as Method).invoke(null, mixedValue, offset, seed) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            chars[index] = decodedChar
            // Nothing else in the loop changes transform.position, so the loop relies on this
            // helper to advance it.
            try {
                var method = ResourceLoader.methodCache.get(679598407)
                if (method == null) {
                    val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                    method = (ResourceLoader.loadClass(
                        (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1) + 1240,
                        Color.green(0).toChar(),
                        17 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
                    ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                    ResourceLoader.methodCache.put(679598407, method)
                }
                (method as Method).invoke(null, transform, transform)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // Drops the prefix; fewer than four characters makes this throw, and exactly four gives an
        // empty string.
        out[0] = String(chars, 4, chars.size - 4)
    }

    // Builds the name of a runtime-loaded helper method from the byte table.
    private fun resolveMethodName(base: Short, start: Byte, count: Short, out: Array<Any?>) {
        // All callers pass start -1, so reading of the table begins from index 3.
        var index = start + 4
        var value = base + 107
        // With count 0, as every call passes, length is 1: one byte is written and the loop
        // returns before the table is read.
        val length = count * 3 + 1
        val table = key
        val bytes = ByteArray(length)
        var written = 0
        // With no table, the first byte becomes index minus length instead of base plus 107.
        if (table == null) {
            value = index + -length
        }
        while (true) {
            val next = written + 1
            // Each byte is truncated to its low 8 bits.
            bytes[written] = value.toByte()
            index++
            if (next == length) {
                // ISO-8859-1 turns each byte into exactly one character.
                out[0] = String(bytes, Charsets.ISO_8859_1)
                return
            }
            // Each further byte is the previous value minus the next table byte; a null table here
            // throws.
            value += -table!![index]
            written = next
        }
    }
}
