package com.garvatro.threedsobfuscation

/**
 * Why a security check ran; logged as the lowercase name ("app_request", ...).
 */
enum class SecurityCheckReason {
    APP_REQUEST,
    DEVICE_DATA_COLLECTION,
    SDK_INITIALISED
}
