/*
 * Holds acsUrl and challengeHTML, both non-null, unlike the request's fields.
 */
package com.garvatro.threeds.domain.model

data class ThreeDS1ChallengeResponse(
    val acsUrl: String,
    val challengeHTML: String
)
