package com.garvatro.threeds.data.acs

/**
 * Message extensions the SDK builds.
 */
internal enum class MessageExtensionType {
    BRIDGING,
}
