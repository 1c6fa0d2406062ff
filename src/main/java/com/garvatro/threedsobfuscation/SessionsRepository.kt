/*
 * Performs three session calls against the sessions REST API, each for one SessionIdentity:
 * fetching a session, posting the app's channel data and completing the session. Every call logs a
 * request event, awaits the suspend API call, logs the received response and returns the mapper's
 * result, so callers get mapped results rather than raw responses. Fetching and channel-data
 * updates go through the session mapper, while completion uses the Unit result transformer. Domain
 * channel data is converted here into the DTO form the API expects.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.eventlogger.CheckoutEventLoggerExtensions.log
import com.garvatro.threeds.sessions.data.model.ChannelDataDTO
import com.garvatro.threeds.sessions.data.model.ChannelTypeDTO
import com.garvatro.threeds.sessions.data.model.SdkInterfaceTypeDTO
import com.garvatro.threeds.sessions.data.model.SdkUiElementDTO
import com.garvatro.threeds.sessions.domain.model.ChannelData
import com.garvatro.threeds.sessions.domain.model.SdkInterfaceType
import com.garvatro.threeds.sessions.domain.model.SdkUiElement
import com.garvatro.threeds.sessions.domain.model.SessionIdentity
import com.google.gson.Gson
import com.google.gson.JsonObject

internal class SessionsRepository(
    private val sessionsRestApi: SessionsApi,
    private val gson: Gson,
    private val sessionNetworkDataMapper: SessionMapper,
    private val emptyNetworkDataMapper: UnitResultTransformer,
) {

    suspend fun fetchSession(sessionIdentity: SessionIdentity) = run {
        log(GetSessionRequestedLogger(sessionIdentity))
        val response = sessionsRestApi.getSession(
            sessionSecret = sessionIdentity.sessionSecret,
            correlationId = sessionIdentity.correlationId,
            sessionId = sessionIdentity.sessionId,
        )
        log(GetSessionReceivedLogger(response))
        // The response is mapped only after the received event is logged, so a failing mapper
        // still leaves the raw response in the log.
        sessionNetworkDataMapper(response)
    }

    suspend fun sendChannelData(
        sessionIdentity: SessionIdentity,
        channelData: ChannelData,
    ) = run {
        log(UpdateSessionRequestedLogger(sessionIdentity, channelData))
        // channelType is fixed to APP, and the ephemeral public JWK string is parsed into a
        // JsonObject so it is sent as a nested JSON object rather than as a string; a null parse
        // result throws through the !!.
        val response = sessionsRestApi.collectData(
            sessionSecret = sessionIdentity.sessionSecret,
            correlationId = sessionIdentity.correlationId,
            sessionId = sessionIdentity.sessionId,
            ChannelDataDTO(
                channelType = ChannelTypeDTO.APP,
                sdkAppId = channelData.sdkAppId,
                sdkMaxTimeoutMinutes = channelData.sdkMaxTimeoutMinutes,
                sdkEphemeralPubJwk = gson.fromJson(channelData.sdkEphemeralPubJwk, JsonObject::class.java)!!,
                sdkReferenceNumber = channelData.sdkReferenceNumber,
                sdkEncryptedData = channelData.sdkEncryptedData,
                sdkTransactionId = channelData.sdkTransactionId,
                sdkInterfaceType = when (channelData.sdkInterfaceType) {
                    // These when expressions map each domain enum constant to the DTO constant of
                    // the same name. Because they are exhaustive expressions, they stop compiling
                    // if a new constant is added without a mapping.
                    SdkInterfaceType.NATIVE -> SdkInterfaceTypeDTO.NATIVE
                    SdkInterfaceType.HTML -> SdkInterfaceTypeDTO.HTML
                    SdkInterfaceType.BOTH -> SdkInterfaceTypeDTO.BOTH
                },
                sdkUiElements = channelData.sdkUiElements.map { sdkUiElement ->
                    when (sdkUiElement) {
                        SdkUiElement.TEXT -> SdkUiElementDTO.TEXT
                        SdkUiElement.SINGLE_SELECT -> SdkUiElementDTO.SINGLE_SELECT
                        SdkUiElement.MULTI_SELECT -> SdkUiElementDTO.MULTI_SELECT
                        SdkUiElement.OOB -> SdkUiElementDTO.OOB
                        SdkUiElement.HTML_OTHER -> SdkUiElementDTO.HTML_OTHER
                    }
                }
            )
        )
        log(UpdateSessionReceivedLogger(response))
        sessionNetworkDataMapper(response)
    }

    suspend fun closeSession(sessionIdentity: SessionIdentity) = run {
        log(CompleteSessionRequestedLambda(sessionIdentity))
        val response = sessionsRestApi.completeSession(
            sessionSecret = sessionIdentity.sessionSecret,
            correlationId = sessionIdentity.correlationId,
            sessionId = sessionIdentity.sessionId,
        )
        log(CompleteSessionReceivedLogger(response))
        emptyNetworkDataMapper(response)
    }

}
