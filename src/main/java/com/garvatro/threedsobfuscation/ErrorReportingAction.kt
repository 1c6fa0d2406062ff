/*
 * Function object taking a CoroutineScope that, when invoked, logs the authentication error
 * together with the service configuration. It never touches the scope.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.domain.model.AuthenticationError
import com.garvatro.threeds.standalone.models.ThreeDS2ServiceConfiguration
import kotlinx.coroutines.CoroutineScope

internal class ErrorReportingAction(
    private val configuration: ThreeDS2ServiceConfiguration,
    private val error: AuthenticationError,
) : (CoroutineScope) -> Unit by {
    ThreeDSEventLogger.logAuthenticationErrorException(configuration, error)
}
