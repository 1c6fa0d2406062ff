package com.garvatro.threedsobfuscation

import com.garvatro.threeds.Checkout3DSService

class ServiceLogLambda(private val context: Checkout3DSParameters) : (Checkout3DSService) -> Unit {
    /**
     * The service argument is ignored; the parameters captured at construction are logged.
     */
    override fun invoke(it: Checkout3DSService) = ThreeDSEventLogger.logAuthenticationInitiated(context)
}
