/*
 * Works out which DTO subtype a JSON object is from the keys it contains. It then hands the same
 * object back to Gson's context, which binds the fields into the chosen subclass.
 */
package com.garvatro.threeds.data.sessions

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSyntaxException
import java.lang.reflect.Type

internal class ThreeDS1ChallengeResultDTOJsonAdapter : JsonDeserializer<ThreeDS1ChallengeResultDTO> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): ThreeDS1ChallengeResultDTO {
        // Gson's asJsonObject throws IllegalStateException when the payload is an array, a
        // primitive or JSON null.
        val jsonObject = json.asJsonObject

        return when {
            // Success is tested first, so an object holding status, transaction_id and error_type
            // together becomes a ChallengeResultDTO.
            jsonObject.has("status") && jsonObject.has("transaction_id") ->
                context.deserialize<ThreeDS1ChallengeResultDTO>(
                    jsonObject,
                    ThreeDS1ChallengeResultDTO.ChallengeResultDTO::class.java
                )!!
            // The error shape needs only error_type; an object with neither key set falls through
            // to the JsonSyntaxException.
            jsonObject.has("error_type") ->
                context.deserialize<ThreeDS1ChallengeResultDTO>(
                    jsonObject,
                    ThreeDS1ChallengeResultDTO.ErrorDTO::class.java
                )!!
            else -> throw JsonSyntaxException("Unexpected JSON data - $json")
        }
    }
}
