/*
 * Decides whether the device can use the Tap and Pay wallet and reports one SetupStatus, with an
 * optional linking token, to an OrigoWalletHealthCallback. startSetup checks the API level, a
 * device feature and Play services in that order, then asks the TapAndPay client for a linking
 * token and hands completion to a task listener. onTokenResult maps the finished Task to a status.
 * Log texts are built at runtime by decryptString and decryptSegment, which read companion tables
 * set up in the init blocks and call static helpers looked up by reflection through
 * ResourceLoader. All of this state lives in the companion, so it is shared by every instance.
 */
package com.selbevia.origo.wallet.health

import android.content.Context
import android.graphics.Color
import android.graphics.ImageFormat
import android.os.Build
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.decoder.runtime.DecodeState2
import com.decoder.runtime.DecodeState3
import com.decoder.runtime.loader.ResourceLoader
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tapandpay.TapAndPay
import com.google.android.gms.tasks.Task
import com.selbevia.origo.api.OrigoMobileKeysApi
import com.selbevia.origo.logger.OrigoLogger
import com.selbevia.origo.provisioning.OrigoProvisioning
import com.selbevia.origo.provisioning.data.response.OrigoEndpointSetupErrorResponse
import com.selbevia.origo.wallet.features.hasDeviceFeature
import com.selbevia.origo.wallet.features.isPlayServicesAvailable
import com.selbevia.origo.wallet.listener.OrigoWalletHealthCallback
import java.lang.reflect.Method
import java.util.Locale
import org.slf4j.Logger

/**
 * Checks whether the device can use the Tap and Pay wallet and reports the result to a health callback.
 */
class TapAndPaySetup private constructor() {

    /**
     * Takes a marker byte that is ignored and delegates to the private constructor;
     * SetupFactory.create builds instances through this constructor.
     */
    constructor(marker: Byte) : this()

