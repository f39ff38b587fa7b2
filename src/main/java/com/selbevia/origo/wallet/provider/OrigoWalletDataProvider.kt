/*
 * Provisions a wallet card for an endpoint and tracks the card's status afterwards.
 * requestEndpointSetup checks connectivity, builds a JSON request from device capabilities and SDK
 * data, and sends it asynchronously. handleSetupResponse turns the HTTP reply into a success or a
 * SetupStatus failure. A successful reply is kept in pendingResponse and in secured storage, where
 * all replies live as one JSON map keyed by endpoint id; continueProvisioning,
 * restorePendingProvision and the refresh methods then read and rewrite that map. Labels, storage
 * keys and log texts come from private decoders that pass table characters through reflectively
 * resolved runtime helpers, and callbacks and listeners are dispatched on the main scope.
 */
package com.selbevia.origo.wallet.provider

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import com.guard.runtime.CharCursor
import com.guard.runtime.IndexCursor
import com.guard.runtime.PairCursor
import com.guard.runtime.cache.ReflectionCache
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.selbevia.origo.OrigoMobileKeysImpl
import com.selbevia.origo.api.OrigoApplicationProperty
import com.selbevia.origo.api.OrigoMobileKeysApi
import com.selbevia.origo.api.ble.OrigoBleSupportHelper
import com.selbevia.origo.api.sds.OrigoSecuredDataStorage
import com.selbevia.origo.logger.OrigoLogger
import com.selbevia.origo.network.ApiClient
import com.selbevia.origo.network.apiendpoint.CardStatusEndpoint
import com.selbevia.origo.network.apiendpoint.ProvisionRequestEndpoint
import com.selbevia.origo.provisioning.OrigoProvisioning.CardStatus
import com.selbevia.origo.provisioning.OrigoProvisioning.SetupStatus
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
import com.selbevia.origo.wallet.WalletActivity
import com.selbevia.origo.wallet.device.DeviceSupport
import com.selbevia.origo.wallet.listener.OrigoEndPointSetupCallback
import com.selbevia.origo.wallet.listener.OrigoWalletCardStatusListener
import java.lang.reflect.Method
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import okhttp3.Response
import org.slf4j.Logger

/**
 * Each instance holds at most one pending endpoint/response pair in memory, while the stored
 * response map is shared by all instances through the companion's storage functions.
 */
class OrigoWalletDataProvider(private val context: Context) {
    
    /**
     * Set by a 201 reply in handleSetupResponse or by restorePendingProvision, and read by
     * continueProvisioning and refreshCardStatusSingle. While it is null, continueProvisioning
     * only logs an error, and refreshCardStatusSingle returns PROVISION_NOT_INITIATED without a
     * network call.
     */
    private var pendingResponse: Pair<String, OrigoProvisionResponse>? = null
    
    /**
     * These labels are decoded once, when the provider is constructed. headerName becomes the key
     * of the single header pair in buildSdkInfoPairs, and the three identifier types go into the
     * request's identifier list in first, second, third order.
     */
    private val headerName: String = decodePairs("", 9)
    private val secondaryLabel: String = decodePairs("", 6)
    private val identifierTypeFirst: String = decodePairs("", 12)
    private val identifierTypeSecond: String = decodePairs("", 4)
    private val identifierTypeThird: String = decodeTable("", intArrayOf(), false)
    private val walletProperty: String = decodeTable("", intArrayOf(), true)
    private val shortLabel: String = decodePairs("", 2)
    /**
     * The platform release string is appended to the decoded prefix at construction, so the value
     * stays fixed for this instance's lifetime.
     */
    private val osVersionLabel: String = decodeTable("", intArrayOf(), true) + Build.VERSION.RELEASE
    private val walletName: String = decodeTable("", intArrayOf(), false)
    private val positioningName: String = decodeTable("", intArrayOf(), false)
    
