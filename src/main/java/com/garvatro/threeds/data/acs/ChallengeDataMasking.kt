package com.garvatro.threeds.data.acs

/**
 * Masking of the challenge data entry, as given in the Bridging challenge data.
 */
internal enum class ChallengeDataMasking(val code: String) {
    FULL_MASKING("Y"),
}
