package com.garvatro.threeds.sessions.domain.model

/**
 * The exception message is separate from sdkErrorCode's publicMessage, and either may be set
 * alone.
 */
open class SessionError(
    val sdkErrorCode: SessionErrorCode,
    message: String? = null,
    cause: Throwable? = null
) : Exception(message, cause)
