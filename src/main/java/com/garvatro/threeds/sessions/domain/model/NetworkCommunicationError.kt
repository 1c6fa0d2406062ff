/*
 * A SessionError subtype with the same constructor shape as AuthenticationProcessError.
 */
package com.garvatro.threeds.sessions.domain.model

class NetworkCommunicationError(
    sdkErrorCode: SessionErrorCode,
    message: String? = null,
    cause: Throwable? = null
) : SessionError(sdkErrorCode, message, cause)
