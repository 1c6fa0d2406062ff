package com.garvatro.threedsobfuscation

import com.garvatro.threeds.standalone.api.DefaultTransaction
import com.garvatro.threeds.standalone.models.StandaloneResult

internal class AuthRequestResultProvider(
    private val transaction: DefaultTransaction
) : () -> StandaloneResult<AuthenticationRequestParameters> {
    /**
     * Always returns Success. The property is read twice: once for logging and once for the
     * result.
     */
    override operator fun invoke(): StandaloneResult<AuthenticationRequestParameters> {
        ThreeDSEventLogger.instance.logAuthenticationRequestParameters(
            transaction.authRequestParameters
        )
        return StandaloneResult.Success(
            transaction.authRequestParameters
        )
    }
}
