package com.garvatro.threeds.data.acs

/**
 * Whether the SDK can open the OOB app URL.
 */
internal enum class OOBAppUrlIndicator(val code: String) {
    SUPPORTED("01"),
    NOT_SUPPORTED_BY_DEVICE("02"),
}