    /**
     * Sends one provisioning request. The outcome reaches the callback either directly on a
     * network failure or later through the response listener given to ApiClient.
     */
    fun requestEndpointSetup(
        phone: String,
        endPointId: String,
        callback: OrigoEndPointSetupCallback?,
        vararg properties: OrigoApplicationProperty
    ) {
        if (!isNetworkAvailable()) {
            logger.debug(decodePairs("", 13))
            // This failure is delivered synchronously on the caller's thread, unlike the other
            // setup failures, which are posted through MainScope.
            callback?.onRedeemSetupFailed(
                OrigoEndpointSetupErrorResponse(
                    SetupStatus.NETWORK_ERROR
                )
            )
            return
        }
        // If several PUSH_ID properties are passed, the first one wins. If none is passed, an
        // empty string is used, so the request always carries a pushId value.
        val pushId = properties.firstOrNull { it.pushKey() == OrigoApplicationProperty.Key.PUSH_ID }?.value() ?: ""
        val postData = buildProvisionRequestJson(phone, endPointId, pushId)
        // The endpoint bundles the JSON body with the SDK header pairs. The listener receives this
        // provider, the callback and the phone value.
        ApiClient.getInstance().sendAsync(
            ProvisionRequestEndpoint(postData, buildSdkInfoPairs()),
            EndPointSetupResponseListener(this, callback, phone)
        )
    }
    
    /**
     * A null response or an unreadable body counts as UNKNOWN_ERROR. Success requires code 201
     * with both provisioningData and its googleWallet part present. Code 400 passes a null status,
     * so handleSetupError parses the body's sub-status. Codes 403 and 500 map straight to fixed
     * statuses without reading the body further; for example, 403 gives INVALID_APPLICATION_ID.
     */
    fun handleSetupResponse(
        callback: OrigoEndPointSetupCallback?,
        endPointKey: String,
        responseCode: Int,
        response: Response?
    ) {
        if (response == null) {
            notifyUnknownError(decodePairs("", 20), callback)
            return
        }
        try {
            // The OkHttp body can be read only once, so the text is captured here and then passed
            // to every branch below.
            val rawAsString = response.body?.string()
            if (rawAsString == null) {
                notifyUnknownError(decodeTable("", intArrayOf(), true), callback)
                return
            }
            when (responseCode) {
                201 -> {
                    // A JsonSyntaxException from this parse is caught below and reported as
                    // UNKNOWN_ERROR. handleSetupError catches its own parse errors.
                    val provisionResponse = GsonBuilder().serializeNulls().create()
                        .fromJson(rawAsString, OrigoProvisionResponse::class.java)
                    if (provisionResponse != null && provisionResponse.provisioningData != null) {
                        if (provisionResponse.provisioningData.googleWallet != null) {
                            // The status and timestamp are stamped before the reply is stored.
                            // generatedTime is the value isWithinOneHour measures, so the one-hour
                            // window starts when this reply arrives.
                            provisionResponse.cardStatus = CardStatus.PROVISION_NOT_INITIATED
                            provisionResponse.generatedTime = System.currentTimeMillis()
                            // The reply is kept in memory for continueProvisioning and also
                            // written to storage under endPointKey, replacing any earlier entry
                            // with the same key.
                            pendingResponse = Pair(endPointKey, provisionResponse)
                            saveProvisionResponse(endPointKey, provisionResponse)
                            MainScope().launch {
                                callback?.onRedeemSetupSuccess()
                            }
                        } else {
                            handleSetupError(rawAsString, callback, SetupStatus.UNKNOWN_ERROR)
                        }
                    } else {
                        handleSetupError(rawAsString, callback, SetupStatus.UNKNOWN_ERROR)
                    }
                }
                400 -> handleSetupError(rawAsString, callback, null)
                403 -> handleSetupError(rawAsString, callback, SetupStatus.INVALID_APPLICATION_ID)
                500 -> handleSetupError(rawAsString, callback, SetupStatus.INTERNAL_SERVER_ERROR)
                else -> handleSetupError(rawAsString, callback, SetupStatus.UNKNOWN_ERROR)
            }
        } catch (e: JsonSyntaxException) {
            notifyUnknownError(decodePairs("", 20), callback)
        }
    }
    
    fun openWalletScreen() {
        context.startActivity(WalletActivity.createIntent(context))
    }
    
    /**
     * Marks the pending card as PROVISION_INITIATED and persists that before the provisioning
     * screen opens. pendingResponse is not cleared, so calling this again relaunches the screen
     * with the same response.
     */
    fun continueProvisioning() {
        val pendingRes = pendingResponse
        if (pendingRes != null) {
            val (endPointId, response) = pendingRes
            response.cardStatus = CardStatus.PROVISION_INITIATED
            storeResponse(endPointId, response)
            context.startActivity(WalletActivity.createProvisionIntent(context, response))
        } else {
            logger.error(decodePairs("", 29))
        }
    }
    
