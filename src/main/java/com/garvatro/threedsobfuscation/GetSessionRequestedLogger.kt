package com.garvatro.threedsobfuscation

import com.garvatro.threeds.sessions.domain.model.SessionIdentity

/**
 * Logs the get session requested event
 */
internal class GetSessionRequestedLogger(
    private val identity: SessionIdentity
) : (SessionsRepository) -> Unit {
    /**
     * Logs the event for the session identity; the repository is not used
     */
    override fun invoke(repository: SessionsRepository) {
        // No channel data is logged for this event. Only the session id from the identity given at
        // construction is sent.
        SessionEventLogger.logSessionEvent(
            eventType = EventType.GET_SESSION_REQUESTED,
            sessionId = identity.sessionId,
            data = null,
        )
    }
}
