/*
 * Logs the sessions response given at construction as an UPDATE_SESSION_RECEIVED session event
 * each time it is invoked with a SessionsRepository.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.sessions.data.network.SessionsResponse

internal class UpdateSessionReceivedLogger(private val response: SessionsResponse<*>) : (SessionsRepository) -> Unit {
    override fun invoke(repository: SessionsRepository) {
        SessionEventLogger.logSessionResult(EventType.UPDATE_SESSION_RECEIVED, response)
    }
}
