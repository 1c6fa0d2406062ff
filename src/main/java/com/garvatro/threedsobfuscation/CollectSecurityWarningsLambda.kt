package com.garvatro.threedsobfuscation

import com.garvatro.eventlogger.CheckoutEventLoggerExtensions.log
import com.garvatro.threeds.data.deviceInfo.SecurityWarningsCollector
import com.garvatro.threeds.domain.model.Warning

object CollectSecurityWarningsLambda : () -> List<Warning> {
    override fun invoke(): List<Warning> {
        // An empty list, not null, is returned when the container is absent.
        val component = ChallengeViewModelFactory.dependencyContainer ?: return listOf()

        // The warnings are logged before they are returned.
        return component.securityWarningsCollector.value
            .collectWarnings(SecurityWarningsCollector.ENVIRONMENT_CHECKS_TIMEOUT)
            .log(LogWarningsLambda)
            .warnings
    }
}
