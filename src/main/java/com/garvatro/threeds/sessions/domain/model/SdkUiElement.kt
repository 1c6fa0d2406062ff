package com.garvatro.threeds.sessions.domain.model

/**
 * SDK UI elements the SDK supports.
 */
enum class SdkUiElement {
    TEXT,
    SINGLE_SELECT,
    MULTI_SELECT,
    OOB,
    HTML_OTHER
}