    /**
     * Holds every field and method the class uses, so all callers share one set of tables and
     * counters.
     */
    companion object {
        // Long mask applied to the segment tables and keys
        private const val SEGMENT_MASK = -0x2c823d3eaef9c0bbL

        // Source bytes for decodeName and for picking method names; it is filled by initSeed,
        // which must run before any decoding.
        private var seedBytes: ByteArray? = null
        // Base added by the decoders when they pick a reflected method name; it becomes 40 in
        // initSeed.
        private var seedOffset = 0
        // Characters that decryptString indexes into; they are first remapped through a reflected
        // method on each call.
        private var charTable: CharArray? = null
        // Lets decryptString read its indices from the chars argument, checked only when
        // useByteInput is false.
        private var useCharInput = false
        // Run through a reflected Int to Int method; the result is subtracted from every character
        // that decryptString outputs.
        private var charKey = 0
        // Key passed with i1 to the first reflected call in decryptSegment and added to the text
        // length when that length is read from the tables.
        private var segmentKey = 0
        // Added after XOR with SEGMENT_MASK to the table index and to the start position in
        // decryptSegment.
        private var segmentOffset = 0
        // Byte table that decryptSegment reads backwards; when it is null the segmentShorts table
        // is read instead.
        private var segmentBytes: ByteArray? = null
        // Passed unchanged to the reflected call that yields the first character of a segment.
        private var segmentSeed = 0
        // When true, decryptString takes its indices from the bytes argument, and that branch is
        // tested before the others.
        private var useByteInput = false
        // Short table that decryptSegment falls back to when segmentBytes is null.
        private var segmentShorts: ShortArray? = null
        // Counter pair advanced modulo 128 by the decode routines; each step reads one and writes
        // the other.
        private var flowStateA = 0
        private var flowStateB = 0
        // Counter pair advanced modulo 128 by the public methods; the parity of each sum picks a
        // branch.
        private var flowIndexA = 0
        private var flowIndexB = 0

        // Runs before the instance and logger fields are set. initSeed comes first so seedBytes
        // and seedOffset exist before the tables and any later decoding.
        init {
            seedOffset = 0
            initSeed()
            flowStateA = 0
            flowStateB = 1
            flowIndexA = 0
            flowIndexB = 1
            initTables()
        }

        // Exposed as a plain static field for Java callers; the factory is made through its marker
        // constructor.
        @kotlin.jvm.JvmField
        val instance: SetupFactory = SetupFactory(0.toByte())

        // Named after the callback interface, so these log lines appear under that name and not
        // under this class.
        private val logger: Logger =
            OrigoLogger.getLoggerFactory().getLogger(OrigoWalletHealthCallback::class.java.name)

        // Runs after the fields above. With flowIndexB at 1 from the first block, i is 22,
        // flowIndexA becomes 22 and the even sum skips the throw.
        init {
            val i = flowIndexB + 21
            flowIndexA = i % 128
            if (i % 2 != 0) {
                throw NullPointerException()
            }
        }

        // Entry point. Each failing check logs a message, reports its status with a null token and
        // returns, so later checks run only once earlier ones pass. Success is reported later
        // through the task listener.
        @kotlin.jvm.JvmStatic
        fun startSetup(context: Context, callback: OrigoWalletHealthCallback) {
            // The sum's parity picks which API level threshold is compared. With flowIndexB at 1
            // after init, i is 110, which is even, so the check is SDK_INT at least 28.
            val i = flowIndexB + 109
            flowIndexA = i % 128
            val modVal = if (i % 2 != 0) Build.VERSION.SDK_INT >= 59 else Build.VERSION.SDK_INT >= 28
            if (!modVal) {
                // intern() makes repeated log texts share one String instance.
                logger.debug(
                    decryptString(
                        127 - (ViewConfiguration.getScrollBarSize() shr 8),
                        null,
                        null,
                        ""
                    ).intern()
                )
                callback.onResult(
                    OrigoEndpointSetupErrorResponse(OrigoProvisioning.SetupStatus.OS_NOT_COMPATIBLE),
                    null
                )
                // Only advances the counters before returning; the parity value is not used.
                val i2 = flowIndexB + 13
                flowIndexA = i2 % 128
                val modVal2 = i2 % 2
                return
            }
            // Comes after the API level check, so a device that fails both reports
            // OS_NOT_COMPATIBLE.
            if (!hasDeviceFeature(context)) {
                logger.debug(
                    decryptString(
                        127 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                        null,
                        null,
                        ""
                    ).intern()
                )
                callback.onResult(
                    OrigoEndpointSetupErrorResponse(OrigoProvisioning.SetupStatus.DEVICE_NOT_COMPATIBLE),
                    null
                )
                return
            }
            // Runs last, so PLAY_SERVICE_NOT_SUPPORTED is reported only when the API level and
            // device feature checks have passed.
            if (!isPlayServicesAvailable(context)) {
                logger.debug(
                    decryptString(
                        126 - MotionEvent.axisFromString(""),
                        null,
                        null,
                        ""
                    ).intern()
                )
                callback.onResult(
                    OrigoEndpointSetupErrorResponse(OrigoProvisioning.SetupStatus.PLAY_SERVICE_NOT_SUPPORTED),
                    null
                )
                return
            }
            // The request is asynchronous: startSetup returns at once and the listener, holding
            // the callback, gets the Task<String> when the token request finishes.
            TapAndPay.getClient(context)
                .getLinkingToken(normalizeAppId(OrigoMobileKeysApi.getInstance().applicationId))
                .addOnCompleteListener(WalletHealthTaskListener(callback))
        }

        // Turns a finished linking token task into a callback result. Success passes the token
        // with WALLET_READY_TO_USE. Failure logs the status code and maps it: 15002 to
        // TAP_AND_PAY_NO_ACTIVE_WALLET, 15009 to TAP_AND_PAY_UNAVAILABLE, 7 to NETWORK_ERROR and
        // anything else, or no code at all, to UNKNOWN_ERROR.
        @kotlin.jvm.JvmStatic
        fun onTokenResult(callback: OrigoWalletHealthCallback, task: Task<String>) {
            val i = flowIndexA + 65
            flowIndexB = i % 128
            if (i % 2 == 0) {
                task.isSuccessful
                throw NullPointerException()
            }
            // Only the success branch passes a non-null token to the callback.
            if (task.isSuccessful) {
                val result = task.result
                val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                // The offset is 126 minus the sign (-1, 0 or 1) of the packed list position.
                val i2 = 126 - (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1)
                logger.debug(
                    StringBuilder(33)
                        .append(decryptString(i2, null, null, "").intern())
                        .append(result)
                        .toString()
                )
                // Runs before the second log line below, so the caller gets its result even if
                // building that message throws.
                callback.onResult(
                    OrigoEndpointSetupErrorResponse(OrigoProvisioning.SetupStatus.WALLET_READY_TO_USE),
                    result
                )
                // These platform calls with zero inputs supply the five arguments of
                // decryptSegment for the second message.
                val s = (124 - View.resolveSize(0, 0)).toShort()
                val complexToFloat = TypedValue.complexToFloat(0)
                val i3 = (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) - 33094461
                val b = ExpandableListView.getPackedPositionType(0L).toByte()
                val i4 = KeyEvent.getDeadChar(0, 0) - 3
                val i5 = -1182592389 - KeyEvent.getModifierMetaStateMask().toByte()
                logger.debug(decryptSegment(s, i3, b, i4, i5).intern())
                return
            }
            // The exception is read as ApiException; with no exception statusCode stays null and
            // the log line shows it as "null".
            val apiException = task.exception as ApiException?
            val statusCode: Int? = if (apiException != null) {
                val i4 = flowIndexA + 17
                flowIndexB = i4 % 128
                val i5 = i4 % 2
                apiException.statusCode
            } else {
                null
            }
            // The arguments for the failure message come from platform calls the same way as on
            // success, and the status code is appended to it.
            val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
            val s = ((if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1) - 27).toShort()
            val i2 = View.resolveSize(0, 0) - 33094461
            val b = (TextUtils.indexOf("", '0') + 1).toByte()
            val i3 = KeyEvent.getModifierMetaStateMask().toByte() + 13
            val i4 = View.MeasureSpec.makeMeasureSpec(0, 0) - 1182592365
            logger.debug(
                StringBuilder(55)
                    .append(decryptSegment(s, i2, b, i3, i4).intern())
                    .append(statusCode)
                    .toString()
            )
            // Reads the status code again for the mapping below; a missing exception leaves number
            // null.
            val number: Int?
            if (apiException != null) {
                val i5 = flowIndexB + 63
                flowIndexA = i5 % 128
                if (i5 % 2 != 0) {
                    apiException.statusCode
                    throw NullPointerException()
                }
                number = apiException.statusCode
            } else {
                number = null
            }
            // 15002 skips this block and reaches TAP_AND_PAY_NO_ACTIVE_WALLET at the end; every
            // other value or null goes through the checks inside.
            if (number == null || number != 15002) {
                if (number != null && number == 15009) {
                    callback.onResult(
                        OrigoEndpointSetupErrorResponse(OrigoProvisioning.SetupStatus.TAP_AND_PAY_UNAVAILABLE),
                        null
                    )
                    return
                }
                // A code that matches none of 15002, 15009 or 7 falls through to UNKNOWN_ERROR.
                if (number != null) {
                    if (number == 7) {
                        callback.onResult(
                            OrigoEndpointSetupErrorResponse(OrigoProvisioning.SetupStatus.NETWORK_ERROR),
                            null
                        )
                        return
                    }
                } else {
                    // A null code only advances the counters here before UNKNOWN_ERROR is
                    // reported.
                    val i6 = flowIndexA + 45
                    flowIndexB = i6 % 128
                    if (i6 % 2 == 0) {
                        throw NullPointerException()
                    }
                }
                callback.onResult(
                    OrigoEndpointSetupErrorResponse(OrigoProvisioning.SetupStatus.UNKNOWN_ERROR),
                    null
                )
                return
            }
            callback.onResult(
                OrigoEndpointSetupErrorResponse(OrigoProvisioning.SetupStatus.TAP_AND_PAY_NO_ACTIVE_WALLET),
                null
            )
        }

        // Normalizes the application id before it is sent as the linking token argument. In the
        // odd parity branch, "ab-cd " becomes "ab_cd ", then "AB_CD " and after trim "AB_CD".
        private fun normalizeAppId(applicationId: String): String {
            val i = flowIndexA + 123
            flowIndexB = i % 128
            // The parity of flowIndexA + 123 picks which character is replaced; the odd sum swaps
            // hyphens for underscores.
            val replaced = if (i % 2 == 0) {
                applicationId.replace('\r', '\u0004')
            } else {
                applicationId.replace('-', '_')
            }
            // Uppercasing uses the default locale, so the result can depend on the device locale.
            val plus = replaced.uppercase(Locale.getDefault()).trim()
            // Advances the counters after the string is built; the parity value is not used.
            val i4 = flowIndexB + 43
            flowIndexA = i4 % 128
            val modVal = i4 % 2
            return plus
        }

        // Advances the counters and then hands the callback and task to onTokenResult, so the
        // status reported is the one decided there.
        @kotlin.jvm.JvmStatic
        fun dispatchTokenResult(callback: OrigoWalletHealthCallback, task: Task<String>) {
            val i = flowIndexA + 51
            flowIndexB = i % 128
            val i1 = if (i % 2 == 0) 26 else 6
            onTokenResult(callback, task)
            if (i1 != 26) {
                val i2 = flowIndexB + 125
                flowIndexA = i2 % 128
                if (i2 % 2 == 0) {
                    return
                }
                throw ArithmeticException("/ by zero")
            }
            throw NullPointerException()
        }

        // Sets the keys, offsets, seed and flags that decryptString and decryptSegment read; it
        // must run after initSeed, as the init block does.
        private fun initTables() {
            charKey = 1717511602
            useCharInput = true
            // The tables get their contents here; decryptString remaps charTable on each call and
            // never writes it back.
            charTable = charArrayOf()
            // With useByteInput true, decryptString takes its byte branch before the char and code
            // branches.
            useByteInput = true
            segmentKey = 1359363934
            segmentOffset = 393925313
            segmentBytes = byteArrayOf()
            segmentSeed = 1358873809
        }

        // Fills seedBytes and sets seedOffset to 40; both feed decodeName and the name picks of
        // every reflected lookup.
        private fun initSeed() {
            seedBytes = byteArrayOf()
            seedOffset = 40
        }

        // Decodes a text from the character table, reading indices from the bytes, the chars or the codes
        private fun decryptString(offset: Int, codes: IntArray?, chars: String?, bytes: String?): String {
            // Keeps the bytes argument as an untyped value that is replaced by its byte array when
            // one is given.
            var input: Any? = bytes
            val i1 = flowStateB + 61
            var i2 = i1 % 128
            flowStateA = i2
            val i3 = i1 % 2
            // Only a non-null bytes argument is turned into a byte array; otherwise byteInput
            // stays null.
            if (bytes != null) {
                i2 += 61
                flowStateB = i2 % 128
                val i4 = i2 % 2
                input = (bytes as java.lang.String).getBytes("")
            }
            // Only one of the three inputs is read, chosen by useByteInput, then useCharInput,
            // then the codes array.
            val byteInput = input as ByteArray?
            val charInput = chars?.toCharArray()
            val state = DecodeState2()
            // Builds a local copy of charTable with each character passed through a reflected Char
            // mapping; the shared table is not changed.
            var table = charTable
            if (table != null) {
                val length = table.size
                val mapped = CharArray(length)
                var index = 0
                while (index < length) {
                    val i5 = flowStateB + 107
                    flowStateA = i5 % 128
                    if (i5 % 2 != 0) {
                        val c = table[index]
                        val charValue = try {
                            // The Method is cached in ResourceLoader.methodCache under a fixed
                            // key, so the class load and getMethod run only while the cache has no
                            // entry for it.
                            var method: Any? = ResourceLoader.methodCache.get(-2026366502)
                            if (method == null) {
                                val i6 = 1138 - android.os.Process.getGidForName("")
                                val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                                val loaded = ResourceLoader.loadClass(
                                    i6,
                                    ((if (convertQuartSecToDecDegrees > 0.0) 1
                                    else if (convertQuartSecToDecDegrees == 0.0) 0 else -1) + 30530).toChar(),
                                    ImageFormat.getBitsPerPixel(0) + 21
                                ) as Class<*>
                                val b = (seedOffset + 4).toByte()
                                val b1: Byte = 0
                                method = loaded.getMethod(
                                    decodeName(b.toShort(), b1.toInt(), (b1 - 1).toByte().toInt()),
                                    Int::class.javaPrimitiveType
                                )
                                ResourceLoader.methodCache.put(-2026366502, method)
                            }
                            (method as Method).invoke(null, c.code) as Char
                        } catch (e: Throwable) {
                            // Reflective invoke wraps a thrown exception in
                            // InvocationTargetException, so its cause is rethrown to surface the
                            // helper's own exception.
                            val cause = e.cause
                            if (cause != null) {
                                throw cause
                            }
                            throw e
                        }
                        mapped[index] = charValue
                        index--
                        continue
                    }
                    // The normal path: map one character through the cached Method and step
                    // forward.
                    val c = table[index]
                    val charValue = try {
                        var method: Any? = ResourceLoader.methodCache.get(-2026366502)
                        if (method == null) {
                            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            val loaded = ResourceLoader.loadClass(
                                (if (globalActionKeyTimeout < 0L) -1
                                else if (globalActionKeyTimeout == 0L) 0 else 1) + 1138,
                                ((ViewConfiguration.getDoubleTapTimeout() shr 16) + 30530).toChar(),
                                TextUtils.indexOf("", '0', 0, 0) + 21
                            ) as Class<*>
                            val b = (seedOffset + 4).toByte()
                            val b1: Byte = 0
                            method = loaded.getMethod(
                                decodeName(b.toShort(), b1.toInt(), (b1 - 1).toByte().toInt()),
                                Int::class.javaPrimitiveType
                            )
                            ResourceLoader.methodCache.put(-2026366502, method)
                        }
                        (method as Method).invoke(null, c.code) as Char
                    } catch (e: Throwable) {
                        val cause = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }
                    mapped[index] = charValue
                    index++
                }
                // From here on, table is the remapped copy and not charTable.
                table = mapped
            }
            // charKey is turned into the value subtracted from each output character by a
            // reflected Int to Int method under its own cache key.
            val key = charKey
            val intValue = try {
                var method: Any? = ResourceLoader.methodCache.get(183707916)
                if (method == null) {
                    val i4 = 692 - View.combineMeasuredStates(0, 0)
                    val c = TextUtils.getOffsetBefore("", 0).toChar()
                    val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                    val loaded = ResourceLoader.loadClass(
                        i4,
                        c,
                        (if (convertQuartSecToDecDegrees > 0.0) 1
                        else if (convertQuartSecToDecDegrees == 0.0) 0 else -1) + 19
                    ) as Class<*>
                    // The method name for this lookup starts from the first seed byte, so
                    // seedBytes must hold at least one byte here.
                    val b = seedBytes!![0]
                    val b1: Byte = 0
                    method = loaded.getMethod(
                        decodeName(b.toShort(), b1.toInt(), (b1 - 1).toByte().toInt()),
                        Int::class.javaPrimitiveType
                    )
                    ResourceLoader.methodCache.put(183707916, method)
                }
                (method as Method).invoke(null, key) as Int
            } catch (e: Throwable) {
                val cause = e.cause
                if (cause != null) {
                    throw cause
                }
                throw e
            }
            // Byte branch: output i is the table character at byteInput[length-1-i] + offset,
            // minus intValue. For length 3, output 0 reads byteInput[2], so the input is read back
            // to front.
            if (useByteInput) {
                state.length = byteInput!!.size
                val decoded = CharArray(state.length)
                state.index = 0
                // The loop has no increment of its own, so it ends only if the reflected call
                // moves state.index forward.
                while (state.index < state.length) {
                    decoded[state.index] =
                        (table!![byteInput[state.length - 1 - state.index] + offset].code - intValue).toChar()
                    try {
                        // The state object is passed as both arguments to a reflected (Any, Any)
                        // helper, cached under its own key.
                        var method: Any? = ResourceLoader.methodCache.get(-772263404)
                        if (method == null) {
                            val loaded = ResourceLoader.loadClass(
                                (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 1061,
                                ((ViewConfiguration.getJumpTapTimeout() shr 16) + 13859).toChar(),
                                19 - KeyEvent.keyCodeFromString("")
                            ) as Class<*>
                            val b = (seedOffset + 2).toByte()
                            val b1: Byte = 0
                            method = loaded.getMethod(
                                decodeName(b.toShort(), b1.toInt(), (b1 - 1).toByte().toInt()),
                                Any::class.java,
                                Any::class.java
                            )
                            ResourceLoader.methodCache.put(-772263404, method)
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        val cause = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }
                }
                return String(decoded)
            }
            // Char branch: same reverse reading, but the index is the char code minus offset, not
            // plus.
            if (useCharInput) {
                state.length = charInput!!.size
                val decoded = CharArray(state.length)
                state.index = 0
                while (true) {
                    if (state.index >= state.length) {
                        return String(decoded)
                    }
                    // Like the byte branch, this loop relies on the reflected call to move
                    // state.index forward.
                    decoded[state.index] =
                        (table!![charInput[state.length - 1 - state.index].code - offset].code - intValue).toChar()
                    try {
                        var method: Any? = ResourceLoader.methodCache.get(-772263404)
                        if (method == null) {
                            val loaded = ResourceLoader.loadClass(
                                1060 - ExpandableListView.getPackedPositionChild(0L),
                                ((ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 13859).toChar(),
                                ((android.os.Process.getThreadPriority(0) + 20) shr 6) + 19
                            ) as Class<*>
                            val b = (seedOffset + 2).toByte()
                            val b1: Byte = 0
                            method = loaded.getMethod(
                                decodeName(b.toShort(), b1.toInt(), (b1 - 1).toByte().toInt()),
                                Any::class.java,
                                Any::class.java
                            )
                            ResourceLoader.methodCache.put(-772263404, method)
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        val cause = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }
                    // Advances the decode counters after each character; the parity value is not
                    // used.
                    val i4 = flowStateA + 87
                    flowStateB = i4 % 128
                    val i5 = i4 % 2
                }
            }
            // Codes branch, used when neither flag is set. It steps its own index, so no reflected
            // call is needed to finish.
            state.length = codes!!.size
            val decoded = CharArray(state.length)
            var i4 = 0
            while (true) {
                state.index = i4
                if (state.index >= state.length) {
                    break
                }
                // Output i is table[codes[length-1-i] - offset] minus intValue, reading codes back
                // to front.
                decoded[state.index] = (table!![codes[state.length - 1 - state.index] - offset].code - intValue).toChar()
                i4 = state.index + 1
            }
            return String(decoded)
        }

        // Decodes a text segment from the byte table, or from the short table when no byte table is set
        private fun decryptSegment(s: Short, i: Int, b: Byte, i1: Int, i2: Int): String {
            // State carries the read position, the current and previous characters and the
            // character count across the reflected call and the loop.
            val state = DecodeState3()
            val builder = StringBuilder()
            val key = segmentKey
            // A reflected (Int, Int) to Int call over i1 and segmentKey gives the text length; a
            // result of -1 means the length must be read from the tables instead.
            var intValue = try {
                var method: Any? = ResourceLoader.methodCache.get(-1649818114)
                if (method == null) {
                    val loaded = ResourceLoader.loadClass(
                        1199 - (ViewConfiguration.getEdgeSlop() shr 16),
                        View.MeasureSpec.makeMeasureSpec(0, 0).toChar(),
                        ExpandableListView.getPackedPositionGroup(0L) + 20
                    ) as Class<*>
                    // The method name comes from the second seed byte plus one, so seedBytes needs
                    // at least two bytes here.
                    val b1 = (seedBytes!![1] + 1).toByte()
                    val b2: Byte = 0
                    method = loaded.getMethod(
                        decodeName(b1.toShort(), b2.toInt(), (b2 - 1).toByte().toInt()),
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    ResourceLoader.methodCache.put(-1649818114, method)
                }
                (method as Method).invoke(null, i1, key) as Int
            } catch (e: Throwable) {
                val cause = e.cause
                if (cause != null) {
                    throw cause
                }
                throw e
            }
            // i4 is 1 only when intValue is -1: -1 gives i3 = 0, so i4 = 1; any other value gives
            // i4 = 0.
            val i3 = if (intValue == -1) 0 else 1
            val i4 = i3 xor 1
            if (i4 != 0) {
                val i5 = flowStateA + 19
                var i6 = i5 % 128
                flowStateB = i6
                val i7 = i5 % 2
                // Copies segmentBytes through a reflected Int to Byte mapping; the copy only makes
                // bytes non-null for the test below.
                var bytes = segmentBytes
                if (bytes != null) {
                    i6 += 99
                    flowStateA = i6 % 128
                    val length: Int
                    val mapped: ByteArray
                    var i8: Int
                    // The parity of the counter picks whether the copy starts at index 0 or index
                    // 1.
                    if (i6 % 2 != 0) {
                        length = bytes.size
                        mapped = ByteArray(length)
                        i8 = 1
                    } else {
                        length = bytes.size
                        mapped = ByteArray(length)
                        i8 = 0
                    }
                    while (i8 < length) {
                        val i9 = flowStateB + 89
                        flowStateA = i9 % 128
                        val i10 = i9 % 2
                        val b1 = bytes[i8]
                        val byteValue = try {
                            var method: Any? = ResourceLoader.methodCache.get(1171720152)
                            if (method == null) {
                                val loaded = ResourceLoader.loadClass(
                                    AndroidCharacter.getMirror('0').code + 298,
                                    (54151 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toChar(),
                                    Color.blue(0) + 27
                                ) as Class<*>
                                val b2: Byte = 0
                                val b3: Byte = b2
                                method = loaded.getMethod(
                                    decodeName(b2.toShort(), b3.toInt(), (b3 - 1).toByte().toInt()),
                                    Int::class.javaPrimitiveType
                                )
                                ResourceLoader.methodCache.put(1171720152, method)
                            }
                            (method as Method).invoke(null, b1.toInt()) as Byte
                        } catch (e: Throwable) {
                            val cause = e.cause
                            if (cause != null) {
                                throw cause
                            }
                            throw e
                        }
                        mapped[i8] = byteValue
                        i8++
                    }
                    val i9 = flowStateB + 77
                    flowStateA = i9 % 128
                    val i10 = i9 % 2
                    bytes = mapped
                }
                // With a byte table, the length is the entry at an index from a reflected (i2,
                // segmentOffset) call combined with segmentKey. Without one, it is the short at i2
                // plus the unmasked offset, plus the unmasked key.
                if (bytes != null) {
                    val i8 = flowStateA + 33
                    flowStateB = i8 % 128
                    val i9: Int
                    // The parity of flowStateA + 33 picks between two ways of combining the entry
                    // and the key.
                    if (i8 % 2 == 0) {
                        val table = segmentBytes
                        val offset = segmentOffset
                        val intValue1 = try {
                            var method: Any? = ResourceLoader.methodCache.get(-1649818114)
                            if (method == null) {
                                val loaded = ResourceLoader.loadClass(
                                    View.combineMeasuredStates(0, 0) + 1199,
                                    (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar(),
                                    20 - (ViewConfiguration.getJumpTapTimeout() shr 16)
                                ) as Class<*>
                                val b1 = (seedBytes!![1] + 1).toByte()
                                val b2: Byte = 0
                                method = loaded.getMethod(
                                    decodeName(b1.toShort(), b2.toInt(), (b2 - 1).toByte().toInt()),
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ResourceLoader.methodCache.put(-1649818114, method)
                            }
                            (method as Method).invoke(null, i2, offset) as Int
                        } catch (e: Throwable) {
                            val cause = e.cause
                            if (cause != null) {
                                throw cause
                            }
                            throw e
                        }
                        i9 = (table!![intValue1] % -3207193224074084539L).toInt().toByte() -
                                (segmentKey / -3207193224074084539L).toInt()
                    } else {
                        val table = segmentBytes
                        val offset = segmentOffset
                        val intValue1 = try {
                            var method: Any? = ResourceLoader.methodCache.get(-1649818114)
                            if (method == null) {
                                val i10 = 1199 - (ViewConfiguration.getLongPressTimeout() shr 16)
                                val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                                val loaded = ResourceLoader.loadClass(
                                    i10,
                                    ((if (globalActionKeyTimeout < 0L) -1
                                    else if (globalActionKeyTimeout == 0L) 0 else 1) - 1).toChar(),
                                    View.MeasureSpec.getSize(0) + 20
                                ) as Class<*>
                                val b1 = (seedBytes!![1] + 1).toByte()
                                val b2: Byte = 0
                                method = loaded.getMethod(
                                    decodeName(b1.toShort(), b2.toInt(), (b2 - 1).toByte().toInt()),
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ResourceLoader.methodCache.put(-1649818114, method)
                            }
                            (method as Method).invoke(null, i2, offset) as Int
                        } catch (e: Throwable) {
                            val cause = e.cause
                            if (cause != null) {
                                throw cause
                            }
                            throw e
                        }
                        // XOR with SEGMENT_MASK and narrowing to Byte before adding the unmasked
                        // key.
                        i9 = (table!![intValue1].toLong() xor SEGMENT_MASK).toInt().toByte() +
                                (segmentKey.toLong() xor SEGMENT_MASK).toInt()
                    }
                    // Narrowing to Byte keeps the length in -128..127; a result of zero or less
                    // makes the method return an empty string.
                    intValue = i9.toByte().toInt()
                } else {
                    // The short result is narrowed twice, so the length stays in the Short range.
                    intValue = ((segmentShorts!![i2 + (segmentOffset.toLong() xor SEGMENT_MASK).toInt()].toLong()
                            xor SEGMENT_MASK).toInt().toShort() + (segmentKey.toLong() xor SEGMENT_MASK).toInt())
                        .toShort().toInt()
                }
            }
            // Only a positive length produces output; otherwise the empty builder is returned.
            if (intValue > 0) {
                // Start position is i2 + length - 2 + unmasked offset, plus 1 when the length came
                // from the tables. For i2 = 10, length 5, offset 0 and i4 = 1, the position is 14.
                val i5 = i2 + intValue - 2 + (segmentOffset.toLong() xor SEGMENT_MASK).toInt()
                val i6: Int
                if (i4 != 0) {
                    val i7 = flowStateB + 61
                    flowStateA = i7 % 128
                    val i8 = i7 % 2
                    i6 = 1
                } else {
                    i6 = 0
                }
                // The position is written to state before the reflected call, so that call reads
                // the starting point from it.
                state.position = i5 + i6
                val seed = segmentSeed
                // A reflected helper takes state, i, segmentSeed and the builder. Its result is
                // cast to StringBuilder and receives state.current as the first character.
                val appended = try {
                    var method: Any? = ResourceLoader.methodCache.get(-986246764)
                    if (method == null) {
                        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val loaded = ResourceLoader.loadClass(
                            (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1) + 1041,
                            (40755 - (ViewConfiguration.getWindowTouchSlop() shr 8)).toChar(),
                            (ViewConfiguration.getScrollBarSize() shr 8) + 20
                        ) as Class<*>
                        val b1: Byte = 1
                        val b2 = (b1 - 1).toByte()
                        method = loaded.getMethod(
                            decodeName(b1.toShort(), b2.toInt(), (b2 - 1).toByte().toInt()),
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Any::class.java
                        )
                        ResourceLoader.methodCache.put(-986246764, method)
                    }
                    (method as Method).invoke(null, state, i, seed, builder)
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
                (appended as StringBuilder).append(state.current)
                // Each later character is built from the previous one, so this seeds the chain.
                state.previous = state.current
                // This masked copy is only tested for null to pick the table; the loop below reads
                // segmentBytes or segmentShorts directly.
                var bytes = segmentBytes
                if (bytes != null) {
                    val i8 = flowStateA + 105
                    flowStateB = i8 % 128
                    val length: Int
                    val mapped: ByteArray
                    if (i8 % 2 == 0) {
                        length = bytes.size
                        mapped = ByteArray(length)
                    } else {
                        length = bytes.size
                        mapped = ByteArray(length)
                    }
                    // XORs each byte with SEGMENT_MASK and keeps the low 8 bits.
                    for (i9 in 0 until length) {
                        val i10 = flowStateA + 53
                        flowStateB = i10 % 128
                        val i11 = i10 % 2
                        mapped[i9] = (bytes[i9].toLong() xor SEGMENT_MASK).toInt().toByte()
                    }
                    bytes = mapped
                }
                val i8: Int
                // i8 is 1 when a byte table exists, which makes the loop read segmentBytes;
                // otherwise it reads segmentShorts.
                if (bytes == null) {
                    i8 = 0
                } else {
                    val i9 = flowStateB + 93
                    flowStateA = i9 % 128
                    val i10 = i9 % 2
                    i8 = 1
                }
                // Count starts at 1 because one character is already appended, so the loop adds
                // length - 1 more. For a length of 4, the reflected call gives 1 and the loop
                // gives 3.
                state.count = 1
                while (state.count < intValue) {
                    if (i8 != 0) {
                        val i9 = flowStateA + 91
                        flowStateB = i9 % 128
                        val i10 = i9 % 2
                        // Reads the table backwards through the post-decrement. Each character is
                        // the previous code plus ((entry + s) narrowed, XOR b).
                        val b1 = (segmentBytes!![state.position--].toLong() xor SEGMENT_MASK).toInt().toByte()
                        state.current = (state.previous.code + ((b1 + s).toByte().toInt() xor b.toInt())).toChar()
                    } else {
                        // The same step with the short table, narrowing to Short instead of Byte.
                        val s1 = (segmentShorts!![state.position--].toLong() xor SEGMENT_MASK).toInt().toShort()
                        state.current = (state.previous.code + ((s1 + s).toShort().toInt() xor b.toInt())).toChar()
                    }
                    builder.append(state.current)
                    state.previous = state.current
                    state.count++
                }
            }
            // The builder holds exactly intValue characters when intValue is positive, and nothing
            // otherwise.
            return builder.toString()
        }

        // Builds the name of a reflected method from the seed bytes
        private fun decodeName(s: Short, i: Int, i1: Int): String {
            // Returns a name of i * 3 + 1 characters. Byte k is s + 67 plus the sum of seed bytes
            // at indexes i1 + 5 through i1 + 4 + k.
            val bs = seedBytes
            var i2 = i1 + 4
            var i3 = s + 67
            // Every caller here passes i = 0, so the name is one character built from s + 67 alone
            // and no seed byte is read.
            val i4 = i * 3 + 1
            val bs1 = ByteArray(i4)
            val i5 = i4 - 1
            var i6: Int
            // Without seedBytes, i1 + 4 is added to the first byte; a name longer than one
            // character would then reach the seedBytes!! read.
            if (bs == null) {
                i3 += i2
                i6 = 0
            } else {
                i6 = 0
            }
            while (true) {
                // The index moves before each stored byte, so the first seed byte added is at i1 +
                // 5; for the callers' i1 of -1, that is index 4.
                i2++
                bs1[i6] = i3.toByte()
                // Stops once the last slot is written, so the seed byte after the final character
                // is never read.
                if (i6 == i5) {
                    // The String(bytes, hibyte) constructor with hibyte 0 maps each byte to the
                    // char with the same low 8 bits, so negative bytes become 128..255.
                    return java.lang.String(bs1, 0).toString()
                }
                i6++
                i3 += bs!![i2]
            }
        }
    }

    /**
     * Makes TapAndPaySetup instances and moves its own counter each time; the instance static
     * field holds one factory.
     */
    class SetupFactory private constructor() {

        constructor(marker: Byte) : this()

        companion object {
            // Written by create as (provisionInfo + 109) modulo 128; its initial value is 1.
            private var indexB: Int = 1
            // Read by create as the base of the counter update.
            private var provisionInfo: Int = 0

            // Builds a new TapAndPaySetup with the marker constructor, updates indexB and returns
            // the new instance.
            @kotlin.jvm.JvmStatic
            fun create(): TapAndPaySetup {
                val tapAndPaySetup: TapAndPaySetup = TapAndPaySetup(0.toByte())
                var indexA: Int = provisionInfo
                val i1: Int = indexA and 109
                // The bit steps add 109 plus 1: XOR plus twice the AND equals the sum, and
                // subtracting the inverse adds one more. With provisionInfo 0, indexA becomes 110.
                indexA = ((indexA or 109) and i1.inv()) - (-(-(i1.shl(1)))).inv()
                val indexA2: Int = indexA - 1
                // After the minus 1, indexB is (provisionInfo + 109) modulo 128, so it is 109
                // while provisionInfo is 0.
                indexB = indexA2 % 128
                val modVal = indexA2 % 2
                return tapAndPaySetup
            }
        }
    }
}
