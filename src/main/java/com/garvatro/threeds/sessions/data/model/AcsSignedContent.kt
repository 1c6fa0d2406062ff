/*
 * Holds the ACS URL and the ACS ephemeral EC public key from the signed content.
 */
package com.garvatro.threeds.sessions.data.model

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.nimbusds.jose.jwk.ECKey

/**
 * The key field is read through ECKeyDeserializer rather than by plain Gson reflection.
 */
data class AcsSignedContent(
    @SerializedName("acsURL")
    var acsURL: String,
    @SerializedName("acsEphemPubKey")
    @JsonAdapter(ECKeyDeserializer::class)
    var acsEphemPubKey: ECKey,
)
