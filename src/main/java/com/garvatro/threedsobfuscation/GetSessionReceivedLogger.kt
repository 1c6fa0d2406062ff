package com.garvatro.threedsobfuscation

import com.garvatro.threeds.sessions.data.network.SessionsResponse

/**
 * Logs the get session received event
 */
internal class GetSessionReceivedLogger(
    private val response: SessionsResponse<*>
) : (SessionsRepository) -> Unit {
    /**
     * Logs the event with the received response; the repository is not used
     */
    override fun invoke(repository: SessionsRepository): Unit =
        SessionEventLogger.logSessionResult(
            eventType = EventType.GET_SESSION_RECEIVED,
            result = response,
        )
}
