/*
 * Logs COMPLETE_SESSION_RECEIVED with the response captured at construction; the
 * SessionsRepository passed to invoke is ignored, so an instance always logs the same response.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.sessions.data.network.SessionsResponse
import kotlin.jvm.internal.Lambda

internal class CompleteSessionReceivedLogger(
    @JvmField val response: SessionsResponse<*>
) : Lambda<Unit>(1), Function1<SessionsRepository, Unit> {

    override fun invoke(repository: SessionsRepository) {
        SessionEventLogger.logSessionResult(EventType.COMPLETE_SESSION_RECEIVED, response)
    }
}
