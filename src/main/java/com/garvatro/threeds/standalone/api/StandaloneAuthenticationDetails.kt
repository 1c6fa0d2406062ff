/*
 * Declares the mutable authentication state of a transaction: an id, channel parameters, an
 * optional security provider, the configuration parameters, optional challenge parameters and a
 * timeout. It also declares initialise, which takes session parameters, and reset.
 */
package com.garvatro.threeds.standalone.api

import com.garvatro.threeds.domain.model.AuthenticationChannelParameters
import com.garvatro.threeds.standalone.dochallenge.models.InternalChallengeParameters
import com.garvatro.threeds.standalone.models.ConfigParameters
import com.garvatro.threedsobfuscation.AcsSessionManager
import com.garvatro.threedsobfuscation.Checkout3DSParameters

internal interface StandaloneAuthenticationDetails {

    fun getSdkTransactionId(): String
    fun getAuthenticationChannelParameters(): AuthenticationChannelParameters
    var authenticationSecurityProvider: AcsSessionManager?

    fun initialise(checkout3DSParameters: Checkout3DSParameters)
    var configParameters: ConfigParameters
    var internalChallengeParameters: InternalChallengeParameters?
    fun reset()
    var timeOut: Int
}
