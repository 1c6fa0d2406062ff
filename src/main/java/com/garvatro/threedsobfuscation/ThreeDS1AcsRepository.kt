package com.garvatro.threedsobfuscation

import com.garvatro.threeds.domain.model.AuthenticationChallengeResult
import com.garvatro.threeds.domain.model.InteractionResult
import com.garvatro.threeds.domain.model.ThreeDS1ChallengeRequest

/**
 * Sends the 3DS1 challenge request to the ACS and turns the outcome into a challenge result.
 */
internal class ThreeDS1AcsRepository(
    private val threeDsChallengeProcessor: ThreeDsChallengeProcessor,
) {

    /**
     * The ACS page comes back as a 3DS1 challenge to show; a failure ends the flow with its error.
     */
    suspend fun sendChallengeRequest(challengeRequest: ThreeDS1ChallengeRequest): AuthenticationChallengeResult =
        when (val result = threeDsChallengeProcessor.requestChallenge(challengeRequest)) {
            is InteractionResult.Success -> AuthenticationChallengeResult.ThreeDS1ChallengeReceived(result.value)
            is InteractionResult.Failure -> ChallengeInteractor.challengeSendingFailed(result.error)
        }
}
