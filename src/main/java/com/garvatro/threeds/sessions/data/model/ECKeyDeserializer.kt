/*
 * Lets Gson read a JSON Web Key object as a Nimbus elliptic-curve key.
 */
package com.garvatro.threeds.sessions.data.model

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.nimbusds.jose.jwk.ECKey
import com.nimbusds.jose.jwk.JWK
import java.lang.reflect.Type

internal class ECKeyDeserializer : JsonDeserializer<ECKey> {

    /**
     * Turns the element back into JSON text for Nimbus to parse as a generic JWK, then narrows it
     * to an EC key.
     */
    override fun deserialize(
        element: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext,
    ): ECKey = JWK.parse(element.toString()).toECKey()

}
