/*
 * Holds a challenge outcome and its status, parses status text into the enum case-insensitively,
 * and turns the result into an AuthenticationCompleted.
 */
package com.garvatro.threeds.domain.model

data class ThreeDS1ChallengeResult(
    val transactionId: String,
    val status: ThreeDS1ChallengeStatus
)

/**
 * Text matching no constant name becomes UNKNOWN rather than throwing, so "approved" yields
 * APPROVED, and UNKNOWN later falls to "N".
 */
fun String.toThreeDS1ChallengeStatus(): ThreeDS1ChallengeStatus =
    ThreeDS1ChallengeStatus.values()
        .find { it.name.equals(this, ignoreCase = true) }
        ?: ThreeDS1ChallengeStatus.UNKNOWN

// Maps the challenge status to a transaction status code: "Y", "U" or "N"
fun ThreeDS1ChallengeResult.toAuthenticationResult(): AuthenticationCompleted =
    when (status) {
        ThreeDS1ChallengeStatus.APPROVED, ThreeDS1ChallengeStatus.ATTEMPTED ->
            AuthenticationCompleted(transactionId, "Y")
        ThreeDS1ChallengeStatus.UNAVAILABLE ->
            AuthenticationCompleted(transactionId, "U")
        else ->
            AuthenticationCompleted(transactionId, "N")
    }
