package com.garvatro.threeds.domain.model

/**
 * Status of a 3DS1 challenge, matched case-insensitively by name from the result status text.
 */
enum class ThreeDS1ChallengeStatus {
    APPROVED,
    ATTEMPTED,
    UNAVAILABLE,
    UNKNOWN
}
