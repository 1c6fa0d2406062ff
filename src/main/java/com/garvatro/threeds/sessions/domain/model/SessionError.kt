/*
 * Defines an exception that carries a session error code, plus helpers that turn a null value or a
 * thrown exception into it.
 */
package com.garvatro.threeds.sessions.domain.model

open class SessionError(
    val sdkErrorCode: SessionErrorCode,
    message: String? = null,
    cause: Throwable? = null
) : Exception(message, cause)

internal inline fun <T> sessionsCheckNotNull(
    value: T?,
    errorCode: SessionErrorCode
): T = value ?: throw SessionError(errorCode)

internal inline fun <T> tryOrThrow(
    errorCode: SessionErrorCode,
    content: () -> T
): T =
    try {
        content()
    } catch (throwable: Exception) {
        throw SessionError(errorCode, cause = throwable)
    }
