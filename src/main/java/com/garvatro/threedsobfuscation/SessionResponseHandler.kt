package com.garvatro.threedsobfuscation

import com.garvatro.threeds.sessions.data.network.SessionsResponse

/**
 * When invoked with a repository, it logs the response as an UPDATE_SESSION_RECEIVED session
 * result.
 */
internal class SessionResponseHandler(private val response: SessionsResponse<*>) : (SessionsRepository) -> Unit {
    override fun invoke(it: SessionsRepository) {
        SessionEventLogger.logSessionResult(EventType.UPDATE_SESSION_RECEIVED, response)
    }
}