    /**
     * Each call reloads the whole stored map, replaces this one entry and writes the map back.
     */
    private fun storeResponse(endPointId: String, response: OrigoProvisionResponse) {
        saveProvisionResponse(endPointId, response)
    }
    
    fun openCardScreen(provisionerId: String) {
        context.startActivity(WalletActivity.createCardIntent(context, provisionerId))
    }
    
    /**
     * Returns a single header pair whose value is the SDK version followed by a decoded suffix.
     */
    private fun buildSdkInfoPairs(): ArrayList<Pair<String, String>> {
        val list = ArrayList<Pair<String, String>>()
        val pair = headerName to (OrigoMobileKeysApi.getInstance().origoVersion + decodePairs("", 9))
        list.add(pair)
        return list
    }
    
    private fun buildProvisionRequestJson(
        phone: String,
        endPointId: String,
        pushId: String
    ): String {
        val bleSupported = OrigoBleSupportHelper.hardwareSupportsBle(context)
        val bleEnabled = DeviceSupport.isBleEnabled(context)
        val nfcEnabled = DeviceSupport.isNfcEnabled(context)
        // The third capability flag is always true, and the BLE-enabled state fills both of the
        // last two positions.
        val capabilities = Capabilities(bleSupported, nfcEnabled, true, bleEnabled, bleEnabled)
        val deviceName = DeviceSupport.getDeviceName(context)
        val deviceProperties = DeviceProperties(capabilities, deviceName, Build.MANUFACTURER, Build.MODEL, osVersionLabel)
        // walletProperty is shared by the GoogleWallet part and the IdentityPositioning part of
        // the request.
        val googleWallet = GoogleWallet(walletName, endPointId, walletProperty)
        val identityPositioning = IdentityPositioning(positioningName, walletProperty)
        val identifiers = listOf(identifierTypeFirst, identifierTypeSecond, identifierTypeThird)
        val sdkProperties = OrigoSdkProperties(OrigoMobileKeysApi.getInstance().origoVersion)
        val request = ProvisonDataRequest(
            OrigoMobileKeysApi.getInstance().applicationId,
            deviceProperties,
            googleWallet,
            phone,
            identifiers,
            sdkProperties,
            pushId,
            identityPositioning
        )
        return Gson().toJson(request).toString()
    }
    
    /**
     * Runs in a GlobalScope coroutine and makes one synchronous status call per stored entry.
     * REVOKED entries are removed. An entry older than an hour is kept only if it is ACTIVE;
     * otherwise it is removed. A younger entry is updated only when the fetched status differs and
     * is not PROVISION_NOT_INITIATED. For example, an entry 30 minutes old stored as
     * PROVISION_INITIATED that gets a 204 becomes ACTIVE, while an entry two hours old that gets a
     * 261 is dropped.
     */
    fun refreshCardStatuses(statusListeners: List<OrigoWalletCardStatusListener>) {
        GlobalScope.launch {
            if (isNetworkAvailable()) {
                val provisionResponses: HashMap<String, OrigoProvisionResponse> = loadResponseMap()
                // The status log texts are contiguous slices of one table: offsets 0, 15, 29, 42,
                // 60, 82 and 106, each starting where the previous length ends (0+15=15, 15+14=29,
                // and so on).
                logger.debug(decodeStatusLog(27529.toChar(), 0, 15) + provisionResponses.size)
                val iterator = provisionResponses.entries.iterator()
                var needSave = false
                while (iterator.hasNext()) {
                    val (key, value) = iterator.next()
                    val response = value
                    // Stored entries come only from 201 replies, which were checked for
                    // provisioningData and googleWallet before being saved.
                    val instanceId = response.provisioningData.googleWallet.cardInstanceId
                    // fetchCardStatus also returns PROVISION_NOT_INITIATED for a null response or
                    // an unlisted code, so such a result on an entry older than an hour removes
                    // the entry.
                    val cardStatus = fetchCardStatus(instanceId)
                    logger.debug(decodeStatusLog(12140.toChar(), 15, 14) + cardStatus.name)
                    when (cardStatus) {
                        CardStatus.REVOKED -> {
                            // Removing through the iterator keeps the loop valid while the map
                            // shrinks.
                            iterator.remove()
                            needSave = true
                        }
                        else -> {
                            if (!isWithinOneHour(value)) {
                                if (cardStatus == CardStatus.ACTIVE) {
                                    continue
                                }
                                iterator.remove()
                                needSave = true
                            } else {
                                if (cardStatus == CardStatus.PROVISION_NOT_INITIATED || value.cardStatus == cardStatus) {
                                    logger.debug(decodeStatusLog('\u0000', 29, 13) + instanceId)
                                } else {
                                    value.cardStatus = cardStatus
                                    // This entry is written to storage right away, and
                                    // saveAllResponses later rewrites the whole map from the
                                    // in-memory copy, which carries the same change.
                                    storeResponse(key, value)
                                    needSave = true
                                }
                            }
                        }
                    }
                }
                logger.debug(decodeStatusLog('\u0000', 42, 18) + provisionResponses.size)
                // Storage is rewritten and listeners are notified only when at least one entry was
                // removed or changed. The listeners are called on the main scope.
                if (needSave) {
                    saveAllResponses(provisionResponses)
                    logger.debug(decodeStatusLog('\u0000', 60, 22))
                    MainScope().launch {
                        statusListeners.forEach { it.onCardStatusChanged() }
                    }
                } else {
                    logger.debug(decodeStatusLog(46096.toChar(), 82, 24))
                }
            } else {
                logger.debug(decodeStatusLog('\u0000', 106, 26))
            }
        }
    }
    
