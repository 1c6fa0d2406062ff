/*
 * Outcome of a session operation: a success value or a SessionError.
 */
package com.garvatro.threeds.sessions.domain.model

sealed class SessionsResult<out S> {
    data class Success<out R>(val result: R) : SessionsResult<R>()
    /**
     * Because this case is typed with Nothing, one Failure fits any SessionsResult type.
     */
    data class Failure(val error: SessionError) : SessionsResult<Nothing>()
}
