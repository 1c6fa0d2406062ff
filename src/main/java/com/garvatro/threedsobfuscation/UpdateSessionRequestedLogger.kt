/*
 * Logs an UPDATE_SESSION_REQUESTED session event when invoked with a sessions repository.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.sessions.domain.model.ChannelData
import com.garvatro.threeds.sessions.domain.model.SessionIdentity

/** Logs that an update of the session was requested. */
internal class UpdateSessionRequestedLogger(
    private val sessionIdentity: SessionIdentity,
    private val channelData: ChannelData
) : (SessionsRepository) -> Unit {

    override fun invoke(repository: SessionsRepository) {
        // The event takes its session id and data only from the identity and channel data given at
        // construction.
        SessionEventLogger.logSessionEvent(
            eventType = EventType.UPDATE_SESSION_REQUESTED,
            sessionId = sessionIdentity.sessionId,
            data = channelData,
        )
    }
}
