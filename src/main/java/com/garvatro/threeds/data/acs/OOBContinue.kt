package com.garvatro.threeds.data.acs

/**
 * How the OOB step was continued.
 */
internal enum class OOBContinue(val code: String) {
    ON_AUTOMATIC_COMPLETE("02"),
}