    /**
     * Returns true only when there is an active network and it reports itself connected. The
     * system service name is decoded at each call.
     */
    fun isNetworkAvailable(): Boolean {
        val connectivityManager = context.getSystemService(decodeTable("", intArrayOf(), true)) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        return networkInfo != null && networkInfo.isConnected
    }
    
    /**
     * A missing entry returns false without touching storage. An entry younger than an hour
     * becomes the pending pair and returns true. An older entry is removed from storage and
     * returns false; for example, an entry 59 minutes old is restored, while one 61 minutes old is
     * deleted.
     */
    fun restorePendingProvision(endPointId: String): Boolean {
        val provisionResponses = loadResponseMap()
        val response = provisionResponses[endPointId] ?: return false
        return if (isWithinOneHour(response)) {
            pendingResponse = Pair(endPointId, response)
            logger.debug(decodePairs("", 23))
            true
        } else {
            logger.debug(decodePairs("", 27))
            provisionResponses.remove(endPointId)
            saveAllResponses(provisionResponses)
            false
        }
    }
    
    /**
     * Makes a synchronous network call on the caller's thread and stores whatever status comes
     * back, including PROVISION_NOT_INITIATED when the request fails.
     */
    fun refreshCardStatusSingle(): CardStatus {
        val pendingRes = pendingResponse
        if (pendingRes == null) {
            return CardStatus.PROVISION_NOT_INITIATED
        }
        val (provisionerId, response) = pendingRes
        val instanceId = response.provisioningData.googleWallet.cardInstanceId
        val cardStatus = fetchCardStatus(instanceId)
        response.cardStatus = cardStatus
        storeResponse(provisionerId, response)
        return cardStatus
    }
    
