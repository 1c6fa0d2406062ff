/*
 * The processor checks that all four form fields are present, builds a response handler for the
 * ACS URL, posts the form and turns the handler's wrapper into an InteractionResult. The response
 * handler and the AcsApi are both injected. Each wrapper kind is logged before it is converted to
 * a failure.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.eventlogger.CheckoutEventLoggerExtensions
import com.garvatro.threeds.domain.model.AuthenticationError
import com.garvatro.threeds.domain.model.InteractionResult
import com.garvatro.threeds.domain.model.ThreeDS1ChallengeRequest
import com.garvatro.threeds.domain.model.ThreeDS1ChallengeResponse
import kotlin.coroutines.cancellation.CancellationException

/**
 * Runs one 3DS1 challenge against the ACS. Every outcome, including thrown exceptions, is returned
 * as an InteractionResult and never propagates; only cancellation of the caller is rethrown.
 */
internal class ThreeDsChallengeProcessor internal constructor(
    private val responseHandlerFactory: ThreeDs1ResponseHandlerFactory,
    private val acsApi: AcsApi
) {
    suspend fun requestChallenge(request: ThreeDS1ChallengeRequest): InteractionResult<ThreeDS1ChallengeResponse, AuthenticationError> =
        try {
            // The checks run in this order and throw at the first missing field, so when several
            // are missing only AcsUrl (or the earliest one) is named. They must come before the !!
            // below, which depend on them.
            checkMandatory("AcsUrl", request.acsUrl)
            checkMandatory("MD", request.md)
            checkMandatory("TermUrl", request.termUrl)
            checkMandatory("PaReq", request.paReq)
            val responseHandler = responseHandlerFactory(request.acsUrl!!)
            CheckoutEventLoggerExtensions.log(this) { "Sending ACS Request" }
            val acsResponse = acsApi.postAcsForm(request.acsUrl!!, request.md!!, request.termUrl!!, request.paReq!!)
            when (val result = responseHandler.mapAcsResponse(acsResponse)) {
                is ValueWrapper -> InteractionResult.Success(result.value as ThreeDS1ChallengeResponse)
                is AcsErrorWrapper -> {
                    ThreeDSEventLogger.requireMessage("Unexpected ACS error: ${result.acsError}")
                    result.acsError.toFailure()
                }
                is ChallengeFailure -> {
                    ThreeDSEventLogger.logError("Error with Challenge", result.cause)
                    result.cause.toFailure()
                }
                else -> {
                    // Any wrapper kind other than ErrorWithCause fails this cast, and the
                    // resulting ClassCastException is caught below and returned as a failure.
                    ThreeDSEventLogger.logError("ACS communication problem", (result as ErrorWithCause).cause)
                    result.cause.toFailure()
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ThreeDSEventLogger.logError("Error with Challenge", e)
            e.toFailure()
        }

    companion object {
        /**
         * Blank strings count as missing too, although the message says "null". The thrown
         * InternalSdkException is caught by requestChallenge and returned as a failure.
         */
        internal fun checkMandatory(name: String, value: String?) {
            if (value.isNullOrBlank()) {
                throw InternalSdkException(InternalError4041.instance, "Mandatory parameter was null: $name")
            }
        }
    }
}
