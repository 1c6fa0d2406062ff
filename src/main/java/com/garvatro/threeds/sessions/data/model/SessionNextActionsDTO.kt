package com.garvatro.threeds.sessions.data.model

/**
 * Next action of a session, matched case-insensitively by name from the next_actions values.
 */
enum class SessionNextActionsDTO {
    COLLECT_CHANNEL_DATA,
    ISSUER_FINGERPRINT,
    CHALLENGE_CARDHOLDER,
    REDIRECT_CARDHOLDER,
    AUTHENTICATE,
    COMPLETE
}
