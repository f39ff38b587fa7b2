/*
 * Collects the credential serial number of each mobile key returned by the mobile-keys API
 * singleton into a list of strings, one entry per key, in the order the API returns them.
 */
package com.selbevia.origo.credential

import com.selbevia.origo.api.OrigoMobileKey
import com.selbevia.origo.api.OrigoMobileKeysApi

object MobileKeySerials {

    @JvmStatic
    fun listCredentialSerialNumbers(): List<String> {
        val arrayList = ArrayList<String>()
        // Any exception while fetching keys is printed and swallowed, so callers get only the
        // entries added before it, possibly an empty list.
        try {
            val listMobileKeys: List<OrigoMobileKey> =
                OrigoMobileKeysApi.getInstance().getMobileKeys().listMobileKeys()
            val length = listMobileKeys.size
            for (index in 0 until length) {
                // Keys without a serial number are listed as an empty string
                val credentialSerialNumber: String =
                    listMobileKeys[index].getAdditionalMetadata().getCredentialSerialNumber() ?: ""
                arrayList.add(credentialSerialNumber)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return arrayList
    }
}
