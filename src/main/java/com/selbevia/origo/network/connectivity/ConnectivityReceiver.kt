/*
 * Reports network connectivity to a single shared listener whenever the receiver gets a broadcast.
 * onReceive reads the listener, hasConnectivity gets a ConnectivityManager by a service name that
 * decodeString produces, and hasActiveTransport inspects the active network's transports. All
 * state lives in the companion object, so every receiver instance shares one listener and one set
 * of counters. Most methods advance the tick/tock counters and, depending on their parity,
 * continue or throw, so an outcome depends on which calls ran before. decodeString resolves helper
 * methods by reflection through ResourceLoader and caches them, with decodeChars supplying the
 * method names.
 */
package com.selbevia.origo.network.connectivity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.guard.runtime.DecodeState
import com.guard.runtime.loader.ResourceLoader
import java.lang.reflect.Method

/**
 * Instances hold no state of their own; onReceive works entirely through the companion's static
 * fields.
 */
class ConnectivityReceiver : BroadcastReceiver() {

    companion object ListenerRegistry {
        /**
         * Source bytes for decodeChars, which reads it only when asked for more than one byte.
         */
        private var encodedBytes: ByteArray? = null

        private var byteSeed = 0

        /**
         * Passed through a reflective method in decodeString to get the offset subtracted from
         * each decoded character.
         */
        private var seedValue = 0

        /**
         * Lookup table indexed by shifted input codes; decodeString maps every entry through a
         * reflective call before using it.
         */
        private var charTable: CharArray? = null

        /**
         * Together with flagEnabled this picks decodeString's input: flagEnabled true uses the
         * plainText bytes, otherwise this flag chooses between keyStr chars and the str int array.
         */
        private var useByteStrings = false

        /**
         * One listener for the whole process; a later register or setListener call replaces it,
         * and null is allowed, in which case onReceive returns without notifying anyone.
         */
        private var listener: ConnectivityListener? = null

        private var flagEnabled = false

        // Rotating counters; some parity states deliberately fail with an exception.
        private var decodeTick = 0

        private var decodeTock = 0

        /**
         * tick and tock are updated by nearly every method here and in onReceive; each update
         * takes a non-negative sum % 128, so they stay in 0..127.
         */
        private var tick = 0

        private var tock = 0

        /**
         * Read by register, where its sum with 81 decides whether register throws.
         */
        private var version: Int = 1
        private var state: Int = 0

        /**
         * Order matters: initData and the counter resets run before initFields, and the last step
         * leaves tock at 79 because tick is 0 at that point.
         */
        init {
            initData()
            decodeTick = 0
            decodeTock = 1
            tick = 0
            tock = 1
            initFields()
            val result = tick + 79
            tock = result % 128
        }

        fun register(listener: ConnectivityListener?) {
            val current = version
            // The expression equals current + 0x51, since (a or b) * 2 - (a xor b) = a + b; with
            // version 1 this gives 82, so state becomes 82, the marker is 66 and register does not
            // throw.
            val sum = ((current or 0x51) shl 1) - (current xor 0x51)
            state = sum % 128
            val marker = if (sum % 2 != 0) 54 else 66
            // The listener is stored before the parity check, so even when register throws, the
            // new listener is already in place.
            setListener(listener)
            if (marker == 54) {
                throw ArithmeticException("/ by zero")
            }
        }

        fun setListener(listener: ConnectivityListener?) {
            val start = tock
            tick = (start + 17) % 128
            ListenerRegistry.listener = listener
            // With tock at 79 from init, next is 140, which is even, so tick becomes 12 and no
            // exception is thrown; an odd next throws after the listener was assigned.
            val next = start + 61
            tick = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
        }

        /**
         * Returns the transport check for the manager taken from the context; the shift passed to
         * decodeString depends on the parity of tick + 13 and on how the process CPU time compares
         * with 0 or 1.
         */
        private fun hasConnectivity(context: Context): Boolean {
            val index = tick + 13
            tock = index % 128
            val out = arrayOfNulls<Any>(1)
            if (index % 2 != 0) {
                val elapsedCpuTime = Process.getElapsedCpuTime()
                decodeString(128 - elapsedCpuTime.compareTo(0L), null, null, "", out)
            } else {
                val elapsedCpuTime = Process.getElapsedCpuTime()
                decodeString(25385 shl elapsedCpuTime.compareTo(1L), null, null, "", out)
            }
            // The decoded string is interned and used as the system-service name; a service of
            // another type fails the cast with ClassCastException.
            val manager = context.getSystemService((out[0] as String).intern()) as ConnectivityManager
            val connected = hasActiveTransport(manager)
            val next = tick + 123
            tock = next % 128
            return connected
        }

        /**
         * Returns false with no active network or no capabilities and true for Wi-Fi or cellular;
         * an Ethernet-only network gets a value that depends on counter parity.
         */
        private fun hasActiveTransport(manager: ConnectivityManager): Boolean {
            val number = tock + 25
            tick = number % 128
            val network: Network = manager.activeNetwork ?: run {
                val next = tick + 49
                tock = next % 128
                return false
            }
            val capabilities = manager.getNetworkCapabilities(network) ?: return false
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))
                return true
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
                return true
            val isTransport = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
            if (!isTransport) {
                return false
            }
            // Ethernet case: the result is true only when tock + 71 is even, and the method throws
            // when (tock + 71) % 128 + 97 is even; for example, tock 1 gives next 72 and display
            // 169, which is odd, so it returns true.
            val next = tock + 71
            var display = next % 128
            tick = display
            val value = next % 2 == 0
            display += 97
            tock = display % 128
            if (display % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
            return value
        }

