package com.garvatro.threeds.standalone.api

import com.garvatro.threeds.domain.model.AuthenticationChannelParameters
import com.garvatro.threeds.standalone.dochallenge.models.InternalChallengeParameters
import com.garvatro.threeds.standalone.models.ConfigParameters
import com.garvatro.threedsobfuscation.AcsSessionManager
import com.garvatro.threedsobfuscation.Checkout3DSParameters

interface StandaloneAuthenticationDetails {

    val sdkTransactionId: String
    val authenticationChannelParameters: AuthenticationChannelParameters
    /**
     * May be null, so callers must handle a missing provider.
     */
    val authenticationSecurityProvider: AcsSessionManager?

    fun initialise(checkout3DSParameters: Checkout3DSParameters)
    fun setConfigParameters(configParameters: ConfigParameters)
    fun setInternalChallengeParameters(internalChallengeParameters: InternalChallengeParameters?)
    fun reset()
    /**
     * The period is given in whole minutes.
     */
    fun setTimeOut(timeoutPeriodMinutes: Int)
}
