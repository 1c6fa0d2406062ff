/*
 * Sends a challenge request through the ACS session manager and turns each kind of outcome into an
 * InteractionResult, logging along the way. An outcome handled as a challenge failure also
 * triggers sendChallengeError, which reports the challenge error back over the same channel before
 * the failure is returned. Exceptions thrown during either exchange are caught and logged rather
 * than propagated.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.domain.model.AuthenticationError
import com.garvatro.threeds.domain.model.ChallengeError
import com.garvatro.threeds.domain.model.ChallengeRequest
import com.garvatro.threeds.domain.model.ChallengeResponse
import com.garvatro.threeds.domain.model.InteractionResult

/**
 * Sends challenge requests and challenge errors over the encrypted ACS channel and maps the
 * outcomes to [InteractionResult].
 */
class ChallengeRequestProcessor(
    private val authenticationSecurityProvider: AcsSessionManager
) {

    suspend operator fun invoke(
        request: ChallengeRequest
    ): InteractionResult<ChallengeResponse, AuthenticationError> = try {
        // The request is wrapped in ChallengeRequestLambda, and the type of the returned wrapper
        // picks the branch. A ValueWrapper's value is cast to ChallengeResponse.
        when (val result = authenticationSecurityProvider.executeAcsRequest(ChallengeRequestLambda(request))) {
            is ValueWrapper -> InteractionResult.Success(result.value as ChallengeResponse)
            is AcsErrorWrapper -> {
                ThreeDSEventLogger.requireMessage("Send challenge failed: ${result.acsError}")
                result.acsError.toFailure()
            }
            is ErrorWithCause -> {
                ThreeDSEventLogger.logError("ACS communication problem", result.cause)
                result.cause.toFailure()
            }
            else -> {
                // Anything not matched above is cast to ChallengeFailure. A different type would
                // throw ClassCastException, which the catch below turns into a failure.
                ThreeDSEventLogger.logError("Error with Challenge", (result as ChallengeFailure).cause)
                // The error is reported before returning. Because sendChallengeError catches its
                // own exceptions, the caller still receives the original cause.
                sendChallengeError(result.challengeError)
                result.cause.toFailure()
            }
        }
    } catch (t: Exception) {
        ThreeDSEventLogger.logError("Error processing encrypted channel for challenge request", t)
        t.toFailure()
    }

    suspend fun sendChallengeError(
        challengeError: ChallengeError
    ) {
        ThreeDSEventLogger.requireMessage("sendChallengeError: $challengeError")
        try {
            when (val sendResult = authenticationSecurityProvider.executeAcsRequest(challengeInvocation(challengeError))) {
                is AcsErrorWrapper -> ThreeDSEventLogger.requireMessage("Failed to send AcsChallengeError: ${sendResult.acsError}")
                is ChallengeFailure -> ThreeDSEventLogger.requireMessage("Error occurred when sending AcsChallengeError: ${sendResult.challengeError}")
                is ValueWrapper -> ThreeDSEventLogger.requireMessage("Successfully sent AcsChallengeError")
                is ErrorWithCause -> ThreeDSEventLogger.logError("Exception when sending AcsChallengeError", sendResult.cause)
            }
        } catch (e: Exception) {
            ThreeDSEventLogger.logError("Error processing encrypted channel for challenge error", e)
            e.toFailure()
        }
    }
}
