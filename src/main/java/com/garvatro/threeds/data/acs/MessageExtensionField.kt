package com.garvatro.threeds.data.acs

/**
 * JSON keys in the data of the Bridging message extension.
 */
internal enum class MessageExtensionField(val key: String) {
    VERSION("version"),
    CHALLENGE_DATA("challengeData"),
    ADD_DATA("addData"),
}
