package com.garvatro.threedsobfuscation

import com.garvatro.threeds.domain.model.AuthenticationChannelParameters
import com.garvatro.threeds.domain.model.AuthenticationCompleted
import com.garvatro.threeds.domain.model.AuthenticationError
import com.garvatro.threeds.domain.model.AuthenticationErrorType
import com.garvatro.threeds.domain.model.AuthenticationResult
import com.garvatro.threeds.domain.model.InteractionResult
import com.garvatro.threeds.sessions.domain.model.Session
import com.garvatro.threeds.sessions.domain.model.SessionIdentity
import com.garvatro.threeds.sessions.domain.model.SessionNextAction
import kotlinx.coroutines.ensureActive
import kotlin.coroutines.coroutineContext

/**
 * Moves the authentication flow forward by acting on the single next action of a session.
 */
internal class SessionNextActionHandler constructor(
    internal val authenticationSecurityProvider: AcsSessionManager,
    private val authenticationChannelParameters: AuthenticationChannelParameters,
    private val sessionRetriever: SessionManager,
    private val sessionDeviceInfoSender: SessionManager,
    internal val sessionFinaliser: SessionManager
) {
    /**
     * Retrieves the authentication session for the given identity and uses the session data to determine
     * what next action must be performed in order to continue progressing the authentication flow.
     *
     * Results from performing the next action are returned as the function result.
     */
    suspend fun retrieveAndHandle(identity: SessionIdentity): ChallengeState {
        val getSessionResult = sessionRetriever.fetchSessionDetails(identity)
        // If the coroutine was cancelled during the fetch, this throws CancellationException
        // instead of returning a state.
        coroutineContext.ensureActive()
        return when (getSessionResult) {
            is InteractionResult.Failure<*> -> {
                // A fetch failure becomes a terminal result state without looking at the session.
                AuthenticationResultState(getSessionResult.error as AuthenticationResult)
            }
            is InteractionResult.Success<*> -> {
                val session: Session = getSessionResult.value as Session
                handleNextAction(identity, session)
            }
        }
    }

    /**
     * Takes the authentication session details and determines what must be done next in order to continue
     * progressing the authentication flow. The next action is determined by the contents of the session.
     */
    private suspend fun handleNextAction(identity: SessionIdentity, session: Session): ChallengeState {
        // Exactly one next action is expected.
        val actions = session.nextActions
        // Zero or several actions give a 4005 error. For example, 2 actions read "Expected 1 next
        // action but received 2".
        return if (actions.size == 1) {
            when (actions.first()) {
                // REDIRECT_CARDHOLDER needs the default protocol version. CHALLENGE_CARDHOLDER needs
                // a non-default one.
                SessionNextAction.REDIRECT_CARDHOLDER -> handleRedirectSession(session)
                SessionNextAction.CHALLENGE_CARDHOLDER -> handleChallengeSession(session)
                SessionNextAction.COLLECT_CHANNEL_DATA -> handleSessionDeviceInfo(identity, session)
                // A missing responseCode is reported as transaction status "N".
                SessionNextAction.COMPLETE -> AuthenticationResultState(
                    AuthenticationCompleted(
                        sdkTransactionId = authenticationChannelParameters.transactionId.toString(),
                        transactionStatus = session.responseCode ?: "N"
                    )
                )
                // These next action types aren't valid
                SessionNextAction.ISSUER_FINGERPRINT,
                SessionNextAction.AUTHENTICATE,
                SessionNextAction.UNEXPECTED -> AuthenticationResultState(
                    AuthenticationError(
                        errorType = AuthenticationErrorType.InternalError,
                        errorCode = InternalError4004.instance.code,
                        errorDescription = "Unexpected next action detected",
                        errorMessage = InternalError4004.instance.publicMessage
                    )
                )
            }
        } else {
            AuthenticationResultState(
                AuthenticationError(
                    errorType = AuthenticationErrorType.InternalError,
                    errorCode = InternalError4005.instance.code,
                    errorDescription = "Expected 1 next action but received ${actions.size}",
                    errorMessage = InternalError4005.instance.publicMessage
                )
            )
        }
    }

    private fun handleRedirectSession(session: Session) = try {
        // The message lambda throws InternalSdkException itself, so a version mismatch never
        // surfaces as IllegalArgumentException.
        require(session.protocolVersion.isDefaultVersion) {
            throw InternalSdkException(
                InternalError4004.instance,
                "Session protocol version ${session.protocolVersion} is not valid" +
                    " for next action ${session.nextActions}"
            )
        }
        SessionState(session)
    } catch (exc: ThreeDSException) {
        // A ThreeDSException keeps its own error mapping. Any other exception becomes a 4032
        // internal error.
        AuthenticationResultState(result = exc.toAuthenticationError())
    } catch (exc: Exception) {
        AuthenticationResultState(
            result = AuthenticationError(
                errorType = AuthenticationErrorType.InternalError,
                errorCode = InternalError4032.instance.code,
                errorDescription = exc.describeError(),
                errorMessage = InternalError4032.instance.publicMessage
            )
        )
    }

    private fun handleChallengeSession(session: Session) = try {
        require(session.protocolVersion.isNonDefaultVersion) {
            throw InternalSdkException(
                InternalError4004.instance,
                "Session protocol version ${session.protocolVersion} is not valid" +
                    " for next action ${session.nextActions}"
            )
        }
        // The SDK encryption key must be set before the session is handed on to the challenge.
        authenticationSecurityProvider.requireEncryptionKey()
        SessionLoaded(session)
    } catch (exc: ThreeDSException) {
        AuthenticationResultState(result = exc.toAuthenticationError())
    } catch (exc: Exception) {
        AuthenticationResultState(
            result = AuthenticationError(
                errorType = AuthenticationErrorType.InternalError,
                errorCode = InternalError4032.instance.code,
                errorDescription = exc.describeError(),
                errorMessage = InternalError4032.instance.publicMessage
            )
        )
    }

    /**
     * Sends the device information for the given session and handles the next action of the session
     * returned in response.
     */
    private suspend fun handleSessionDeviceInfo(identity: SessionIdentity, session: Session): ChallengeState {
        // Only ThreeDSException is caught here. Other exceptions propagate, unlike in the two
        // handlers above.
        return try {
            require(session.protocolVersion.isNonDefaultVersion) {
                throw InternalSdkException(
                    InternalError4004.instance,
                    "Session protocol version ${session.protocolVersion} is not valid" +
                        " for next action ${session.nextActions}"
                )
            }
            // Prepare security provider for a new session
            authenticationSecurityProvider.resetSession()
            // Send device information
            val sendDeviceInfoResult = sessionDeviceInfoSender.sendDeviceInformation(
                sessionIdentity = identity,
                authenticationChannelParameters = authenticationChannelParameters,
                channelDataBuilderAction = ChannelDataBuilderAction(this, session)
            )
            // Same cancellation check as after the session fetch.
            coroutineContext.ensureActive()
            when (sendDeviceInfoResult) {
                is InteractionResult.Failure<*> -> {
                    AuthenticationResultState(sendDeviceInfoResult.error as AuthenticationResult)
                }
                is InteractionResult.Success<*> -> {
                    val sessionResponse: Session = sendDeviceInfoResult.value as Session
                    // The response session is handled again, so each CHALLENGE response resends
                    // device info.
                    handleNextAction(identity, sessionResponse)
                }
            }
        } catch (exc: ThreeDSException) {
            AuthenticationResultState(result = exc.toAuthenticationError())
        }
    }
}
