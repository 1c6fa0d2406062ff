package com.garvatro.threeds.sessions.domain.model

/**
 * SDK interface types the SDK supports.
 */
enum class SdkInterfaceType {
    NATIVE,
    HTML,
    BOTH
}
