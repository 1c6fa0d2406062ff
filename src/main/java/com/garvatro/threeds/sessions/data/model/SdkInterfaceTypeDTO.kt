package com.garvatro.threeds.sessions.data.model

/**
 * SDK interface type sent in the channel data; written in lower case by the sessions Gson.
 */
enum class SdkInterfaceTypeDTO {
    NATIVE,
    HTML,
    BOTH
}
