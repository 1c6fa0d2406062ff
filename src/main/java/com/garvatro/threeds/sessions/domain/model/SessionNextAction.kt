package com.garvatro.threeds.sessions.domain.model

/**
 * Next action of a session. UNEXPECTED stands for a value the SDK does not know.
 */
enum class SessionNextAction {
    COLLECT_CHANNEL_DATA,
    ISSUER_FINGERPRINT,
    CHALLENGE_CARDHOLDER,
    REDIRECT_CARDHOLDER,
    AUTHENTICATE,
    COMPLETE,
    UNEXPECTED
}
