/*
 * Sends challenge requests and errors through the challenge processor and turns the replies into
 * authentication results. A successful exchange yields either a completed flow, carrying the
 * repository's transaction id and the response status, or a UI challenge to display. A failed
 * exchange ends the flow with its error. After each send the coroutine is checked for
 * cancellation, so a cancelled caller gets no result.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.domain.model.AuthenticationChallengeResult
import com.garvatro.threeds.domain.model.AuthenticationCompleted
import com.garvatro.threeds.domain.model.AuthenticationError
import com.garvatro.threeds.domain.model.ChallengeCompleted
import com.garvatro.threeds.domain.model.ChallengeError
import com.garvatro.threeds.domain.model.ChallengeRequest
import com.garvatro.threeds.domain.model.ChallengeResponse
import com.garvatro.threeds.domain.model.InteractionResult
import com.garvatro.threeds.domain.model.UiChallenge
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

class ChallengeInteractor(
  private val authenticationDetailsRepository: AuthenticationDetailsRepository,
  private val challengeSender: ChallengeRequestProcessor,
) {

  suspend fun sendChallengeRequest(challengeRequest: ChallengeRequest): AuthenticationChallengeResult {
    ThreeDSEventLogger.requireMessage("sendChallengeRequest: $challengeRequest")

    // The processor is invoked as a function and returns either Success or Failure.
    val interactionResult = challengeSender(challengeRequest)

    // Throws CancellationException if the caller was cancelled during the send, which skips the
    // counter increment and the result.
    currentCoroutineContext().ensureActive()
    // The counter is incremented after failures as well as successes.
    authenticationDetailsRepository.incrementSdkCounterStoA()

    return when (interactionResult) {
      is InteractionResult.Success -> {
        handleChallengeResponse(interactionResult.value)
      }

      is InteractionResult.Failure -> {
        challengeSendingFailed(interactionResult.error)
      }
    }
  }

  suspend fun sendChallengeError(error: ChallengeError) {
    challengeSender.sendChallengeError(error)
    currentCoroutineContext().ensureActive()
  }

  fun handleChallengeResponse(response: ChallengeResponse): AuthenticationChallengeResult {
    ThreeDSEventLogger.requireMessage("onChallengeResponseReceived: $response")

    // The when is exhaustive over ChallengeCompleted and UiChallenge; any other subtype would fail
    // to compile.
    return when (response) {

      is ChallengeCompleted -> {
        val transactionId = authenticationDetailsRepository.transactionId.toString()
        AuthenticationChallengeResult.ChallengeFlowComplete(
          AuthenticationCompleted(
            transactionId,
            response.transactionStatus
          )
        )
      }

      is UiChallenge -> {
        AuthenticationChallengeResult.ThreeDS2ChallengeReceived(response)
      }
    }
  }

  companion object {

    /**
     * Exposed as a static method to Java callers; it wraps the error as the final flow result.
     */
    @JvmStatic
    fun challengeSendingFailed(authenticationError: AuthenticationError): AuthenticationChallengeResult.ChallengeFlowComplete {
      ThreeDSEventLogger.requireMessage("onChallengeSendingFailed: $authenticationError")
      return AuthenticationChallengeResult.ChallengeFlowComplete(
        authenticationError
      )
    }
  }
}
