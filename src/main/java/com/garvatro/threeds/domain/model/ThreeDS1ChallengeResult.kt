package com.garvatro.threeds.domain.model

/**
 * toAuthenticationResult turns this into a "Y", "U" or "N" result.
 */
data class ThreeDS1ChallengeResult(
    val transactionId: String,
    val status: ThreeDS1ChallengeStatus
)
