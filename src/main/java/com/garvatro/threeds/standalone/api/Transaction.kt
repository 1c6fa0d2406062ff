/*
 * One authentication attempt. Its request parameters are read as a success-or-failure result,
 * doChallenge reports its outcome through the callback rather than by return value, and close ends
 * the transaction.
 */
package com.garvatro.threeds.standalone.api

import android.app.Activity
import com.garvatro.threeds.AuthenticationCallback
import com.garvatro.threeds.domain.model.AuthenticationError
import com.garvatro.threeds.standalone.dochallenge.models.ChallengeParameters
import com.garvatro.threeds.standalone.models.AuthenticationRequestParameters
import com.garvatro.threeds.standalone.models.StandaloneResult

interface Transaction {

    val authenticationRequestParameters: StandaloneResult<AuthenticationRequestParameters, AuthenticationError>

    fun doChallenge(activity: Activity, challengeParameters: ChallengeParameters, callback: AuthenticationCallback)

    fun close()
}
