package com.garvatro.threeds.data.acs

/**
 * Status of the OOB app launch.
 */
internal enum class OOBAppStatus(val code: String) {
    STATUS_FAILED("01"),
}
