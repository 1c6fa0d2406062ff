/*
 * Sends challenge traffic to one ACS URL through the given API. sendChallengeRequest creates a
 * parser from this request and the shared channel config. It builds and logs the request, encodes
 * it into a body with the configured media type, posts it, and maps the reply with the same
 * parser. sendChallengeError turns a ChallengeError into an ErrorMessage, logs it, posts it and
 * maps the reply with the no-op mapper. Both calls suspend while the API call runs.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.eventlogger.CheckoutEventLoggerExtensions
import com.garvatro.threeds.data.acs.AcsMessageType
import com.garvatro.threeds.domain.model.ChallengeError
import com.garvatro.threeds.domain.model.ChallengeErrorMessageType
import com.garvatro.threeds.domain.model.ChallengeRequest
import okhttp3.MediaType
import okhttp3.RequestBody.Companion.toRequestBody

class ChallengeSubmitter internal constructor(private val acsUrl: String, private val acsApi: AcsChallengeApi,
    private val channelConfig: ChallengeChannelConfig, private val emptyResponseMapper: NoOpResponseMapper, private val mediaType: MediaType) {

    suspend fun sendChallengeRequest(challengeRequestParams: ChallengeRequest): Wrapper {
        // A new parser is made for each request, so building, encoding and response mapping all
        // work from this request together with the channel's transaction ID, Gson, encryptor,
        // decryptor and validator.
        val responseParser = ChallengeResponseParser(
            challengeRequestParams,
            channelConfig.dsTransactionId,
            channelConfig.gson,
            channelConfig.channelDataEncryptor,
            channelConfig.channelDataDecryptor,
            channelConfig.challengeResponseValidator
        )
        // with brings the logging extension into scope, and the value log returns is the payload
        // encoded on the next line.
        val requestPayload = with(CheckoutEventLoggerExtensions) {
            responseParser.buildChallengeRequest(challengeRequestParams).log(LogCreqSentLambda)
        }
        // The encoded request string becomes an OkHttp body tagged with the configured media type.
        val requestBody = responseParser.encodeChallengeRequest(requestPayload).toRequestBody(mediaType)
        // The ACS reply goes back through the same parser that built the request.
        return responseParser.mapAcsResponse(acsApi.postAcsRequest(acsUrl, requestBody))
    }

    suspend fun sendChallengeError(challengeError: ChallengeError): Wrapper {
        val errorMessage = with(challengeError) {
            // The transaction IDs are turned into strings, and a null messageVersion passes a null
            // version.
            ErrorMessage(threeDSServerTransId, acsTransId.toString(), messageVersion?.version, sdkTransId.toString(),
                challengeError.dsTransId, challengeError.errorCode, errorComponent.id, challengeError.errorDescription,
                challengeError.errorDetail,
                errorMessageType
                    ?.let { messageType ->
                        when (messageType) {
                            // Each ChallengeErrorMessageType maps to the AcsMessageType of the
                            // same name, and a null type stays null. The when is used as a value,
                            // so it must cover every constant, and adding one fails to compile
                            // until it is mapped here.
                            ChallengeErrorMessageType.RESULTS_REQUEST -> AcsMessageType.RESULTS_REQUEST
                            ChallengeErrorMessageType.RESULTS_RESPONSE -> AcsMessageType.RESULTS_RESPONSE
                            ChallengeErrorMessageType.PREPARATION_REQUEST -> AcsMessageType.PREPARATION_REQUEST
                            ChallengeErrorMessageType.PREPARATION_RESPONSE -> AcsMessageType.PREPARATION_RESPONSE
                            ChallengeErrorMessageType.AUTHENTICATION_REQUEST -> AcsMessageType.AUTHENTICATION_REQUEST
                            ChallengeErrorMessageType.AUTHENTICATION_RESPONSE -> AcsMessageType.AUTHENTICATION_RESPONSE
                            ChallengeErrorMessageType.CHALLENGE_REQUEST -> AcsMessageType.CHALLENGE_REQUEST
                            ChallengeErrorMessageType.CHALLENGE_RESPONSE -> AcsMessageType.CHALLENGE_RESPONSE
                            ChallengeErrorMessageType.ERROR -> AcsMessageType.ERROR
                        }
                    })
        }
        val errorPayload = with(CheckoutEventLoggerExtensions) {
            errorMessage.log(LogProtocolErrorLambda)
        }
        // Replies to error messages go through the no-op mapper, not through a challenge parser.
        return emptyResponseMapper.mapAcsResponse(acsApi.postErrorMessage(acsUrl, errorPayload))
    }
}