        // Decodes a string from the char, int or byte input using the char table and seed offset.
        private fun decodeString(shift: Int, str: IntArray?, keyStr: String?, plainText: String?, out: Array<Any?>) {
            // Throws at once when decodeTick + 57 is even, before any decoding happens.
            val start = decodeTick + 57
            decodeTock = start % 128
            if (start % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
            val bytes = plainText?.toByteArray(charset("ISO-8859-1"))
            val key: CharArray? = keyStr?.toCharArray()
            val data = DecodeState()
            var table = charTable
            if (table != null) {
                val mapped = CharArray(table.size)
                for (position in table.indices) {
                    val code = table[position]
                    mapped[position] = try {
                        // Each reflective helper is looked up once and stored in
                        // ResourceLoader.methodCache under a fixed integer key, so later calls
                        // reuse the cached Method; its name comes from decodeChars.
                        var method = ResourceLoader.methodCache.get(-2026366502)
                        if (method == null) {
                            val holder = ResourceLoader.loadClass(
                                TextUtils.indexOf("", '0', 0) + 1140,
                                (Color.alpha(0) + 30530).toChar(),
                                21 - SystemClock.elapsedRealtimeNanos().compareTo(0L)
                            ) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeChars(0, 0, 0, nameOut)
                            method = holder.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                            ResourceLoader.methodCache.put(-2026366502, method)
                        }
                        (method as Method).invoke(null, code.code) as Char
                    } catch (e: Throwable) {
                        // Reflective invoke wraps the helper's exception, and rethrowing the cause
                        // surfaces the helper's own exception instead of the wrapper.
                        throw e.cause ?: e
                    }
                }
                table = mapped
            }
            val seed = seedValue
            val offset: Int = try {
                var method = ResourceLoader.methodCache.get(183707916)
                if (method == null) {
                    val holder = ResourceLoader.loadClass(
                        692 - (Process.myTid() shr 22),
                        Drawable.resolveOpacity(0, 0).toChar(),
                        19 - (KeyEvent.getMaxKeyCode() shr 16)
                    ) as Class<*>
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeChars(0, 3, 0, nameOut)
                    method = holder.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                    ResourceLoader.methodCache.put(183707916, method)
                }
                (method as Method).invoke(null, seed) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // initFields sets flagEnabled to true during class initialisation, so with that setup
            // the plainText byte path at the end is the one taken.
            if (!flagEnabled) {
                if (useByteStrings) {
                    data.length = key!!.size
                    val result = CharArray(data.length)
                    data.position = 0
                    // position is not incremented in this loop; it advances only if the reflective
                    // call, which receives data twice, changes it.
                    while (data.position < data.length) {
                        val index = decodeTick + 7
                        decodeTock = index % 128
                        result[data.position] =
                            (table!![key[data.length - 1 - data.position].code - shift].code - offset).toChar()
                        try {
                            var method = ResourceLoader.methodCache.get(-772263404)
                            if (method == null) {
                                val holder = ResourceLoader.loadClass(
                                    Color.blue(0) + 1061,
                                    (13859 - (ViewConfiguration.getLongPressTimeout() shr 16)).toChar(),
                                    19 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
                                ) as Class<*>
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeChars(0, 2, 0, nameOut)
                                method = holder.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                                ResourceLoader.methodCache.put(-772263404, method)
                            }
                            (method as Method).invoke(null, data, data)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        val next = decodeTock + 91
                        decodeTick = next % 128
                    }
                    out[0] = String(result)
                    return
                }
                data.length = str!!.size
                val result = CharArray(data.length)
                data.position = 0
                while (data.position < data.length) {
                    result[data.position] =
                        (table!![str[data.length - 1 - data.position] - shift].code - offset).toChar()
                    data.position++
                }
                val stringResult = String(result)
                val index = decodeTock + 51
                decodeTick = index % 128
                // The built string is stored only when decodeTock + 51 is even; otherwise a
                // NullPointerException is thrown and out[0] stays unset.
                if (index % 2 == 0) {
                    out[0] = stringResult
                    return
                }
                throw NullPointerException()
            }
            val index = decodeTick + 99
            decodeTock = index % 128
            // bytes is null when plainText is null, so this path needs a non-null plainText.
            data.length = bytes!!.size
            val result = CharArray(data.length)
            data.position = 0
            while (data.position < data.length) {
                result[data.position] =
                    (table!![bytes[data.length - 1 - data.position] + shift].code - offset).toChar()
                try {
                    var method = ResourceLoader.methodCache.get(-772263404)
                    if (method == null) {
                        val holder = ResourceLoader.loadClass(
                            ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L) + 1062,
                            (ImageFormat.getBitsPerPixel(0) + 13860).toChar(),
                            19 - KeyEvent.getDeadChar(0, 0)
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeChars(0, 2, 0, nameOut)
                        method = holder.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        ResourceLoader.methodCache.put(-772263404, method)
                    }
                    (method as Method).invoke(null, data, data)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            out[0] = String(result)
        }

        private fun initData() {
            encodedBytes = ByteArray(0)
            byteSeed = 157
        }

        /**
         * Builds 1 - length * 3 bytes: the first is 111 - key, and each later one adds the next
         * encodedBytes value, starting at index 4 - dataIndex * 2. With length 0 only one byte is
         * made and the loop returns on its first pass without reading encodedBytes; for example,
         * key 3 gives the single byte 108.
         */
        private fun decodeChars(dataIndex: Short, key: Int, length: Byte, output: Array<Any?>) {
            var counter = 4 - dataIndex * 2
            var outputIndex = 111 - key
            val destination = ByteArray(1 - length * 3)
            var destIndex = -1
            val limit = destination.size - 1
            // When encodedBytes is null, the start index and first byte are adjusted, but the loop
            // still reads encodedBytes if more than one byte is needed.
            if (encodedBytes == null) {
                counter++
                outputIndex += limit
                destIndex = -1
            }
            while (true) {
                destIndex++
                destination[destIndex] = outputIndex.toByte()
                if (destIndex == limit) {
                    // The hibyte constructor with 0 turns each byte b into the char b & 0xFF.
                    output[0] = java.lang.String(destination, 0)
                    return
                }
                outputIndex += encodedBytes!![counter++]
            }
        }

        /**
         * Called from the init block after initData; it sets the seed, switches decodeString to
         * the byte path and replaces the char table.
         */
        internal fun initFields() {
            seedValue = 1717511349
            useByteStrings = true
            charTable = CharArray(0)
            flagEnabled = true
        }
    }

    /**
     * Callback that receives the result of each connectivity check.
     */
    interface ConnectivityListener {
        fun onStateChanged(connected: Boolean)
    }

    /**
     * The intent's action and extras are never read, so every broadcast triggers a fresh query.
     * The call goes ahead only when tock + 39 is even (tock 79 gives 118); an odd sum throws
     * NullPointerException.
     */
    override fun onReceive(context: Context, intent: Intent) {
        val index = tock + 39
        tick = index % 128
        if (index % 2 == 0) {
            val current = listener
            // With no listener registered, the broadcast is ignored after tick is updated.
            if (current == null) {
                val skip = tock + 37
                tick = skip % 128
                return
            }
            val next = tick + 87
            tock = next % 128
            current.onStateChanged(hasConnectivity(context))
            return
        }
        throw NullPointerException()
    }
}
