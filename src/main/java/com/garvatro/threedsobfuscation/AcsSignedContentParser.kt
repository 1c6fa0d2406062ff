/*
 * Deserializes the JSON string it was built with into an AcsSignedContent on each call, using the
 * verifier's Gson instance.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.sessions.data.model.AcsSignedContent

internal class AcsSignedContentParser(
    private val verifier: AcsSignedContentVerifier,
    private val json: String,
) : () -> AcsSignedContent {
    override fun invoke() = verifier.gson.fromJson(json, AcsSignedContent::class.java)
}
