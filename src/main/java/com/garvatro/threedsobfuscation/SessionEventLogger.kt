/*
 * Turns session lifecycle events, session responses and SDK errors into monitoring events, all
 * sent through one shared CheckoutEventLogger. Identifying values such as the SDK transaction ID,
 * session ID, the server, directory server and ACS transaction IDs and the ACS reference number
 * are added to the logger itself with addMetadata. Per-response details go into the metadata map
 * of the single event being logged. Responses that are neither Success nor ServerErrorResponse
 * produce no event at all.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.eventlogger.CheckoutEventLogger
import com.garvatro.eventlogger.domain.model.MessageEvent
import com.garvatro.eventlogger.domain.model.MonitoringLevel
import com.garvatro.threeds.sessions.data.model.SessionDetailsDTO
import com.garvatro.threeds.sessions.data.network.SessionsResponse
import com.garvatro.threeds.sessions.domain.model.ChannelData
import com.garvatro.threeds.sessions.domain.model.SessionError

/**
 * Logs session events and their metadata through the event logger.
 */
object SessionEventLogger {

    /**
     * Mutable and shared by all three logging methods, so replacing it redirects every later event
     * from this object.
     */
    var logger = CheckoutEventLogger("sessions-android-sdk")

    /**
     * Delegates to the map extension of the same name. Each metadata map built below passes
     * through it before it is logged or copied.
     */
    private fun <K, V : Any> filterNotNullValues(map: Map<out K, V?>) = map.filterNotNullValues()

    /**
     * Logs a session lifecycle event with the session ID as metadata.
     */
    fun logSessionEvent(eventType: EventType, sessionId: String, data: ChannelData?) {
        // Attach the SDK transaction ID as logger metadata
        data?.sdkTransactionId?.let {
            // Runs only when both data and its sdkTransactionId are non-null. The value is
            // stringified and added to the logger, not to this event's metadata.
            logger.addMetadata("sdkTransID", it.toString())
        }

        // The event's own metadata holds only the session ID, and the event is always logged at
        // INFO.
        val metadata = mapOf("sessionID" to sessionId)
        logger.logEvent(SessionMonitoringEvent(MonitoringLevel.INFO, eventType, metadata))
    }

    /**
     * Logs a session response with its metadata.
     */
    fun logSessionResult(eventType: EventType, result: SessionsResponse<*>) {
        // These are declared without values, so every branch of the when must assign both. The
        // else branch returns before either is read, so other response types are not logged.
        val level: MonitoringLevel
        val metadata: MutableMap<String, Any>

        when (result) {
            is Success<*> -> {
                level = MonitoringLevel.INFO
                val sessionBody = result.body
                // Only a SessionDetailsDTO body yields detail metadata. Any other success body
                // yields a map holding just the HTTP status code.
                metadata = when (sessionBody) {
                    is SessionDetailsDTO -> {
                        // These identifiers are pushed into the logger's own metadata one at a
                        // time. map is used only for this side effect, and its list result is
                        // discarded.
                        filterNotNullValues(
                            listOf("sessionID" to sessionBody.sessionId,
                                    "threeDSServerTransID" to sessionBody.transactionId,
                                    "dsTransID" to sessionBody.ds?.transactionId,
                                    "acsTransID" to sessionBody.acs?.transactionId,
                                    "acsReferenceNumber" to sessionBody.acs?.referenceNumber).toMap()
                        ).map {
                            logger.addMetadata(it.key, it.value)
                        }
                        // The remaining fields become this event's metadata. The nested acs map is
                        // built only when acs is present. The two availability flags are false,
                        // never null, so a missing or empty pareq both give pareqAvailable false.
                        // threeDSRequestorAppURLInd is parsed from encodedAres only when it
                        // exists.
                        filterNotNullValues(filterNotNullValues(
                            listOf(
                            "messageVersion" to sessionBody.protocolVersion,
                            "scheme" to sessionBody.scheme,
                            "nextActions" to sessionBody.nextActionValues,
                            "status" to sessionBody.status,
                            "statusReason" to sessionBody.statusReason,
                            "transStatus" to sessionBody.responseCodeValue,
                            "flowType" to sessionBody.flowType,
                            "transStatusReason" to sessionBody.responseStatusReason,
                            "acs" to sessionBody.acs?.let {
                                filterNotNullValues(
                                    listOf("authenticationType" to it.authenticationType,
                                    "authenticationMethod" to it.authenticationMethod,
                                    "challengeCancelReason" to it.challengeCancelReason,
                                    "interface" to it.uiInterface,
                                    "uiTemplate" to it.uiTemplate).toMap()
                                )
                            },
                            "acsURL" to sessionBody.links?.acsUrl,
                            "termURL" to sessionBody.links?.termUrl,
                            "pareqAvailable" to (sessionBody.pareq?.isNotEmpty() ?: false),
                            "encodedAresAvailable" to (sessionBody.encodedAres?.isNotEmpty() ?: false),
                            "threeDSRequestorAppURLInd" to sessionBody.encodedAres?.let { aresEncoded ->
                                ChallengeJsonUtils.parseAppUrlIndicator(
                                    aresEncoded
                                )
                            }).toMap())).toMutableMap() }
                    else -> mutableMapOf()
                }.apply {
                    // Applied after either branch, so every success event carries httpStatusCode,
                    // even when the body is not a SessionDetailsDTO.
                    this["httpStatusCode"] = result.code
                }
            }
            is ServerErrorResponse -> {
                level = MonitoringLevel.ERROR
                val errorBody = result.body
                // metaMap is null when the error body is null. Within it, takeIf turns an empty
                // errorCodes list into null, so only non-empty code lists are kept.
                val metaMap = errorBody?.let { error ->
                    filterNotNullValues(
                        listOf("requestID" to error.requestId,
                        "errorType" to error.errorType,
                        "errorCodes" to error.errorCodes?.takeIf { it.isNotEmpty() }).toMap()
                    )
                }
                // Server-error events carry the HTTP status code alongside the nested error
                // details under serverError.
                metadata = filterNotNullValues(listOf("httpStatusCode" to result.code, "serverError" to metaMap).toMap()).toMutableMap()
            }
            else -> return
        }

        // Logs exactly one event per recognised response: INFO for Success and ERROR for
        // ServerErrorResponse.
        logger.logEvent(SessionMonitoringEvent(level, eventType, metadata))
    }

    /**
     * Logs a message event, with the error's code as metadata when an error is given.
     */
    fun logErrorEvent(
        type: String,
        source: String,
        level: MonitoringLevel,
        error: SessionError?
    ) {
        // Without an error, the metadata is empty and the message is just source.
        val metadata = error?.let { mapOf("errorCode" to it.sdkErrorCode) } ?: emptyMap()
        val msg = error?.let {
                // The message always starts with source; appendMessages may append to it.
                StringBuilder(source).also { builder -> it.appendMessages(builder) }.toString()
            } ?: source

        // The error object itself is passed to the event as well as its code in the metadata.
        logger.logEvent(MessageEvent(level, type, msg, error, metadata = metadata))
    }
}
