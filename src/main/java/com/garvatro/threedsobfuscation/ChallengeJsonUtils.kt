/*
 * Reads ACS message extensions carried as base64url-encoded JSON and takes values from the first
 * Bridging extension, matched by both name and id. parseAppUrlIndicator decodes the string, maps
 * each messageExtension entry with Gson and passes the list to findAppUrlIndicator. The other
 * helpers read challenge data, string fields and URL schemes.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.data.acs.MessageExtensionField
import com.garvatro.threeds.data.acs.OOBChallengeDataField
import com.garvatro.threeds.data.acs.ThreeDSRequestorAppURLInd
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.nimbusds.jose.util.Base64URL
import java.net.URI

internal object ChallengeJsonUtils {
    fun parseAppUrlIndicator(messageExtension: String): ThreeDSRequestorAppURLInd = try {
        val json = JsonParser.parseString(Base64URL(messageExtension).decodeToString())
        val gson = Gson()
        val messageExtensions = json.asJsonObject.getAsJsonArray(
            "messageExtension",
        ).map { gson.fromJson(it, AcsMessageExtension::class.java) }

        // A null from the lookup, such as no Bridging entry or an unrecognised indicator value,
        // becomes the same UNABLE_TO_DECODE as a parse failure.
        findAppUrlIndicator(ArrayList(messageExtensions)) ?: ThreeDSRequestorAppURLInd.UNABLE_TO_DECODE
    } catch (e: Exception) {
        ThreeDSRequestorAppURLInd.UNABLE_TO_DECODE
    }

    fun findAppUrlIndicator(messageExtensions: ArrayList<AcsMessageExtension>): ThreeDSRequestorAppURLInd? {
        val bridgingExtension = messageExtensions.firstOrNull { it.isBridgingExtension() }
        // Returns null when there is no Bridging extension, it has no data, or the data lacks the
        // additional-data object.
        val addData = bridgingExtension?.data?.getAsJsonObject(MessageExtensionField.ADD_DATA.key) ?: return null
        return addData.get(
            OOBChallengeDataField.THREEDS_REQUESTOR_APP_URL_IND.key,
        )?.asString?.let { json -> ThreeDSRequestorAppURLInd.values().find { it.value == json } }
    }

    fun findChallengeDataObject(messageExtensions: List<AcsMessageExtension>): JsonObject? {
        val bridgingExtension = messageExtensions.firstOrNull { it.isBridgingExtension() }
        return bridgingExtension?.data?.getAsJsonObject(MessageExtensionField.CHALLENGE_DATA.key)
    }

    fun AcsMessageExtension.isBridgingExtension(): Boolean =
        name == "Bridging" &&
            id == "A000000802-004"

    fun JsonObject.getAppUrl(): String? = get(OOBChallengeDataField.APP_URL.key)?.asString

    fun JsonObject.getStringPrimitive(key: String): String? {
        if (!has(key)) return null
        val value = get(key)
        // Non-primitive values, meaning JSON null, objects and arrays, yield null rather than
        // being converted.
        if (value == null || !value.isJsonPrimitive) return null
        return value.asString
    }

    fun isValidHttpUrl(url: String?): Boolean {
        if (url.isNullOrBlank()) return false
        return try {
            when (URI(url).scheme?.lowercase()) {
                "https", "http" -> true
                else -> false
            }
        } catch (e: Exception) {
            false
        }
    }
}
