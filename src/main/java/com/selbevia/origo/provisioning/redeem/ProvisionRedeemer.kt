/*
 * Sends a device's provisioning redeem request to the server and sends the result either to a
 * provisioning callback or to a setup-failure callback. startRedeem checks connectivity, builds a
 * JSON body from device capabilities, wallet data and the push id, and posts it through ApiClient
 * with a version header. handleResponse sorts the reply by HTTP code, and reportStatus turns error
 * bodies into a SetupStatus. All callback work is posted onto MainScope coroutines. The constant
 * strings, header values and reflected method names are built at run time by the decode helpers in
 * the companion object.
 */
package com.selbevia.origo.provisioning.redeem

import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.net.ConnectivityManager
import android.os.Build
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.guard.cipher.BlockCipher
import com.guard.cipher.CharPairDecoder
import com.guard.cipher.CharTransform
import com.guard.cipher.runtime.ResourceLoader
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.selbevia.origo.OrigoMobileKeysImpl
import com.selbevia.origo.api.OrigoApplicationProperty
import com.selbevia.origo.api.OrigoMobileKeys
import com.selbevia.origo.api.OrigoMobileKeysApi
import com.selbevia.origo.api.ble.OrigoBleSupportHelper
import com.selbevia.origo.logger.OrigoLogger
import com.selbevia.origo.network.apiendpoint.PostFormEndpoint
import com.selbevia.origo.network.ApiClient
import com.selbevia.origo.provisioning.OrigoProvisioning
import com.selbevia.origo.provisioning.callback.ProvisioningCallback
import com.selbevia.origo.provisioning.data.request.Capabilities
import com.selbevia.origo.provisioning.data.request.DeviceProperties
import com.selbevia.origo.provisioning.data.request.GoogleWallet
import com.selbevia.origo.provisioning.data.request.IdentityPositioning
import com.selbevia.origo.provisioning.data.request.OrigoSdkProperties
import com.selbevia.origo.provisioning.data.request.ProvisonDataRequest
import com.selbevia.origo.provisioning.data.response.OrigoEndpointSetupErrorResponse
import com.selbevia.origo.provisioning.data.response.OrigoProvisionErrorResponse
import com.selbevia.origo.provisioning.data.response.OrigoProvisionResponse
import com.selbevia.origo.provisioning.data.response.ResponseHeader
import com.selbevia.origo.wallet.features.getScreenLayoutFeatureName
import com.selbevia.origo.wallet.features.hasHardwareFeature
import com.selbevia.origo.wallet.features.hasSoftwareFeature
import com.selbevia.origo.wallet.listener.OrigoEndPointSetupCallback
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import okhttp3.Response
import org.slf4j.Logger
import java.lang.reflect.Method

/**
 * Holds only the Context, which is used for the connectivity check and the device-feature queries.
 * All header and key strings are decoded once per instance when it is constructed, and interned so
 * that equal values share one String.
 */
