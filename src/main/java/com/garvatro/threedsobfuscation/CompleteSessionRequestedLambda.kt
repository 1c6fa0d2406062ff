/*
 * Logs COMPLETE_SESSION_REQUESTED with the captured session's id and a null third argument; the
 * repository passed to invoke is not used.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.sessions.domain.model.SessionIdentity
import kotlin.jvm.internal.Lambda

internal class CompleteSessionRequestedLambda(
    @JvmField val sessionIdentity: SessionIdentity
) : Lambda<Unit>(1), Function1<SessionsRepository, Unit> {

    override fun invoke(repository: SessionsRepository) {
        SessionEventLogger.logSessionEvent(EventType.COMPLETE_SESSION_REQUESTED, sessionIdentity.sessionId, null)
    }
}
