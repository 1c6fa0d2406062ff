/*
 * Gson serializer and deserializer that map AcsChallengeResponseMessage to and from JSON using the
 * wire key names, several of which differ from the property names (transStatus, issuerImage,
 * psImage, challengeAddInfo, messageExtension). Serialisation writes flat string properties and
 * hands nested values to the Gson context. Deserialisation reads each string field with
 * getStringPrimitive and builds nested lists and image objects through the context only when their
 * JSON type fits. It also records known keys sent as explicit null and array or object keys of the
 * wrong type, so the resulting message keeps that information and a consumer can tell absent, null
 * and malformed fields apart.
 */
package com.garvatro.threeds.data.acs

import com.garvatro.threedsobfuscation.AcsChallengeResponseMessage
import com.garvatro.threedsobfuscation.AcsMessageExtension
import com.garvatro.threedsobfuscation.ChallengeJsonUtils.getStringPrimitive
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * Stateless, so one instance can serve both directions.
 */
internal class AcsChallengeResponseJsonAdapter :
    JsonSerializer<AcsChallengeResponseMessage>,
    JsonDeserializer<AcsChallengeResponseMessage> {
    override fun serialize(
        src: AcsChallengeResponseMessage,
        typeOfSrc: Type?,
        context: JsonSerializationContext?,
    ): JsonElement {
        // addProperty with a null value stores JsonNull; whether nulls then appear in the output
        // depends on the Gson instance's serializeNulls setting.
        return JsonObject().apply {
            addProperty("threeDSServerTransID", src.threeDSServerTransId)
            addProperty("acsTransID", src.acsTransId)
            addProperty("messageVersion", src.messageVersion)
            addProperty("sdkTransID", src.sdkTransId)
            addProperty("acsCounterAtoS", src.acsCounterAtoS)
            addProperty("challengeCompletionInd", src.challengeCompletionInd)
            addProperty("transStatus", src.transactionStatus)
            addProperty("acsUiType", src.acsUiType)
            // With a null context this adds null, which JsonObject stores as JsonNull, so nested
            // values are lost rather than failing.
            add("challengeSelectInfo", context?.serialize(src.challengeSelectInfo))
            add("issuerImage", context?.serialize(src.issuerImageUrls))
            add("psImage", context?.serialize(src.paymentSystemImageUrls))
            addProperty("challengeInfoHeader", src.challengeInfoHeader)
            addProperty("challengeInfoLabel", src.challengeInfoLabel)
            addProperty("challengeInfoText", src.challengeInfoText)
            addProperty("submitAuthenticationLabel", src.submitAuthenticationLabel)
            addProperty("resendInformationLabel", src.resendInformationLabel)
            addProperty("whyInfoLabel", src.whyInfoLabel)
            addProperty("whyInfoText", src.whyInfoText)
            addProperty("expandInfoLabel", src.expandInfoLabel)
            addProperty("expandInfoText", src.expandInfoText)
            addProperty("oobContinueLabel", src.oobContinueLabel)
            addProperty("challengeInfoTextIndicator", src.challengeInfoTextIndicator)
            addProperty("challengeAddInfo", src.challengeAdditionalInfo)
            addProperty("acsHTML", src.acsHtml)
            addProperty("acsHTMLRefresh", src.acsHtmlRefresh)
            add("messageExtension", context?.serialize(src.messageExtension))
            addProperty("whitelistingInfoText", src.whitelistingInfoText)
            addProperty("oobAppURL", src.oobAppUrl)
            addProperty("oobAppLabel", src.oobAppLabel)
        }
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type?,
        context: JsonDeserializationContext?,
    ): AcsChallengeResponseMessage {
        // Gson's asJsonObject throws IllegalStateException when the element is not an object, so a
        // non-object response fails here.
        val jsonObject = json.asJsonObject

        // Used only to filter explicit nulls. Unknown keys are ignored, and messageType is listed
        // even though it is not read into the message.
        val allowedKeys = setOf(
            "acsCounterAtoS",
            "challengeCompletionInd",
            "transStatus",
            "acsUiType",
            "challengeSelectInfo",
            "issuerImage",
            "psImage",
            "challengeInfoHeader",
            "challengeInfoLabel",
            "challengeInfoText",
            "submitAuthenticationLabel",
            "resendInformationLabel",
            "whyInfoLabel",
            "whyInfoText",
            "expandInfoLabel",
            "expandInfoText",
            "oobContinueLabel",
            "challengeInfoTextIndicator",
            "challengeAddInfo",
            "acsHTML",
            "acsHTMLRefresh",
            "messageExtension",
            "whitelistingInfoText",
            "oobAppURL",
            "oobAppLabel",
            "threeDSServerTransID",
            "acsTransID",
            "messageVersion",
            "sdkTransID",
            "messageType",
        )

        // Known fields that were sent with an explicit null value
        val nullFields = jsonObject.entrySet()
            .filter { (key, value) -> value.isJsonNull && key in allowedKeys }
            .map { it.key }
            .toSet()

        // Keys that must hold a JSON array when present and not null.
        val arrayFields = setOf(
            "challengeSelectInfo",
            "messageExtension",
        )

        // Keys that must hold a JSON object when present and not null.
        val objectFields = setOf(
            "issuerImage",
            "psImage",
        )

        // Fields whose JSON type does not match the expected array or object
        val invalidFields = jsonObject.entrySet()
            .filter { (_, value) -> !value.isJsonNull }
            .filter { (key, value) ->
                when {
                    // Example: "challengeSelectInfo": {} is recorded as invalid, while
                    // "challengeSelectInfo": null is not (it lands in nullFields instead). Keys
                    // outside these two sets are never recorded here.
                    key in arrayFields -> !value.isJsonArray
                    key in objectFields -> !value.isJsonObject
                    else -> false
                }
            }
            .map { it.key }
            .toSet()

        return AcsChallengeResponseMessage(
            threeDSServerTransId = jsonObject.getStringPrimitive("threeDSServerTransID"),
            acsTransId = jsonObject.getStringPrimitive("acsTransID"),
            messageVersion = jsonObject.getStringPrimitive("messageVersion"),
            sdkTransId = jsonObject.getStringPrimitive("sdkTransID"),
            acsCounterAtoS = jsonObject.getStringPrimitive("acsCounterAtoS"),
            challengeCompletionInd = jsonObject.getStringPrimitive("challengeCompletionInd"),
            transactionStatus = jsonObject.getStringPrimitive("transStatus"),
            acsUiType = jsonObject.getStringPrimitive("acsUiType"),
            challengeSelectInfo = if (jsonObject.has("challengeSelectInfo") && context != null && jsonObject["challengeSelectInfo"].isJsonArray) {
                // Each element goes through the context, which uses the @JsonAdapter on
                // AcsChallengeSelectInfo. Elements that come back null are dropped and an empty
                // result becomes null, so [] and a missing key both give null.
                jsonObject.getAsJsonArray("challengeSelectInfo")
                    .map { context.deserialize<AcsChallengeSelectInfo>(it, AcsChallengeSelectInfo::class.java) }
                    .filterNotNull()
                    .takeIf { it.isNotEmpty() }
            } else {
                // Missing, explicit null, wrong type or no context all end here. has() is true for
                // explicit null, but JsonNull is not an array.
                null
            },
            issuerImageUrls = if (jsonObject.has("issuerImage") && context != null && jsonObject["issuerImage"].isJsonObject) {
                // Same rule as the list: only a JSON object with a context is parsed, otherwise
                // null.
                context.deserialize<AcsImageUrls>(jsonObject.getAsJsonObject("issuerImage"), AcsImageUrls::class.java)
            } else {
                null
            },
            paymentSystemImageUrls = if (jsonObject.has("psImage") && context != null && jsonObject["psImage"].isJsonObject) {
                context.deserialize<AcsImageUrls>(jsonObject.getAsJsonObject("psImage"), AcsImageUrls::class.java)
            } else {
                null
            },
            challengeInfoHeader = jsonObject.getStringPrimitive("challengeInfoHeader"),
            challengeInfoLabel = jsonObject.getStringPrimitive("challengeInfoLabel"),
            challengeInfoText = jsonObject.getStringPrimitive("challengeInfoText"),
            submitAuthenticationLabel = jsonObject.getStringPrimitive("submitAuthenticationLabel"),
            resendInformationLabel = jsonObject.getStringPrimitive("resendInformationLabel"),
            whyInfoLabel = jsonObject.getStringPrimitive("whyInfoLabel"),
            whyInfoText = jsonObject.getStringPrimitive("whyInfoText"),
            expandInfoLabel = jsonObject.getStringPrimitive("expandInfoLabel"),
            expandInfoText = jsonObject.getStringPrimitive("expandInfoText"),
            oobContinueLabel = jsonObject.getStringPrimitive("oobContinueLabel"),
            challengeInfoTextIndicator = jsonObject.getStringPrimitive("challengeInfoTextIndicator"),
            challengeAdditionalInfo = jsonObject.getStringPrimitive("challengeAddInfo"),
            acsHtml = jsonObject.getStringPrimitive("acsHTML"),
            acsHtmlRefresh = jsonObject.getStringPrimitive("acsHTMLRefresh"),
            messageExtension = if (jsonObject.has("messageExtension") && context != null && jsonObject["messageExtension"].isJsonArray) {
                // Handled like challengeSelectInfo: elements that deserialize to null are dropped
                // and an empty list becomes null.
                jsonObject.getAsJsonArray("messageExtension")
                    .map { context.deserialize<AcsMessageExtension>(it, AcsMessageExtension::class.java) }
                    .filterNotNull()
                    .takeIf { it.isNotEmpty() }
            } else {
                null
            },
            whitelistingInfoText = jsonObject.getStringPrimitive("whitelistingInfoText"),
            oobAppUrl = jsonObject.getStringPrimitive("oobAppURL"),
            oobAppLabel = jsonObject.getStringPrimitive("oobAppLabel"),
            explicitNullFields = nullFields,
            invalidFormatFields = invalidFields,
        )
    }
}
