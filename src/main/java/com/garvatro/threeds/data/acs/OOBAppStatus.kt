package com.garvatro.threeds.data.acs

/**
 * Status of the OOB app launch.
 */
internal enum class OOBAppStatus {
    STATUS_FAILED,
}
