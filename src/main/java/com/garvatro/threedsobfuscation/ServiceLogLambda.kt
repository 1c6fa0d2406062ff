/*
 * A function object that, when invoked with any service, logs authentication initiation for the
 * stored parameters.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.Checkout3DSService

class ServiceLogLambda(private val parameters: Checkout3DSParameters) : (Checkout3DSService) -> Unit {
    override fun invoke(service: Checkout3DSService) = ThreeDSEventLogger.logAuthenticationInitiated(parameters)
}
