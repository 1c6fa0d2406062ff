/*
 * Carries a challenge's HTML and its base URL as a ResultPayload.
 */
package com.garvatro.threedsobfuscation

data class ThreeDS1ChallengeData(
    val baseUrl: String,
    val challengeHTML: String,
) : ResultPayload()
