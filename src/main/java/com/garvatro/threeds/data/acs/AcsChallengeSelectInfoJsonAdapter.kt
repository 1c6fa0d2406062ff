package com.garvatro.threeds.data.acs

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * Type adapter for a challenge select option
 * Each option is a one-key JSON object, {"<name>": "<value>"}
 */
internal class AcsChallengeSelectInfoJsonAdapter :
    JsonDeserializer<AcsChallengeSelectInfo>,
    JsonSerializer<AcsChallengeSelectInfo> {

    /**
     * An object without a key yields null.
     */
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): AcsChallengeSelectInfo? = json.asJsonObject.entrySet().firstOrNull()?.let { (name, value) ->
        AcsChallengeSelectInfo(name = name, value = value.asString)
    }

    override fun serialize(
        src: AcsChallengeSelectInfo,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement = JsonObject().apply {
        addProperty(src.name, src.value)
    }
}
