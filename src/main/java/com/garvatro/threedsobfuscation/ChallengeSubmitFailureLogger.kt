/*
 * Stateless one-argument function, shared through INSTANCE, that logs a ChallengeErrorException at
 * ERROR level with the message "Failed to submit challenge data".
 */
package com.garvatro.threedsobfuscation

import com.garvatro.eventlogger.domain.model.MonitoringLevel
import kotlin.jvm.internal.Lambda

internal class ChallengeSubmitFailureLogger : Lambda<Unit>(1), Function1<ChallengeErrorException, Unit> {

    override fun invoke(error: ChallengeErrorException) {
        ThreeDSEventLogger.logMessageEvent("Failed to submit challenge data", MonitoringLevel.ERROR, error)
    }

    companion object {
        @JvmField
        val INSTANCE = ChallengeSubmitFailureLogger()
    }
}