    companion object {
        /**
         * These key constants feed decodePairs. The XOR with KEY_MASK is truncated to a Char, so
         * only the low 16 bits act as the round key.
         */
        private const val LOW_ROUND_KEY = '\u956e'
        private const val HIGH_MIX_KEY = '\ucb0b'
        private const val HIGH_ROUND_KEY = '\ud1fd'
        private const val LOW_MIX_KEY = '\u38c2'
        private const val KEY_MASK = 0x3f0ee20401723a63L
        private val CHAR_TABLE = charArrayOf()
        private val MEMBER_NAME_BYTES = byteArrayOf()
        
        private val SETUP_ERROR_TABLE = charArrayOf()
        private const val SETUP_ERROR_TABLE_KEY = 4827639921067038141L
        private val SETUP_ERROR_NAME_BYTES = byteArrayOf()
        
        private val STATUS_LOG_TABLE = charArrayOf()
        private const val STATUS_LOG_TABLE_KEY = -3238558970303072964L
        private val STATUS_LOG_NAME_BYTES = byteArrayOf()
        
        private val logger: Logger = OrigoLogger.getLoggerFactory().getLogger(OrigoWalletDataProvider::class.simpleName)
        
        /**
         * The map is read from secured storage under a decoded key, with a decoded default, and
         * parsed as a LinkedHashMap, so entry order survives each save and reload.
         */
        @JvmStatic
        fun loadResponseMap(): LinkedHashMap<String, OrigoProvisionResponse> {
            val stored = OrigoSecuredDataStorage.getString(decodePairs("", 14), decodeTable("", intArrayOf(), false))
            val type = object : TypeToken<LinkedHashMap<String, OrigoProvisionResponse>>() {}.type
            val responses: LinkedHashMap<String, OrigoProvisionResponse> = Gson().fromJson(stored, type)
            return responses
        }
        
        /**
         * Returns only ACTIVE responses, in their stored order. The intermediate map is a filtered
         * copy, so the stored map is left unchanged.
         */
        @JvmStatic
        fun getProvisionResponses(): ArrayList<OrigoProvisionResponse> {
            val provisionResponses = loadResponseMap()
            val aLinkedHashMap = LinkedHashMap<String, OrigoProvisionResponse>()
            for (entry in provisionResponses.entries) {
                if (entry.value.cardStatus == CardStatus.ACTIVE) {
                    aLinkedHashMap[entry.key] = entry.value
                }
            }
            return ArrayList(aLinkedHashMap.values)
        }
        
        /**
         * Fetches card status from endpoint
         * @return endpoint status
         */
        @JvmStatic
        fun fetchCardStatus(instanceId: String): CardStatus {
            // This default covers a null response and every code other than 410, 204 and 261; for
            // example, a 404 also yields PROVISION_NOT_INITIATED.
            var cardStatus = CardStatus.PROVISION_NOT_INITIATED
            val response = ApiClient.getInstance().sendSync(CardStatusEndpoint(instanceId))
            if (null != response) {
                when (response.code) {
                    410 -> cardStatus = CardStatus.REVOKED
                    204 -> cardStatus = CardStatus.ACTIVE
                    261 -> cardStatus = CardStatus.PROVISION_NOT_INITIATED
                }
            }
            return cardStatus
        }
        
        /**
         * Saves provision response to device storage.
         */
        private fun saveProvisionResponse(endPointId: String, response: OrigoProvisionResponse) {
            // Performs a read-modify-write of the whole stored map, keeping every other entry as
            // it was.
            val responseMap = loadResponseMap()
            responseMap[endPointId] = response
            val dataToSave = Gson().toJson(responseMap)
            OrigoSecuredDataStorage.saveString(decodePairs("", 14), dataToSave)
        }
        
        /**
         * Saves all provision responses to device storage.
         */
        private fun saveAllResponses(responseMap: HashMap<String, OrigoProvisionResponse>) {
            // Replaces the whole stored map with the given one, so any entry missing from
            // responseMap is dropped from storage.
            OrigoSecuredDataStorage.saveString(decodePairs("", 14), Gson().toJson(responseMap))
        }
        
        /**
         * Uses a strict comparison against 3,600,000 ms: a difference of 3,599,999 ms is within
         * the hour and 3,600,000 ms is not. If the clock has moved back, the difference is
         * negative and the entry counts as fresh.
         */
        private fun isWithinOneHour(response: OrigoProvisionResponse): Boolean {
            val now = System.currentTimeMillis()
            val generatedTime = response.generatedTime
            return now - generatedTime < 3600000L
        }
        
        /**
         * A non-null status clears the stored environment and reports that status without reading
         * the body. A null status, which comes only from a 400 reply, parses the error header and
         * maps its sub-status. A body that cannot be parsed or has no header gives UNKNOWN_ERROR,
         * and in that case the environment is not cleared.
         */
        private fun handleSetupError(
            rawAsString: String,
            callback: OrigoEndPointSetupCallback?,
            status: SetupStatus?
        ) {
            val impl = OrigoMobileKeysApi.getInstance().origoMobileKeysImpl as OrigoMobileKeysImpl
            if (status != null) {
                MainScope().launch {
                    impl.clearLastStoredEnvironment()
                    callback?.onRedeemSetupFailed(OrigoEndpointSetupErrorResponse(status))
                }
                return
            }
            // The parse runs before the coroutine is launched, and the coroutine reads the
            // captured header.
            var responseHeader: ResponseHeader? = null
            try {
                val errorResponse = GsonBuilder().serializeNulls().create()
                    .fromJson(rawAsString, OrigoProvisionErrorResponse::class.java)
                responseHeader = errorResponse?.responseHeader
                logger.debug(responseHeader?.statusMessage ?: decodeTable("", intArrayOf(), false))
            } catch (e: JsonSyntaxException) {
                logger.debug(e.message)
            }
            MainScope().launch {
                val header = responseHeader
                if (header != null) {
                    val subStatusCode = header.subStatusCode
                    // The setup-error codes are contiguous slices of one table (0+18=18, 18+24=42,
                    // 42+22=64, 64+20=84, 84+22=106). When the first code matches, initProvision
                    // runs and no failure callback is sent from here.
                    if (subStatusCode == decodeSetupError('\u0000', 0, 18)) {
                        impl.initProvision()
                    } else {
                        impl.clearLastStoredEnvironment()
                        val failure = when (subStatusCode) {
                            decodeSetupError(62327.toChar(), 18, 24) -> SetupStatus.MULTIPLE_WALLET_NOT_SUPPORTED
                            decodeSetupError(57969.toChar(), 84, 22) -> SetupStatus.INVALID_ISSUANCE_TOKEN
                            decodeSetupError(53176.toChar(), 42, 22) -> SetupStatus.INVALID_APPLICATION_ID
                            decodeSetupError('\u0000', 106, 22) -> SetupStatus.ISSUANCE_TOKEN_EXPIRED
                            decodeSetupError('\u0000', 64, 20) -> SetupStatus.UNSUPPORTED_REQUEST
                            else -> SetupStatus.UNKNOWN_ERROR
                        }
                        callback?.onRedeemSetupFailed(OrigoEndpointSetupErrorResponse(failure))
                    }
                } else {
                    callback?.onRedeemSetupFailed(
                        OrigoEndpointSetupErrorResponse(
                            SetupStatus.UNKNOWN_ERROR
                        )
                    )
                }
            }
        }
        
        /**
         * Callers pass decoded message strings rather than the reply body, and the text is logged
         * as an argument of a decoded format string.
         */
        private fun notifyUnknownError(rawAsString: String, callback: OrigoEndPointSetupCallback?) {
            logger.debug(decodeTable("", intArrayOf(), true), rawAsString)
            MainScope().launch {
                callback?.onRedeemSetupFailed(
                    OrigoEndpointSetupErrorResponse(
                        SetupStatus.UNKNOWN_ERROR
                    )
                )
            }
        }
        
        // Looks up a static method of a runtime helper class once, caches it and invokes it.
        private fun invokeRuntime(
            cacheKey: Int,
            classId: Int,
            classSeed: Char,
            classNameLength: Int,
            methodName: () -> String,
            parameterTypes: Array<Class<*>>,
            vararg arguments: Any?
        ): Any? {
            // Each cacheKey is resolved once: the first call loads the class and finds the method,
            // and later calls reuse it whatever the other arguments are. A cacheKey must therefore
            // always pair with the same class, method name and parameter types. The invoke uses a
            // null receiver, so the method must be static, and any cause wrapped by reflection is
            // rethrown unwrapped.
            try {
                var method = ReflectionCache.methods[cacheKey]
                if (method == null) {
                    method = (ReflectionCache.loadClass(classId, classSeed, classNameLength) as Class<*>)
                        .getMethod(methodName(), *parameterTypes)
                    ReflectionCache.methods[cacheKey] = method
                }
                return (method as Method).invoke(null, *arguments)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        
        // Builds a member name from a start value, subtracting bytes of the given table for each further character.
        private fun decodeName(bytes: ByteArray, initial: Int, start: Int, length: Int): String {
            // Emits the low byte of the running value, then subtracts the next table byte. For
            // example, with initial 300, length 2 and a table byte of 5, the codes are 44 and then
            // 295 and 0xff = 39. With length 1, as in every call here, the table is never read.
            var value = initial
            var index = start
            val chars = CharArray(length)
            var position = 0
            while (true) {
                chars[position] = (value and 0xff).toChar()
                if (++position == length) {
                    return String(chars)
                }
                value -= bytes[index]
                index++
            }
        }
        
        // Decodes an encrypted string processed as character pairs over 16 rounds.
        private fun decodePairs(data: String, length: Int): String {
            // Works on two characters at a time, so the source must have even length. Each pair
            // goes through 16 rounds, and each round updates one half from the other through the
            // runtime helper. The helper call at the end of the loop advances the cursor, and the
            // loop ends only when the position reaches the source size.
            val source = data.toCharArray()
            val cursor = PairCursor()
            val result = CharArray(source.size)
            cursor.position = 0
            val block = CharArray(2)
            while (cursor.position < source.size) {
                block[0] = source[cursor.position]
                block[1] = source[cursor.position + 1]
                // Each round subtracts 40503, so after all 16 rounds the Int sum is 58224 minus
                // 648048, which is -589824.
                var sum = 58224
                for (round in 0 until 16) {
                    val high = block[1]
                    val low = block[0]
                    // The mix is the half plus the round sum, XORed with the half shifted left by
                    // 4 plus the truncated round key. The other half is shifted right by 5 and
                    // passed separately to the helper.
                    val lowMix = (low.code + sum) xor
                        ((low.code shl 4) + (LOW_ROUND_KEY.code.toLong() xor KEY_MASK).toInt().toChar().code)
                    block[1] = invokeRuntime(
                        -1924546331, 829, 55886.toChar(), 19,
                        { decodeName(MEMBER_NAME_BYTES, 115, 4, 1) },
                        arrayOf<Class<*>>(Int::class.java, Int::class.java, Int::class.java, Int::class.java),
                        high.code, lowMix, low.code ushr 5, LOW_MIX_KEY.code
                    ) as Char
                    val newHigh = block[1]
                    val currentLow = block[0]
                    val highMix = (newHigh.code + sum) xor
                        ((newHigh.code shl 4) + (HIGH_ROUND_KEY.code.toLong() xor KEY_MASK).toInt().toChar().code)
                    block[0] = invokeRuntime(
                        -1924546331, 829, 55886.toChar(), 19,
                        { decodeName(MEMBER_NAME_BYTES, 115, 4, 1) },
                        arrayOf<Class<*>>(Int::class.java, Int::class.java, Int::class.java, Int::class.java),
                        currentLow.code, highMix, newHigh.code ushr 5, HIGH_MIX_KEY.code
                    ) as Char
                    sum -= 40503
                }
                result[cursor.position] = block[0]
                result[cursor.position + 1] = block[1]
                invokeRuntime(
                    339271358, 17, 44323.toChar(), 17,
                    { "" },
                    arrayOf<Class<*>>(Any::class.java, Any::class.java),
                    cursor, cursor
                )
            }
            // Only the first length decoded characters are kept, and the string is interned so
            // that repeated decodes share one instance.
            return String(result, 0, length).intern()
        }
        
        // Decodes an encrypted string from the shared character table using start, length, shift and rotation parameters.
        private fun decodeTable(data: String, params: IntArray, reverse: Boolean): String {
            // The steps are: decode every CHAR_TABLE character, copy the slice that starts at
            // params[0] and has length params[1], chain each character with the previous output
            // through one of two helpers chosen by a flag byte from data, rotate left by
            // params[3], optionally reverse, and subtract params[2]. params needs at least four
            // entries, and the whole table is decoded again on every call.
            val bytes = data.toByteArray(charset(""))
            val cursor = CharCursor()
            val start = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            val table = CHAR_TABLE
            val decodedTable = CharArray(table.size)
            for (i in table.indices) {
                decodedTable[i] = invokeRuntime(
                    -11983955, 84, 35829.toChar(), 19,
                    { decodeName(MEMBER_NAME_BYTES, 105, 4, 1) },
                    arrayOf<Class<*>>(Int::class.java),
                    table[i].code
                ) as Char
            }
            var chars = CharArray(length)
            System.arraycopy(decodedTable, start, chars, 0, length)
            val mixed = CharArray(length)
            cursor.offset = 0
            var previous = '\u0000'
            while (cursor.offset < length) {
                val index = cursor.offset
                val current = chars[cursor.offset]
                // There is one flag byte per output character. A flag of 1 selects the first
                // helper and any other value selects the second, and both receive the previous
                // output character, not the previous input character.
                mixed[index] = if (bytes[cursor.offset].toInt() == 1) {
                    invokeRuntime(
                        -1075137416, 829, 55886.toChar(), 19,
                        { decodeName(MEMBER_NAME_BYTES, 102, 4, 1) },
                        arrayOf<Class<*>>(Int::class.java, Int::class.java),
                        current.code, previous.code
                    ) as Char
                } else {
                    invokeRuntime(
                        -807475251, 1353, '\u0000', 17,
                        { "" },
                        arrayOf<Class<*>>(Int::class.java, Int::class.java),
                        current.code, previous.code
                    ) as Char
                }
                previous = mixed[cursor.offset]
                invokeRuntime(
                    1107899802, 319, '\u0000', 27,
                    { decodeName(MEMBER_NAME_BYTES, 110, 4, 1) },
                    arrayOf<Class<*>>(Any::class.java, Any::class.java),
                    cursor, cursor
                )
            }
            chars = mixed
            // The rotation is a left rotation. For example, with length 5 and rotation 2, "abcde"
            // becomes "cdeab": copy[0..2) moves to positions 3 and 4, and copy[2..5) moves to
            // positions 0 to 2.
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, chars, split, rotation)
                System.arraycopy(copy, rotation, chars, 0, split)
            }
            if (reverse) {
                val reversed = CharArray(length)
                cursor.offset = 0
                while (cursor.offset < length) {
                    reversed[cursor.offset] = chars[length - cursor.offset - 1]
                    cursor.offset++
                }
                chars = reversed
            }
            // The shift is subtracted from every character code. Because it is applied after the
            // rotation and the reversal, it does not depend on position.
            if (shift > 0) {
                cursor.offset = 0
                while (cursor.offset < length) {
                    chars[cursor.offset] = (chars[cursor.offset].code - params[2]).toChar()
                    cursor.offset++
                }
            }
            return String(chars).intern()
        }
        
        // Decodes an encrypted string from an indexed character table with a long key and a seed character.
        private fun decodeIndexed(
            table: CharArray,
            tableKey: Long,
            nameBytes: ByteArray,
            seed: Char,
            start: Int,
            length: Int
        ): String {
            // In the first pass, each table character at start plus the index is mapped to a Long,
            // which is then combined with the index, tableKey and seed. In the second pass, each
            // value keeps only its low 16 bits as a Char; for example, 65601 becomes 65. A helper
            // advances the cursor in both loops.
            val cursor = IndexCursor()
            val values = LongArray(length)
            cursor.index = 0
            while (cursor.index < length) {
                val index = cursor.index
                val raw = invokeRuntime(
                    -719734517, 923, '\u0000', 20,
                    { decodeName(nameBytes, 100, 4, 1) },
                    arrayOf<Class<*>>(Int::class.java),
                    table[start + cursor.index].code
                ) as Long
                values[index] = invokeRuntime(
                    -1040197129, 0, 13594.toChar(), 17,
                    { "" },
                    arrayOf<Class<*>>(Long::class.java, Long::class.java, Long::class.java, Int::class.java),
                    raw, cursor.index.toLong(), tableKey, seed.code
                ) as Long
                invokeRuntime(
                    -1536256189, 1139, 30530.toChar(), 20,
                    { decodeName(nameBytes, 103, 4, 1) },
                    arrayOf<Class<*>>(Any::class.java, Any::class.java),
                    cursor, cursor
                )
            }
            val chars = CharArray(length)
            cursor.index = 0
            while (cursor.index < length) {
                chars[cursor.index] = values[cursor.index].toInt().toChar()
                invokeRuntime(
                    -1536256189, 1139, 30530.toChar(), 20,
                    { decodeName(nameBytes, 103, 4, 1) },
                    arrayOf<Class<*>>(Any::class.java, Any::class.java),
                    cursor, cursor
                )
            }
            return String(chars).intern()
        }
        
        /**
         * Binds decodeIndexed to the setup-error table, key and name bytes. The sub-status codes
         * matched in handleSetupError are read from this table.
         */
        private fun decodeSetupError(seed: Char, start: Int, length: Int): String {
            return decodeIndexed(SETUP_ERROR_TABLE, SETUP_ERROR_TABLE_KEY, SETUP_ERROR_NAME_BYTES, seed, start, length)
        }
        
        /**
         * Binds decodeIndexed to the status-log table, key and name bytes used for the
         * refreshCardStatuses log messages.
         */
        private fun decodeStatusLog(seed: Char, start: Int, length: Int): String {
            return decodeIndexed(STATUS_LOG_TABLE, STATUS_LOG_TABLE_KEY, STATUS_LOG_NAME_BYTES, seed, start, length)
        }
    }
}
