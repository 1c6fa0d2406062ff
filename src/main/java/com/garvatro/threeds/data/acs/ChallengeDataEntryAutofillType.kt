package com.garvatro.threeds.data.acs

/**
 * Autofill type of the challenge data entry, as given in the Bridging challenge data.
 */
internal enum class ChallengeDataEntryAutofillType(val code: String) {
    SMS_OTP("01"),
    PASSWORD("02"),
}
