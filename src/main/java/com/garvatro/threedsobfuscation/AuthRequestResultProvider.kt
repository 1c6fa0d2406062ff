/*
 * Logs the transaction's authentication request parameters, then returns them wrapped in a success
 * result.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.domain.model.AuthenticationError
import com.garvatro.threeds.standalone.api.DefaultTransaction
import com.garvatro.threeds.standalone.models.AuthenticationRequestParameters
import com.garvatro.threeds.standalone.models.StandaloneResult

internal class AuthRequestResultProvider(
    private val transaction: DefaultTransaction
) : () -> StandaloneResult<AuthenticationRequestParameters, AuthenticationError> {
    override operator fun invoke(): StandaloneResult<AuthenticationRequestParameters, AuthenticationError> {
        ThreeDSEventLogger.logAuthenticationRequestParameters(
            transaction.authRequestParameters
        )
        // This is always Success, so the AuthenticationError branch of the result type is never
        // returned here.
        return StandaloneResult.Success(
            transaction.authRequestParameters
        )
    }
}
