package com.garvatro.threedsobfuscation

import com.garvatro.threeds.domain.model.ChallengeError
import com.garvatro.threeds.domain.model.ChallengeRequest
import com.garvatro.threeds.domain.model.InteractionResult

/**
 * Sends challenge requests and challenge errors over the encrypted ACS channel and maps the
 * outcomes to [InteractionResult].
 */
class ChallengeRequestProcessor(
    private val authenticationSecurityProvider: AcsSessionManager
) {

    /**
     * Every outcome, and any Exception thrown while sending, becomes an InteractionResult; only
     * the success case carries the ACS result.
     */
    suspend operator fun invoke(
        request: ChallengeRequest
    ): InteractionResult<AcsResultInfo> = try {
        when (val result = authenticationSecurityProvider.executeAcsRequest(ChallengeRequestWorkUnit(request))) {
            is OutcomeResultNew.ResultSuccess -> InteractionResult.Success(result.returnValue)
            is OutcomeResultNew.ErrorFromService -> {
                ThreeDSEventLogger.requireMessage("Send challenge failed: ${result.serviceError}")
                result.serviceError.toFailure()
            }
            is OutcomeResultNew.ProcessingError -> {
                ThreeDSEventLogger.logError("ACS communication problem", result.problem)
                result.problem.toFailure()
            }
            is OutcomeResultNew.ServiceWithSdkProblem -> {
                ThreeDSEventLogger.logError("Error with Challenge", result.problem)
                // The ACS is told of the error before the failure is returned. This send's own
                // outcome is only logged and does not change the result.
                sendChallengeError(result.serviceError)
                result.problem.toFailure()
            }
        }
    } catch (t: Exception) {
        ThreeDSEventLogger.logError("Error processing encrypted channel for challenge request", t)
        t.toFailure()
    }

    /**
     * Throws no Exception to the caller. Every outcome of the send, and any Exception, is only
     * logged.
     */
    suspend fun sendChallengeError(
        challengeError: ChallengeError
    ) {
        ThreeDSEventLogger.requireMessage("sendChallengeError: $challengeError")
        try {
            when (val sendResult = authenticationSecurityProvider.executeAcsRequest(ChallengeInvocation(challengeError))) {
                is OutcomeResultNew.ErrorFromService -> ThreeDSEventLogger.requireMessage("Failed to send AcsChallengeError: ${sendResult.serviceError}")
                is OutcomeResultNew.ServiceWithSdkProblem -> ThreeDSEventLogger.requireMessage("Error occurred when sending AcsChallengeError: ${sendResult.serviceError}")
                is OutcomeResultNew.ResultSuccess -> ThreeDSEventLogger.requireMessage("Successfully sent AcsChallengeError")
                is OutcomeResultNew.ProcessingError -> ThreeDSEventLogger.logError("Exception when sending AcsChallengeError", sendResult.problem)
            }
        } catch (e: Exception) {
            ThreeDSEventLogger.logError("Error processing encrypted channel for challenge error", e)
            e.toFailure()
        }
    }
}
