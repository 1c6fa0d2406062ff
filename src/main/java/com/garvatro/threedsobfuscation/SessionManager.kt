/*
 * Wraps three session API calls so that callers receive results instead of exceptions. Fetching
 * and updating a session map API success to InteractionResult.Success and API failure through
 * toAuthenticationFailure. Any thrown exception is logged with the session ID and converted by
 * toFailure. Closing a session returns nothing, and its failures are only logged.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.domain.model.AuthenticationChannelParameters
import com.garvatro.threeds.domain.model.AuthenticationError
import com.garvatro.threeds.domain.model.ChannelDataBuilder
import com.garvatro.threeds.domain.model.InteractionResult
import com.garvatro.threeds.sessions.CheckoutSessionsApi
import com.garvatro.threeds.sessions.domain.model.Session
import com.garvatro.threeds.sessions.domain.model.SessionIdentity
import com.garvatro.threeds.sessions.domain.model.SessionsResult

/**
 * Calls the sessions API and maps its results into interaction results.
 */
class SessionManager(
    @JvmField val sessionsApi: CheckoutSessionsApi,
    @JvmField val channelDataBuilder: ChannelDataBuilder
) {
    
    suspend fun fetchSessionDetails(
        sessionIdentity: SessionIdentity
    ): InteractionResult<Session, AuthenticationError> {
        // Catching Exception also catches coroutine CancellationException, which becomes a failure
        // result here instead of propagating.
        return try {
            when (val result = sessionsApi.getSessionDetails(sessionIdentity)) {
                is SessionsResult.Success -> InteractionResult.Success(result.result)
                is SessionsResult.Failure -> result.error.toAuthenticationFailure()
            }
        } catch (e: Exception) {
            ThreeDSEventLogger.logError("Error getting session details for session: ${sessionIdentity.sessionId}", e)
            e.toFailure()
        }
    }

    suspend fun sendDeviceInformation(
        sessionIdentity: SessionIdentity,
        authenticationChannelParameters: AuthenticationChannelParameters,
        channelDataBuilderAction: (ChannelDataBuilder.() -> Unit)
    ): InteractionResult<Session, AuthenticationError> {
        return try {
            // The same builder instance is used on every call and changed in place. Authentication
            // parameters are set first and the caller's action runs afterwards, so the action can
            // overwrite them before build is called.
            val channelData = channelDataBuilder.apply {
                withAuthenticationParameters(authenticationChannelParameters)
                // Invokes the caller's lambda with the shared builder as its receiver.
                channelDataBuilderAction(channelDataBuilder)
            }.build()

            when (val result = sessionsApi.updateSession(sessionIdentity, channelData)) {
                is SessionsResult.Success -> InteractionResult.Success(result.result)
                is SessionsResult.Failure -> result.error.toAuthenticationFailure()
            }
        } catch (e: Exception) {
            ThreeDSEventLogger.logError("Error sending device information  for session: ${sessionIdentity.sessionId}", e)
            e.toFailure()
        }
    }

    /**
     * Every exception is logged and swallowed, so callers cannot tell whether closing the session
     * succeeded.
     */
    suspend fun completeSession(sessionIdentity: SessionIdentity) {
        try {
            sessionsApi.closeSession(sessionIdentity)
        } catch (e: Exception) {
            ThreeDSEventLogger.logError("Error completing session for session: ${sessionIdentity.sessionId}", e)
        }
    }
}
