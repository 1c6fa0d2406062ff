/*
 * Picks the concrete ACS message class from the JSON "messageType" field and has Gson deserialize
 * the whole object as that class. Gson uses it for AcsMessage through that class's @JsonAdapter
 * annotation, and a missing or unmatched type ends in JsonParseFailure.
 */
package com.garvatro.threeds.data.acs

import com.garvatro.threedsobfuscation.AcsChallengeResponseMessage
import com.garvatro.threedsobfuscation.ChallengeRequestMessage
import com.garvatro.threedsobfuscation.ErrorMessage
import com.garvatro.threedsobfuscation.JsonParseFailure
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Type adapter for different ACS messages which are sent back from the ACS
 */
internal class AcsMessageJsonAdapter : JsonDeserializer<AcsMessage> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext,
    ): AcsMessage {
        val element = json.asJsonObject.get("messageType")
        return if (element != null) {
            // An explicit JSON null, or a name Gson cannot match to an AcsMessageType, gives null
            // here and falls to the else branch.
            when (context.deserialize<AcsMessageType?>(element, AcsMessageType::class.java)) {
                // The full json is passed on, not just the type field, so the chosen class
                // receives every field.
                AcsMessageType.CHALLENGE_REQUEST -> context.deserialize<ChallengeRequestMessage>(json, ChallengeRequestMessage::class.java)
                AcsMessageType.CHALLENGE_RESPONSE -> context.deserialize<AcsChallengeResponseMessage>(json, AcsChallengeResponseMessage::class.java)
                AcsMessageType.ERROR -> context.deserialize<ErrorMessage>(json, ErrorMessage::class.java)
                else -> throw JsonParseFailure("Unexpected message type value: $element")
            }
        } else {
            throw JsonParseFailure("Unrecognised acs message")
        }
    }
}