internal class ProvisionRedeemer(private val context: Context) {
	/**
	 * Each of these fields is fixed for the instance's lifetime and is read only by
	 * buildRequestJson, headers and startRedeem. walletKey and sdkHeaderName come from identical
	 * decodeMixed calls, so they always hold equal strings.
	 */
	private val acceptHeader =
		decodePairs("", 4 - TextUtils.getOffsetBefore("", 0)).intern()
	private val walletKey =
		decodeMixed("", 1 - View.getDefaultSize(0, 0)).intern()
	private val authHeader =
		decodeMixed("", KeyEvent.keyCodeFromString("") + 1).intern()
	private val walletName =
		decodeMixed("", 1 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)).intern()
	private val contentTypeHeader =
		decodeMixed("", (ViewConfiguration.getKeyRepeatDelay() shr 16) + 1).intern()
	private val headerName =
		decodeMixed("", -ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L)).intern()
	private val sdkHeaderName =
		decodeMixed("", 1 - View.getDefaultSize(0, 0)).intern()
	/**
	 * The OS version is a decoded prefix followed by Build.VERSION.RELEASE. The StringBuilder
	 * capacity is only an initial size, so a longer release string still fits.
	 */
	private val deviceOsVersion =
		StringBuilder(24)
			.append(decodeMixed("", 1 - (KeyEvent.getMaxKeyCode() shr 16)).intern())
			.append(Build.VERSION.RELEASE)
			.toString()
	private val positioningKey =
		decodePairs("", 12 - SystemClock.elapsedRealtimeNanos().compareTo(0L)).intern()

	/**
	 * The entry point for one redeem attempt. It makes exactly one network call, or reports one
	 * NETWORK_ERROR when no connection is found. A null redeemCallback means failures are dropped
	 * silently, while success always goes to provisioningCallback from handleResponse.
	 */
	fun startRedeem(
		jsonWalletId: String,
		deviceId: String,
		redeemCallback: OrigoEndPointSetupCallback?,
		mandatoryProperties: Array<OrigoApplicationProperty>,
		provisioningCallback: ProvisioningCallback,
	) {
		if (isNetworkAvailable) {
			// If no property has the PUSH_ID key, an empty string is sent instead of failing. The
			// key is compared by reference, and find takes the first match if there are
			// duplicates.
			val jsonPushId =
				mandatoryProperties.find { it.pushKey() === OrigoApplicationProperty.Key.PUSH_ID }?.value() ?: ""
			val request =
				PostFormEndpoint(
					buildRequestJson(jsonWalletId, deviceId, jsonPushId),
					headers,
				)

			// The completion lambda runs on whatever thread ApiClient uses. For that reason every
			// callback further down is posted to MainScope rather than called directly.
			ApiClient.getInstance().sendAsync(request) { responseCode, response, _ ->
				handleResponse(redeemCallback, provisioningCallback, responseCode, response)
			}
		} else {
			logger.debug(decodePairs("", 13 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).intern())
			// The offline failure is reported on the calling thread, unlike the network-path
			// failures, which go through MainScope.
			redeemCallback?.onRedeemSetupFailed(
				OrigoEndpointSetupErrorResponse(
					OrigoProvisioning.SetupStatus.NETWORK_ERROR,
				),
			)
		}
	}

	/**
	 * Computed again on every read, so it reflects connectivity at the moment startRedeem runs. It
	 * counts only an active network that reports itself connected; a missing active network counts
	 * as offline.
	 */
	private val isNetworkAvailable: Boolean
		get() {
			val connectivityManager =
				context.getSystemService(
					decodeMixed("", 1 - (ViewConfiguration.getLongPressTimeout() shr 16)).intern(),
				) as ConnectivityManager
			val activeNetwork = connectivityManager.activeNetworkInfo
			return activeNetwork?.isConnected == true
		}

	/**
	 * Built fresh for each request. It carries a single header whose value is the SDK version from
	 * OrigoMobileKeysApi followed by a decoded suffix. For example, if the version is "1.2.3", the
	 * value is "1.2.3" plus that suffix.
	 */
	private val headers: ArrayList<Pair<String, String>>
		get() {
			val headers: ArrayList<Pair<String, String>> = ArrayList()
			val version = OrigoMobileKeysApi.getInstance().origoVersion
			val platform =
				StringBuilder(25).append(version).append(
					decodePairs("", 9 - View.MeasureSpec.getSize(0)).intern(),
				).toString()
			headers.add(Pair(headerName, platform))
			return headers
		}

	/**
	 * Builds the whole request body as a JSON string. Gson serializes ProvisonDataRequest field by
	 * field, so the JSON keys follow that class's field names. Gson's default settings leave out
	 * null fields.
	 */
	private fun buildRequestJson(
		jsonWalletId: String,
		deviceId: String,
		jsonPushId: String,
	): String {
		// BLE support is read from the hardware on every call, so the request reflects the current
		// device.
		val bleFeatureEnabled = OrigoBleSupportHelper.hardwareSupportsBle(context)
		val deviceProperties =
			with(context) {
				val softwareFeature = hasSoftwareFeature(this)
				val hardwareFeature = hasHardwareFeature(this)
				// hardwareSecureElement is always sent as true. The software-feature result fills
				// both embeddedSecureElement and hceTransport, so those two flags always match.
				DeviceProperties(
					Capabilities(
						bleFeatureEnabled,
						hardwareFeature,
						hardwareSecureElement = true,
						embeddedSecureElement = softwareFeature,
						hceTransport = softwareFeature,
					),
					deviceType = getScreenLayoutFeatureName(this),
					manufacturer = Build.MANUFACTURER,
					model = Build.MODEL,
					osVersion = deviceOsVersion,
				)
			}

		// walletKey is placed in both the wallet block and the positioning block, so the server
		// receives the same value in both.
		val wallet = GoogleWallet(walletName, deviceId, walletKey)
		val identityPositioning = IdentityPositioning(positioningKey, walletKey)
		// Always exactly three entries, in this order.
		val header = listOf(sdkHeaderName, acceptHeader, authHeader)
		val request =
			ProvisonDataRequest(
				OrigoMobileKeysApi.getInstance().applicationId,
				deviceProperties,
				wallet,
				jsonWalletId,
				header,
				OrigoSdkProperties(OrigoMobileKeysApi.getInstance().origoVersion),
				jsonPushId,
				identityPositioning,
			)
		val gson =
			Gson()
		return gson.toJson(request).toString()
	}

	/**
	 * Maps the HTTP result to one outcome. Success is only a 201 whose body parses and has
	 * provisioning data with a wallet or positioning part; every other path ends in
	 * onRedeemSetupFailed.
	 */
	private fun handleResponse(
		redeemCallback: OrigoEndPointSetupCallback?,
		provisioningCallback: ProvisioningCallback,
		responseCode: Int,
		response: Response?,
	) {
		// A null Response means no HTTP reply was available. That is reported as UNKNOWN_ERROR,
		// and the decoded message goes only to the log.
		if (response == null) {
			reportUnknownError(decodePairs("", 19 - TextUtils.indexOf("", '0')).intern(), redeemCallback)
			return
		}
		val responseBody = response.body
		// string() reads the body stream, so the body is consumed here once and later steps use
		// only responseString.
		val responseString = responseBody?.string()
		if (responseString == null || responseBody == null) {
			reportUnknownError(decodePairs("", PointF.length(0.0f, 0.0f).compareTo(0.0f) + 19).intern(),
				redeemCallback,
			)
			return
		}
		// Only 400 passes a null explicitStatus, which makes reportStatus parse the body for a
		// sub-status. 403, 500 and every other code map straight to a fixed status without reading
		// the body.
		when (responseCode) {
			403 ->
				reportStatus(
					responseString = responseString,
					redeemCallback = redeemCallback,
					explicitStatus = OrigoProvisioning.SetupStatus.INVALID_APPLICATION_ID,
				)

			400 ->
				reportStatus(
					responseString = responseString,
					redeemCallback = redeemCallback,
					explicitStatus = null,
				)

			201 -> {
				val provisionResponse =
					try {
						// serializeNulls affects only writing JSON, not this fromJson read. A
						// malformed body throws JsonSyntaxException, which ends the handler with
						// UNKNOWN_ERROR.
						GsonBuilder()
							.serializeNulls()
							.create()
							.fromJson(responseString, OrigoProvisionResponse::class.java)
					} catch (e: JsonSyntaxException) {
						reportUnknownError(
							decodePairs("", (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 20).intern(),
							redeemCallback,
						)
						return
					}
				// fromJson returns null for an empty body, so a 201 with no content takes the
				// INTERNAL_SERVER_ERROR branch below.
				val provisionData = provisionResponse?.provisioningData

				if (provisionData == null) {
					reportStatus(
						responseString = responseString,
						redeemCallback = redeemCallback,
						explicitStatus = OrigoProvisioning.SetupStatus.INTERNAL_SERVER_ERROR,
					)
				} else if (provisionData.googleWallet != null) {
					// When both googleWallet and origoPositioningResponse are present, Google
					// Wallet wins because it is checked first. The success callback runs on the
					// ApiClient thread, not through MainScope.
					provisioningCallback.onProvisionResponse(OrigoMobileKeys.Target.GOOGLE_WALLET, provisionResponse)
				} else if (provisionData.origoPositioningResponse != null) {
					provisioningCallback.onProvisionResponse(OrigoMobileKeys.Target.OIP, provisionResponse)
				} else {
					reportStatus(
						responseString = responseString,
						redeemCallback = redeemCallback,
						explicitStatus = OrigoProvisioning.SetupStatus.UNKNOWN_ERROR,
					)
				}
			}

			500 ->
				reportStatus(
					responseString = responseString,
					redeemCallback = redeemCallback,
					explicitStatus = OrigoProvisioning.SetupStatus.INTERNAL_SERVER_ERROR,
				)

			else ->
				reportStatus(
					responseString = responseString,
					redeemCallback = redeemCallback,
					explicitStatus = OrigoProvisioning.SetupStatus.UNKNOWN_ERROR,
				)
		}
	}

	/**
	 * Reports a failed redeem. A non-null explicitStatus skips body parsing entirely. Otherwise
	 * the error body's subStatusCode picks the status, and one code starts provisioning again
	 * instead of failing.
	 */
	private fun reportStatus(
		redeemCallback: OrigoEndPointSetupCallback?,
		responseString: String,
		explicitStatus: OrigoProvisioning.SetupStatus?,
	) {
		// The cast requires the registered implementation to be an OrigoMobileKeysImpl. Any other
		// type throws ClassCastException on the calling thread before any callback is sent.
		val origoMobileKeys = OrigoMobileKeysApi.getInstance().origoMobileKeysImpl as OrigoMobileKeysImpl
		if (explicitStatus != null) {
			// The stored environment is cleared before the callback is invoked, so the callback
			// always sees it already cleared.
			MainScope().launch {
				origoMobileKeys.clearLastStoredEnvironment()
				redeemCallback?.onRedeemSetupFailed(OrigoEndpointSetupErrorResponse(explicitStatus))
			}
			return
		}

		var errorResponse: ResponseHeader? = null
		try {
			// errorResponse stays null if parsing fails, if the body is empty, or if it has no
			// responseHeader. The main-thread block below treats all three cases as UNKNOWN_ERROR.
			errorResponse =
				GsonBuilder()
					.serializeNulls()
					.create()
					.fromJson(responseString, OrigoProvisionErrorResponse::class.java)
					?.responseHeader

			// Error handling, parse the responseString and report to the redeemer
			logger.debug(
				errorResponse?.statusMessage ?: decodePairs("", 18 - MotionEvent.axisFromString("")).intern(),
			)
		} catch (e: JsonSyntaxException) {
			logger.debug(e.message)
		}

		// The parsed header is copied into a local val, so the coroutine uses one fixed value
		// while working out the status.
		MainScope().launch {
			val header = errorResponse
			if (header == null) {
				redeemCallback?.onRedeemSetupFailed(
					OrigoEndpointSetupErrorResponse(OrigoProvisioning.SetupStatus.UNKNOWN_ERROR),
				)
			} else {
				val subStatusCode = header.subStatusCode
				// This one decoded sub-status calls initProvision. It does not clear the
				// environment and does not call redeemCallback, so the caller hears nothing from
				// this attempt.
				if (subStatusCode == decodeBlocks(intArrayOf(), 66 - AndroidCharacter.getMirror('0').code).intern()) {
					origoMobileKeys.initProvision()
				} else {
					// Every other sub-status clears the stored environment first, as the
					// explicit-status path does.
					origoMobileKeys.clearLastStoredEnvironment()
					// Each branch compares against a decoded, interned constant using ==, which is
					// equals in Kotlin. A sub-status matching none of them, including a null one,
					// becomes UNKNOWN_ERROR.
					val setupStatus =
						when (subStatusCode) {
							decodeBlocks(intArrayOf(), (ViewConfiguration.getKeyRepeatDelay() shr 16) + 22).intern() ->
								OrigoProvisioning.SetupStatus.INVALID_APPLICATION_ID
							decodeBlocks(intArrayOf(), 22 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).intern() ->
								OrigoProvisioning.SetupStatus.ISSUANCE_TOKEN_EXPIRED
							decodeBlocks(intArrayOf(), 23 - TextUtils.lastIndexOf("", '0', 0)).intern() ->
								OrigoProvisioning.SetupStatus.MULTIPLE_WALLET_NOT_SUPPORTED
							decodeBlocks(intArrayOf(), 22 - TextUtils.getOffsetBefore("", 0)).intern() ->
								OrigoProvisioning.SetupStatus.INVALID_ISSUANCE_TOKEN
							decodeBlocks(intArrayOf(), (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 20).intern() ->
								OrigoProvisioning.SetupStatus.UNSUPPORTED_REQUEST
							else -> OrigoProvisioning.SetupStatus.UNKNOWN_ERROR
						}
					redeemCallback?.onRedeemSetupFailed(OrigoEndpointSetupErrorResponse(setupStatus))
				}
			}
		}
	}

	/**
	 * Always reports UNKNOWN_ERROR to the caller. errorMsg is used only as the second argument of
	 * the debug log, so the caller never sees it.
	 */
	private fun reportUnknownError(errorMsg: String, redeemCallback: OrigoEndPointSetupCallback?) {
		MainScope().launch {
			redeemCallback?.onRedeemSetupFailed(
				OrigoEndpointSetupErrorResponse(
					OrigoProvisioning.SetupStatus.UNKNOWN_ERROR,
				),
			)
		}
		// The failure callback is queued before this log runs, but it executes later on the main
		// thread, so the log line can appear first.
		logger.debug(
			decodeMixed("", 1 - (Process.myTid() shr 22)).intern(),
			errorMsg,
		)
	}

	companion object {
		private val nameBytes = byteArrayOf()
		private const val nameSeed = 245

		/**
		 * Combined by xor with another constant before it is passed to CharTransform.expand. It is
		 * also passed unchanged as the third argument of the per-character reflected call.
		 */
		private const val mixKey = -2030964697972265777L
		/**
		 * The four pair keys split into two roles. Keys A and C are xored with the same long and
		 * then narrowed to a char for the shift-and-add terms, while keys B and D are passed as is
		 * to the reflected call.
		 */
		private const val pairKeyA = '\ud116'
		private const val pairKeyD = '\u9754'
		private const val pairKeyC = '\u847c'
		private const val pairKeyB = '\u264e'

		private val blockKeys = intArrayOf()
		private val blockNameBytes = byteArrayOf()

		init {
			ViewConfiguration.getPressedStateDuration()
		}

		/**
		 * A single logger shared by all instances. It is named after the simple class name.
		 */
		private val logger: Logger =
			OrigoLogger.getLoggerFactory().getLogger(ProvisionRedeemer::class.java.simpleName)

		// Looks up a method once, caches it and calls it statically, rethrowing the underlying cause on failure.
		private fun invokeCached(
			key: Int,
			lookup: () -> Method,
			vararg args: Any?,
		): Any? =
			try {
				// The lookup lambda runs only on a cache miss. After that the Method stored under
				// key is reused, and two call sites that share a key must return the same method.
				// Every call is static, with null as the receiver.
				val method = ResourceLoader.methodCache[key] ?: lookup().also { ResourceLoader.methodCache[key] = it }
				(method as Method).invoke(null, *args)
			} catch (e: Throwable) {
				// An InvocationTargetException is unwrapped, so callers see the exception the
				// target threw. Lookup failures that have no cause are rethrown unchanged.
				throw e.cause ?: e
			}

		/**
		 * Turns source into a char array expanded to length, and treats its first four chars as a
		 * key prefix. Each later char is xored with the key char at position % 4, transformed by a
		 * reflected call, and written back. Only the chars after the prefix are returned.
		 */
		private fun decodeMixed(source: String, length: Int): String {
			val chars = source.toCharArray()
			val state = CharTransform()
			val decoded = CharTransform.expand(mixKey xor 0xc4484fd203232644UL.toLong(), chars, length)
			// Decoding starts at index 4 because indexes 0 to 3 are the key read by position % 4.
			// For example, position 9 mixes with decoded[1].
			state.position = 4
			while (state.position < decoded.size) {
				state.offset = state.position - 4
				val index = state.position
				// mixed is the char xored with its key char, and offset is its distance past the
				// prefix. For example, position 6 gives offset 2.
				val mixed = (decoded[state.position].code xor decoded[state.position % 4].code).toLong()
				val offset = state.offset.toLong()
				decoded[index] =
					invokeCached(
						276012118,
						{
							val seedBits = (nameSeed and 3).toByte()
							val shift = (seedBits - 1).toByte()
							(ResourceLoader.loadClass(
								TextUtils.indexOf("", "", 0, 0) + 213,
								(ExpandableListView.getPackedPositionType(0L) + 57913).toChar(),
								MotionEvent.axisFromString("") + 27,
							) as Class<*>).getMethod(
								decodeName(seedBits.toInt(), shift.toInt(), shift.toInt()),
								Long::class.javaPrimitiveType,
								Long::class.javaPrimitiveType,
								Long::class.javaPrimitiveType,
							)
						},
						mixed,
						offset,
						mixKey,
					) as Char
				// Nothing else in the loop changes state.position, so the loop ends only if this
				// reflected call moves the position forward.
				invokeCached(
					679598407,
					{
						(ResourceLoader.loadClass(
							(Process.myTid() shr 22) + 1239,
							(ViewConfiguration.getLongPressTimeout() shr 16).toChar(),
							17 - (ViewConfiguration.getWindowTouchSlop() shr 8),
						) as Class<*>).getMethod("", Any::class.java, Any::class.java)
					},
					state,
					state,
				)
			}
			// Leaves out the four-char prefix, so the result has decoded.size minus 4 characters.
			return String(decoded, 4, decoded.size - 4)
		}

		/**
		 * Decodes source two chars at a time through 16 rounds. Each round updates the second char
		 * from the first, then the first from the new second. length then cuts the output, so it
		 * must be no larger than source's length.
		 */
		private fun decodePairs(source: String, length: Int): String {
			val chars = source.toCharArray()
			val state = CharPairDecoder()
			val out = CharArray(chars.size)
			state.index = 0
			val pair = CharArray(2)
			while (state.index < chars.size) {
				pair[0] = chars[state.index]
				// Each pass reads index and index + 1. source therefore needs an even length, and
				// the index has to move forward by two per pass.
				pair[1] = chars[state.index + 1]
				// sum starts at 58224 and drops by 40503 after each round. After round one it is
				// 17721, and after round two it is -22782. Each round mixes the current sum into
				// both halves.
				var sum = 58224
				for (round in 0 until 16) {
					val second = pair[1]
					val first = pair[0]
					// firstMix combines the first char plus sum with the first char shifted left
					// four bits plus a key. firstShift is the first char shifted right five bits.
					// The reflected call combines these with the second char and key B to make the
					// new second char.
					val firstMix =
						(first.code + sum) xor
							((first.code shl 4) + (pairKeyA.code.toLong() xor 0x3f0ee20401723a63L).toInt().toChar().code)
					val firstShift = first.code ushr 5
					val decodedSecond =
						invokeCached(
							-1924546331,
							{
								(ResourceLoader.loadClass(
									830 - SystemClock.elapsedRealtimeNanos().compareTo(0L),
									(55886 - Gravity.getAbsoluteGravity(0, 0)).toChar(),
									19 - Color.green(0),
								) as Class<*>).getMethod(
									decodeName(0, 0, 0),
									Int::class.javaPrimitiveType,
									Int::class.javaPrimitiveType,
									Int::class.javaPrimitiveType,
									Int::class.javaPrimitiveType,
								)
							},
							second.code,
							firstMix,
							firstShift,
							pairKeyB.code,
						) as Char
					pair[1] = decodedSecond
					val currentFirst = pair[0]
					// This is the same step with the roles swapped. It uses the second char just
					// computed, key C and key D, so the order within a round cannot be changed.
					val secondMix =
						(decodedSecond.code + sum) xor
							((decodedSecond.code shl 4) + (pairKeyC.code.toLong() xor 0x3f0ee20401723a63L).toInt().toChar().code)
					val secondShift = decodedSecond.code ushr 5
					val decodedFirst =
						invokeCached(
							-1924546331,
							{
								(ResourceLoader.loadClass(
									828 - KeyEvent.getModifierMetaStateMask().toByte(),
									(TextUtils.indexOf("", "", 0) + 55886).toChar(),
									(ViewConfiguration.getMinimumFlingVelocity() shr 16) + 19,
								) as Class<*>).getMethod(
									decodeName(0, 0, 0),
									Int::class.javaPrimitiveType,
									Int::class.javaPrimitiveType,
									Int::class.javaPrimitiveType,
									Int::class.javaPrimitiveType,
								)
							},
							currentFirst.code,
							secondMix,
							secondShift,
							pairKeyD.code,
						) as Char
					pair[0] = decodedFirst
					sum -= 40503
				}
				// The pair is written back to the positions it was read from, so out lines up one
				// to one with source.
				out[state.index] = pair[0]
				out[state.index + 1] = pair[1]
				// No other line in the loop changes state.index, so moving to the next pair
				// depends on this reflected call.
				invokeCached(
					339271358,
					{
						(ResourceLoader.loadClass(
							17 - TextUtils.getOffsetBefore("", 0),
							(44323 - TextUtils.indexOf("", "", 0, 0)).toChar(),
							Color.blue(0) + 17,
						) as Class<*>).getMethod("", Any::class.java, Any::class.java)
					},
					state,
					state,
				)
			}
			return String(out, 0, length)
		}

		/**
		 * Builds a method name from nameBytes. The first byte is seed * 2 + 115, and each later
		 * byte is the previous one minus the next table byte, starting at index 4 - 2 * start.
		 */
		private fun decodeName(seed: Int, lengthShift: Int, start: Int): String {
			var value = seed * 2 + 115
			val bytes = nameBytes
			// Output length is 1 - 3 * lengthShift. A lengthShift of 0 yields one byte and returns
			// before any table read, and a lengthShift of -1 yields four bytes.
			val length = 1 - lengthShift * 3
			var position = 3 - start * 2
			val out = ByteArray(length)
			var index = 0
			while (true) {
				position++
				val next = index + 1
				// The byte is stored before the length check, so the last byte is kept and the
				// table entry after it is never read.
				out[index] = value.toByte()
				if (next == length) {
					return String(out, Charsets.ISO_8859_1)
				}
				value += -bytes[position]
				index = next
			}
		}

		/**
		 * Decodes input in blocks of two ints, each split into two 16-bit chars. Every block
		 * passes through 16 Feistel rounds keyed by a schedule built from blockKeys. Each int
		 * becomes two chars, so out has room for input.size * 2 chars, and length then cuts the
		 * result.
		 */
		private fun decodeBlocks(input: IntArray, length: Int): String {
			val state = BlockCipher()
			val block = CharArray(4)
			val out = CharArray(input.size * 2)
			val mappedKeys = IntArray(blockKeys.size)
			for (index in blockKeys.indices) {
				mappedKeys[index] =
					invokeCached(
						-912037765,
						{
							(ResourceLoader.loadClass(
								(ViewConfiguration.getWindowTouchSlop() shr 8) + 1199,
								TextUtils.indexOf("", "").toChar(),
								PointF.length(0.0f, 0.0f).compareTo(0.0f) + 20,
							) as Class<*>).getMethod(decodeBlockName(1, 0, 0), Int::class.javaPrimitiveType)
						},
						blockKeys[index],
					) as Int
			}
			// The schedule is indexed up to 17 in the block loop, so blockKeys needs at least 18
			// entries.
			val schedule = IntArray(mappedKeys.size)
			val scheduleSource = IntArray(blockKeys.size)
			for (index in blockKeys.indices) {
				scheduleSource[index] =
					invokeCached(
						-912037765,
						{
							(ResourceLoader.loadClass(
								Color.alpha(0) + 1199,
								View.MeasureSpec.makeMeasureSpec(0, 0).toChar(),
								ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L) + 19,
							) as Class<*>).getMethod(decodeBlockName(1, 0, 0), Int::class.javaPrimitiveType)
						},
						blockKeys[index],
					) as Int
			}
			System.arraycopy(scheduleSource, 0, schedule, 0, mappedKeys.size)
			state.index = 0
			// Each pass writes out at state.index * 2 through state.index * 2 + 3, so this
			// reflected call has to move state.index forward by two per block.
			while (state.index < input.size) {
				block[0] = (input[state.index] shr 16).toChar()
				block[1] = input[state.index].toChar()
				block[2] = (input[state.index + 1] shr 16).toChar()
				block[3] = input[state.index + 1].toChar()
				// Rebuilds two 32-bit halves from the four chars. For example, chars 0x0001 and
				// 0x0002 give left = 0x00010002.
				state.left = (block[0].code shl 16) + block[1].code
				state.right = (block[2].code shl 16) + block[3].code
				// reverseKeys runs once before and once after each block's rounds. Each block
				// therefore starts from the schedule order left by the previous block's second
				// call.
				BlockCipher.reverseKeys(schedule)
				// Each round xors left with one subkey and runs it through mix and the reflected
				// call. Then the halves rotate: the old right becomes left, and the round result
				// becomes right.
				for (round in 0 until 16) {
					state.left = state.left xor schedule[round]
					val mixed = BlockCipher.mix(state.left)
					val result =
						invokeCached(
							-290645099,
							{
								(ResourceLoader.loadClass(
									TextUtils.lastIndexOf("", '0', 0, 0) + 1272,
									(52673 - PointF.length(0.0f, 0.0f).compareTo(0.0f)).toChar(),
									17 - View.getDefaultSize(0, 0),
								) as Class<*>).getMethod(
									"",
									Any::class.java,
									Int::class.javaPrimitiveType,
									Any::class.java,
									Any::class.java,
								)
							},
							state,
							mixed,
							state,
							state,
						) as Int
					state.left = state.right
					state.right = result
				}
				// Undoes the last round's swap, then xors subkeys 16 and 17 into right and left.
				// This completes the block before it is split back into chars.
				val swapped = state.left
				state.left = state.right
				state.right = swapped
				state.right = state.right xor schedule[16]
				state.left = state.left xor schedule[17]
				block[0] = (state.left ushr 16).toChar()
				block[1] = state.left.toChar()
				block[2] = (state.right ushr 16).toChar()
				block[3] = state.right.toChar()
				BlockCipher.reverseKeys(schedule)
				out[state.index * 2] = block[0]
				out[state.index * 2 + 1] = block[1]
				out[state.index * 2 + 2] = block[2]
				out[state.index * 2 + 3] = block[3]
				invokeCached(
					-1411366379,
					{
						(ResourceLoader.loadClass(
							848 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
							(63477 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar(),
							ExpandableListView.getPackedPositionForGroup(0).compareTo(0L) + 18,
						) as Class<*>).getMethod(decodeBlockName(0, 0, 0), Any::class.java, Any::class.java)
					},
					state,
					state,
				)
			}
			return String(out, 0, length)
		}

		/**
		 * Works like decodeName over blockNameBytes. The first byte is seed + 65, each step
		 * subtracts the next table byte from index 4 + 2 * start, and the length is 1 - 2 *
		 * lengthShift. With a lengthShift of 0 the single byte is returned before any table read.
		 */
		private fun decodeBlockName(seed: Int, lengthShift: Int, start: Int): String {
			val length = 1 - lengthShift * 2
			val bytes = blockNameBytes
			var value = seed + 65
			var position = start * 2 + 4
			val out = ByteArray(length)
			var index = -1
			val last = length - 1
			while (true) {
				index++
				out[index] = value.toByte()
				if (index == last) {
					return String(out, Charsets.ISO_8859_1)
				}
				value = -bytes[position] + value
				position++
			}
		}
	}
}
