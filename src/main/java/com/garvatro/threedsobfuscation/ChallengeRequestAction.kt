package com.garvatro.threedsobfuscation

import com.garvatro.threeds.AuthenticationCallback
import com.garvatro.threeds.standalone.api.DefaultTransaction
import com.garvatro.threeds.standalone.dochallenge.models.ChallengeParameters
import com.garvatro.threeds.standalone.dochallenge.models.InternalChallengeParameters

/**
 * Prepares what ChallengeLauncher needs: the callback wrapped for the transaction's session id, and
 * the challenge parameters mapped to their internal form.
 */
internal class ChallengeRequestAction(
    private val callback: AuthenticationCallback,
    private val transaction: DefaultTransaction,
    private val challengeParameters: ChallengeParameters,
) : () -> Pair<AuthenticationCallbackNotifier, InternalChallengeParameters> {

    override fun invoke(): Pair<AuthenticationCallbackNotifier, InternalChallengeParameters> =
        AuthenticationCallbackNotifier(transaction.sessionParameters.sessionId, callback) to
            transaction.standaloneParametersMapper.map(challengeParameters)
}
