package com.garvatro.threeds.data.acs

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * Type adapter for image urls
 * Does not deserialize or serialize the object graph, manipulates JsonObjects instead
 *
 * Converts properties into their string representation
 * Persists explicit NULL's instead of ignoring them
 */
internal class AcsImageUrlsJsonAdapter :
    JsonDeserializer<AcsImageUrls>,
    JsonSerializer<AcsImageUrls> {

    /**
     * A key that is absent from the object, or holds an explicit null, yields null for that property.
     */
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): AcsImageUrls = json.asJsonObject.let { obj ->
        AcsImageUrls(
            medium = if (obj.has("medium")) obj.get("medium")?.takeUnless { it.isJsonNull }?.asString else null,
            high = if (obj.has("high")) obj.get("high")?.takeUnless { it.isJsonNull }?.asString else null,
            extraHigh = if (obj.has("extraHigh")) obj.get("extraHigh")?.takeUnless { it.isJsonNull }?.asString else null,
        )
    }

    override fun serialize(
        src: AcsImageUrls,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // addProperty stores JsonNull for a null value, so all three keys are always present in
        // the object.
        return JsonObject().apply {
            addProperty("medium", src.medium)
            addProperty("high", src.high)
            addProperty("extraHigh", src.extraHigh)
        }
    }
}
