package com.garvatro.threeds.sessions.data.model

/**
 * SDK UI element sent in the channel data; written in lower case by the sessions Gson.
 */
enum class SdkUiElementDTO {
    TEXT,
    SINGLE_SELECT,
    MULTI_SELECT,
    OOB,
    HTML_OTHER
}
