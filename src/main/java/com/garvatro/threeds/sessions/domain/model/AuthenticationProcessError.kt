/*
 * A SessionError subtype whose message and cause default to null.
 */
package com.garvatro.threeds.sessions.domain.model

class AuthenticationProcessError(
    sdkErrorCode: SessionErrorCode,
    message: String? = null,
    cause: Throwable? = null
) : SessionError(sdkErrorCode, message, cause)
