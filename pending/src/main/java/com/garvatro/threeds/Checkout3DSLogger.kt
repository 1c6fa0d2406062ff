/*
 * Turns 3DS SDK activity (challenge request and response messages, initialisation, authentication
 * outcomes, security checks, protocol and authentication errors) into structured events and hands
 * them to one CheckoutEventLogger held by this object. Public methods build Map<String, Any?>
 * payloads, usually shaped by EventMapper.toEventMap and LogFormatter. They then go through the
 * private logMessageEvent and logThreeDSEvent overloads, which wrap the payload in a ThreeDSEvent
 * or MessageEvent and pass it to eventLogger.logEvent. initialise replaces the logger and enables
 * remote processing, so events logged before it go to the default logger. logServiceInitialised
 * and logAuthenticationInitiated attach correlation and session identifiers as logger metadata,
 * and cleanup clears that metadata after logging its own event.
 */
package com.garvatro.threeds

import android.content.Context
import com.garvatro.eventlogger.CheckoutEventLogger
import com.garvatro.eventlogger.domain.model.Event
import com.garvatro.eventlogger.domain.model.MessageEvent
import com.garvatro.eventlogger.domain.model.MonitoringLevel
import com.garvatro.eventlogger.domain.model.RemoteProcessorConfig
import com.garvatro.eventlogger.domain.model.RemoteProcessorMetadata
import com.garvatro.threeds.data.sessions.ThreeDS1ChallengeResultDTO
import com.garvatro.threeds.domain.model.AuthenticationCompleted
import com.garvatro.threeds.domain.model.AuthenticationError
import com.garvatro.threeds.domain.model.AuthenticationResult
import com.garvatro.threeds.standalone.models.AuthenticationRequestParameters
import com.garvatro.threeds.standalone.models.ThreeDS2ServiceConfiguration
import com.garvatro.threedsobfuscation.AcsChallengeRequest
import com.garvatro.threedsobfuscation.Checkout3DSContext
import com.garvatro.threedsobfuscation.Checkout3DSParameters
import com.garvatro.threedsobfuscation.ChallengeResponse
import com.garvatro.threedsobfuscation.ErrorCodeException
import com.garvatro.threedsobfuscation.EventMapper
import com.garvatro.threedsobfuscation.LogEventType
import com.garvatro.threedsobfuscation.LogFormatter
import com.garvatro.threedsobfuscation.ProtocolErrorInfo
import com.garvatro.threedsobfuscation.SecurityCheckReason
import com.garvatro.threedsobfuscation.SecurityWarningsResult
import com.garvatro.threedsobfuscation.ThreeDSEvent
import com.garvatro.threedsobfuscation.TransactionMetadata
import com.garvatro.threedsobfuscation.UiCustomizationMapper
import java.util.UUID

/**
 * Internal utility class for logging 3DS events and messages.
 *
 * This logger provides structured logging for various 3DS-related events throughout
 * the authentication process and supports different monitoring levels.
 */
internal object Checkout3DSLogger {
    /**
     * Starts as a logger for a fixed product name so that calls made before initialise still have
     * a target. initialise swaps it for a new instance, and it is a plain var with no
     * synchronisation.
     */
    private var eventLogger: CheckoutEventLogger = CheckoutEventLogger(
        "3ds-android-sdk"
    )

    /**
     * Logs an error message with optional exception details.
     *
     * @param message The error message to log
     * @param throwable Optional throwable containing exception details
     */
    fun logError(
        message: String,
        throwable: Throwable? = null,
    ) {
        // Delegates to the private overload. That overload appends the stack trace to the message,
        // and it adds errorCode metadata only when the throwable is an ErrorCodeException.
        logMessageEvent(
            message,
            MonitoringLevel.ERROR,
            throwable,
        )
    }

    /**
     * Logs an outgoing challenge request (CReq).
     *
     * @param acsChallengeRequest The ACS challenge request object containing ACS challenge details
     */
    fun logChallengeRequest(acsChallengeRequest: AcsChallengeRequest) {
        // Each optional CReq field is keyed by an ...Available name and reduced by
        // LogFormatter.formatEntry, so the event records which fields were present; formatEntry
        // decides what is kept of each value.
        val propertiesAvailable =
            mapOf(
                "threeDSRequestorAppURLAvailable" to acsChallengeRequest.threeDSRequestorAppUrl,
                "messageExtensionAvailable" to acsChallengeRequest.messageExtension,
                "challengeDataEntryAvailable" to acsChallengeRequest.challengeDataEntry,
                "challengeHTMLDataEntryAvailable" to acsChallengeRequest.challengeHtmlDataEntry,
                "challengeNoEntryAvailable" to acsChallengeRequest.challengeNoEntry,
                "oobContinueAvailable" to acsChallengeRequest.oobContinue,
                "whitelistingDataEntryAvailable" to acsChallengeRequest.whitelistingDataEntry,
            ).mapValues { LogFormatter.formatEntry(it) }
        // messageExtension appears twice: once inside propertiesAvailable and once as its own list
        // formatted by LogFormatter.formatList. The let leaves that entry null when there is no
        // extension, and EventMapper.toEventMap then decides how null values are carried.
        val parameters =
            EventMapper.toEventMap(
                mapOf(
                    "sdkCounterStoA" to acsChallengeRequest.sdkCounterStoA,
                    "challengeCancel" to acsChallengeRequest.challengeCancel,
                    "resendChallenge" to acsChallengeRequest.resendChallenge,
                    "propertiesAvailable" to propertiesAvailable,
                    "messageExtension" to acsChallengeRequest.messageExtension?.let { LogFormatter.formatList(it) },
                ),
            )
        // Challenge requests are logged at INFO under CREQ_SENT.
        logThreeDSEvent(
            LogEventType.CREQ_SENT,
            parameters,
        )
    }

    /**
     * Logs a received challenge response (CRes).
     *
     * @param challengeResponse The ACS challenge response object containing challenge result information
     * @param responseCode The HTTP response code
     */
    fun logChallengeResponse(
        challengeResponse: ChallengeResponse,
        responseCode: Int,
    ) {
        // Uses the same availability pattern as the CReq log, here covering twenty display and
        // out-of-band fields of the CRes.
        val availabilityMap =
            mapOf(
                "acsHTMLAvailable" to challengeResponse.acsHtml,
                "challengeAddInfoAvailable" to challengeResponse.challengeAddInfo,
                "challengeInfoHeaderAvailable" to challengeResponse.challengeInfoHeader,
                "challengeInfoLabelAvailable" to challengeResponse.challengeInfoLabel,
                "challengeInfoTextAvailable" to challengeResponse.challengeInfoText,
                "challengeInfoTextIndicatorAvailable" to challengeResponse.challengeInfoTextIndicator,
                "challengeSelectInfoAvailable" to challengeResponse.challengeSelectInfo,
                "expandInfoLabelAvailable" to challengeResponse.expandInfoLabel,
                "expandInfoTextAvailable" to challengeResponse.expandInfoText,
                "issuerImageAvailable" to challengeResponse.issuerImage,
                "messageExtensionAvailable" to challengeResponse.messageExtension,
                "oobAppURLAvailable" to challengeResponse.oobAppUrl,
                "oobAppLabelAvailable" to challengeResponse.oobAppLabel,
                "oobContinueLabelAvailable" to challengeResponse.oobContinueLabel,
                "psImageAvailable" to challengeResponse.psImage,
                "resendInformationLabelAvailable" to challengeResponse.resendInformationLabel,
                "submitAuthenticationLabelAvailable" to challengeResponse.submitAuthenticationLabel,
                "whitelistingInfoTextAvailable" to challengeResponse.whitelistingInfoText,
                "whyInfoLabelAvailable" to challengeResponse.whyInfoLabel,
                "whyInfoTextAvailable" to challengeResponse.whyInfoText,
            ).mapValues { LogFormatter.formatEntry(it) }
        // Besides the CRes status fields, the HTTP code passed by the caller is stored under
        // httpStatusCode. For example, a response with code 200 and transStatus Y becomes one
        // event carrying both values.
        val parameters =
            EventMapper.toEventMap(
                mapOf(
                    "acsUiType" to challengeResponse.acsUiType,
                    "acsCounterAtoS" to challengeResponse.acsCounterAtoS,
                    "challengeCompletionInd" to challengeResponse.challengeCompletionInd,
                    "transStatus" to challengeResponse.transStatus,
                    "propertiesAvailable" to availabilityMap,
                    "httpStatusCode" to responseCode,
                    "messageExtension" to challengeResponse.messageExtension?.let { LogFormatter.formatList(it) },
                ),
            )
        logThreeDSEvent(LogEventType.CRES_RECEIVED, parameters)
    }

    /**
     * Logs when cleanup is initiated.
     */
    fun cleanup() {
        // The CLEANUP event is logged before the metadata is cleared, so it is sent while the
        // earlier identifiers are still attached.
        logMessageEvent(
            ThreeDSEvent(
                monitoringLevel = MonitoringLevel.INFO,
                eventType = LogEventType.CLEANUP,
            ),
        )
        // Metadata added by logServiceInitialised and logAuthenticationInitiated is cleared here.
        // Those methods must run again for the identifiers to be attached to later events.
        eventLogger.clearMetadata()
    }

    /**
     * Logs when 3DS1 challenge is requested.
     */
    fun logThreeDS1ChallengeRequested() {
        // Carries no message map; only the event type and INFO level mark that a 3DS1 challenge
        // began.
        logMessageEvent(
            ThreeDSEvent(
                monitoringLevel = MonitoringLevel.INFO,
                eventType = LogEventType.THREEDS1_CHALLENGE_REQUESTED,
            ),
        )
    }

    /**
     * Accepts a message without logging it.
     */
    fun requireMessage(message: String) {
    }

    /**
     * Logs when authentication request parameters are retrieved.
     */
    fun logAuthRequestParameters(authRequestParameters: AuthenticationRequestParameters) {
        // Only the SDK app ID, the reference number and the message version from the
        // authentication request parameters go into the event.
        logThreeDSEvent(
            LogEventType.GET_AUTHENTICATION_REQUEST_PARAMETERS,
            EventMapper.toEventMap(
                mutableMapOf(
                    "sdkAppID" to authRequestParameters.sdkAppId,
                    "sdkReferenceNumber" to authRequestParameters.sdkReferenceNumber,
                    "messageVersion" to authRequestParameters.messageVersion,
                ),
            ),
        )
    }

    /**
     * Re-creates the event logger for the given product and enables remote processing
     * for the given environment.
     */
    fun initialise(
        context: Context,
        environment: Environment,
        productName: String,
    ) {
        // The new instance gets only the product name, so metadata added to the previous logger is
        // not carried over here.
        eventLogger = CheckoutEventLogger(productName)
        // The SDK's own Environment is mapped case by case onto the event logger's Environment.
        // The when has no else branch, so any new enum value must be mapped here before this
        // compiles.
        val eventLoggerEnv =
            when (environment) {
                Environment.SANDBOX -> com.garvatro.eventlogger.Environment.SANDBOX
                Environment.PRODUCTION -> com.garvatro.eventlogger.Environment.PRODUCTION
            }
        // Gives the same environment as the lowercase string sandbox or production, which is what
        // RemoteProcessorMetadata receives.
        val environment =
            when (environment) {
                Environment.SANDBOX -> "sandbox"
                Environment.PRODUCTION -> "production"
            }
        // Package name and SDK version are fixed strings here, not read from the context.
        val metadata =
            RemoteProcessorMetadata.from(
                context = context,
                environment = environment,
                packageName = "com.garvatro.3ds-mobile-sdk",
                sdkVersion = "3.4.4",
            )
        val config = RemoteProcessorConfig(eventLoggerEnv, false)
        // Within this object, remote processing is enabled only here, so it depends on initialise
        // having been called.
        eventLogger.enableRemoteProcessor(config, metadata)
    }

    /**
     * Logs SDK initialisation for the given 3DS context.
     */
    fun logContextInitialised(checkout3DSContext: Checkout3DSContext) {
        // Uses SDK_INITIALISED, the same event type as logServiceInitialised. Locale and app URL
        // are sent as strings, and the UI customization is mapped with the Android context held in
        // the 3DS context.
        logThreeDSEvent(
            LogEventType.SDK_INITIALISED,
            EventMapper.toEventMap(
                mutableMapOf(
                    "locale" to checkout3DSContext.locale.toString(),
                    "uiCustomization" to UiCustomizationMapper(checkout3DSContext.context).map(
                        checkout3DSContext.uiCustomization,
                    ),
                    "appURL" to checkout3DSContext.appUrl.toString(),
                ),
            ),
        )
    }

    /**
     * Logs the authentication result.
     */
    fun logAuthenticationResult(authenticationResult: AuthenticationResult) {
        // LogFormatter.format gives the logged form of the result. transStatus is filled only for
        // an AuthenticationCompleted and stays null for any other result.
        val formattedResult = LogFormatter.format(authenticationResult)
        val transStatus = (authenticationResult as? AuthenticationCompleted)?.transactionStatus
        // Produces the same AUTHENTICATION_COMPLETED payload shape as logAuthenticationCompleted.
        logThreeDSEvent(
            LogEventType.AUTHENTICATION_COMPLETED,
            EventMapper.toEventMap(
                mapOf(
                    "authenticationResult" to formattedResult,
                    "transStatus" to transStatus,
                ),
            ),
        )
    }

    /**
     * Logs when transaction is closed.
     */
    fun logTransactionClosed(metadata: TransactionMetadata) {
        // Built without EventMapper. The correlation ID is stored as a string and challengeFlow is
        // stored as given.
        val message =
            mutableMapOf<String, Any?>(
                "correlationId" to metadata.correlationId.toString(),
                "challengeFlow" to metadata.challengeFlow,
            )
        // Blank session IDs are left out of the event
        metadata.sessionId?.takeUnless { it.isBlank() }?.let { message["sessionID"] = it }
        // transStatus is added only when present, so a transaction without a status has no
        // transStatus key at all rather than a null entry.
        metadata.transStatus?.let { message["transStatus"] = it }
        logThreeDSEvent(LogEventType.TRANSACTION_CLOSED, message)
    }

    /**
     * Logs when threeds2Service is initialized.
     */
    fun logServiceInitialised(
        threeDS2ServiceConfiguration: ThreeDS2ServiceConfiguration,
        correlationId: UUID,
    ) {
        // CORRELATION_ID is set as logger metadata before this event is logged, rather than being
        // placed in the event's message map.
        eventLogger.addMetadata("CORRELATION_ID", correlationId.toString())
        logThreeDSEvent(
            LogEventType.SDK_INITIALISED,
            EventMapper.toEventMap(
                mutableMapOf(
                    "locale" to threeDS2ServiceConfiguration.locale.toString(),
                    "uiCustomization" to threeDS2ServiceConfiguration.context?.let {
                        // The UI customization is mapped only when the configuration has an
                        // Android context; without one the entry is null.
                        UiCustomizationMapper(it).map(threeDS2ServiceConfiguration.uiCustomization)
                    },
                    "appURL" to threeDS2ServiceConfiguration.appUri.toString(),
                ),
            ),
        )
    }

    /**
     * Logs when authentication is initiated.
     */
    fun logAuthenticationInitiated(checkout3DSParameters: Checkout3DSParameters) {
        // Correlation and session IDs become logger metadata rather than event fields; the event
        // itself carries only the scheme.
        eventLogger.addMetadata("CORRELATION_ID", checkout3DSParameters.correlationId)
        eventLogger.addMetadata("sessionID", checkout3DSParameters.sessionId)
        // Unlike most payloads here, this map is passed straight through without
        // EventMapper.toEventMap.
        logThreeDSEvent(
            LogEventType.AUTHENTICATION_INITIATED,
            mapOf(
                "scheme" to checkout3DSParameters.scheme,
            ),
        )
    }

    /**
     * Logs a completed authentication.
     */
    fun logAuthenticationCompleted(authenticationResult: AuthenticationResult) {
        // The result is formatted once for the event, and transStatus is null for any result that
        // is not an AuthenticationCompleted.
        val formattedResult = LogFormatter.format(authenticationResult)
        val transStatus = (authenticationResult as? AuthenticationCompleted)?.transactionStatus
        logThreeDSEvent(
            LogEventType.AUTHENTICATION_COMPLETED,
            EventMapper.toEventMap(
                mutableMapOf(
                    "authenticationResult" to formattedResult,
                    "transStatus" to transStatus,
                ),
            ),
        )
    }

    /**
     * Logs when security checks are done.
     */
    fun logSecurityCheck(
        checkReason: SecurityCheckReason,
        securityWarningsResult: SecurityWarningsResult,
    ) {
        // Builds one INFO SECURITY_CHECK summary followed by one WARN SECURITY_WARNING per
        // warning. With two warnings the list holds three events; with none it holds only the
        // summary.
        val events =
            buildList {
                add(
                    ThreeDSEvent(
                        monitoringLevel = MonitoringLevel.INFO,
                        eventType = LogEventType.SECURITY_CHECK,
                        message =
                            mapOf(
                                "warningCount" to securityWarningsResult.warnings.size,
                                "securityCheckReason" to checkReason.toString().lowercase(),
                                "checkComplete" to securityWarningsResult.checkComplete,
                            ),
                    ),
                )
                // Each warning gets its own event with id, message and the severity enum name, in
                // the order of the warnings list.
                securityWarningsResult.warnings.forEach { warning ->
                    add(
                        ThreeDSEvent(
                            monitoringLevel = MonitoringLevel.WARN,
                            eventType = LogEventType.SECURITY_WARNING,
                            message =
                                mapOf(
                                    "warning" to
                                        mapOf(
                                            "id" to warning.id,
                                            "message" to warning.message,
                                            "severity" to warning.severity.name,
                                        ),
                                ),
                        ),
                    )
                }
            }
        // All events go to the logger in a single logEvent call, with the summary first.
        logMessageEvent(*events.toTypedArray())
    }

    /**
     * Logs a protocol error as an error event of the given type.
     */
    fun logProtocolError(
        errorInfo: ProtocolErrorInfo,
        httpStatusCode: Int?,
        messageType: LogEventType,
    ) {
        // The protocol error fields are nested as their own map under protocolError, kept apart
        // from the HTTP status code, which is nullable.
        val protocolError =
            EventMapper.toEventMap(
                mapOf(
                    "errorCode" to errorInfo.errorCode,
                    "errorComponent" to errorInfo.errorComponent,
                    "errorDescription" to errorInfo.errorDescription,
                    "errorDetail" to errorInfo.errorDetail,
                    "errorMessageType" to errorInfo.errorMessageType,
                    "messageType" to errorInfo.messageType,
                    "messageVersion" to errorInfo.messageVersion,
                ),
            )
        val eventMap =
            EventMapper.toEventMap(
                mapOf(
                    "protocolError" to protocolError,
                    "httpStatusCode" to httpStatusCode,
                ),
            )
        // Logged at ERROR under whichever event type the caller passes in, rather than a fixed
        // one.
        logMessageEvent(MonitoringLevel.ERROR, messageType, eventMap)
    }

    /**
     * Logs an authentication error, preferring the error's own description over the given message.
     */
    fun logAuthenticationError(
        message: String,
        authenticationError: AuthenticationError,
    ) {
        // isNullOrEmpty chooses the text. A null or empty errorDescription logs the caller's
        // message; for example, an empty description with message "timeout" logs "timeout".
        // Otherwise the description is logged and the message is dropped.
        val eventMessage =
            if (authenticationError.errorDescription.isNullOrEmpty()) {
                message
            } else {
                authenticationError.errorDescription
            }
        logMessageEvent(
            MonitoringLevel.ERROR,
            LogEventType.EXCEPTION,
            EventMapper.toEventMap(
                mutableMapOf(
                    "errorCode" to LogFormatter.format(authenticationError),
                    "message" to eventMessage,
                ),
            ),
        )
    }

    /**
     * Logs an authentication error together with the service configuration.
     */
    fun logServiceConfigurationError(
        threeDS2ServiceConfiguration: ThreeDS2ServiceConfiguration,
        authenticationError: AuthenticationError,
    ) {
        // Combines the configuration fields that logServiceInitialised records with the error's
        // formatted code, description and errorType. The error type is stored under the key
        // eventType.
        val parameters =
            EventMapper.toEventMap(
                mutableMapOf(
                    "locale" to threeDS2ServiceConfiguration.locale.toString(),
                    "uiCustomization" to threeDS2ServiceConfiguration.context?.let {
                        UiCustomizationMapper(it).map(threeDS2ServiceConfiguration.uiCustomization)
                    },
                    "appURL" to threeDS2ServiceConfiguration.appUri.toString(),
                    "errorCode" to LogFormatter.format(authenticationError),
                    "message" to authenticationError.errorDescription,
                    "eventType" to authenticationError.errorType,
                ),
            )
        // Logged as EXCEPTION at ERROR. The description is used as it is, even when null, with no
        // fallback as in logAuthenticationError.
        logMessageEvent(MonitoringLevel.ERROR, LogEventType.EXCEPTION, parameters)
    }

    /**
     * Logs a fixed ERROR message through the plain-message path with no throwable, so no stack
     * trace and no errorCode metadata are attached.
     */
    fun logInconsistentKeystoreState() {
        logMessageEvent(
            message = "Inconsistent state detected: Keystore has a key but SharedPreferences does not.",
            monitoringLevel = MonitoringLevel.ERROR,
            throwable = null,
        )
    }

    private fun logMessageEvent(
        message: String,
        monitoringLevel: MonitoringLevel,
        throwable: Throwable?,
    ) {
        // Only an ErrorCodeException contributes metadata, namely its errorCode; any other
        // throwable, or none, gives an empty map.
        val metadata: Map<String, Any?> =
            if (throwable is ErrorCodeException) {
                mapOf("errorCode" to throwable.errorCode)
            } else {
                emptyMap()
            }
        // With a throwable, LogFormatter.appendStackTrace adds its trace after the message text in
        // one string; without one, the message is used unchanged.
        val fullMessage =
            if (throwable != null) {
                val result = StringBuilder(message)
                LogFormatter.appendStackTrace(throwable, result)
                result.toString()
            } else {
                message
            }
        // Every message logged this way gets the fixed category exception, even without a
        // throwable, and the throwable is also passed on separately as exception.
        logMessageEvent(
            MessageEvent(
                monitoringLevel = monitoringLevel,
                category = "exception",
                message = fullMessage,
                exception = throwable,
                metadata = metadata,
            ),
        )
    }

    /**
     * The single point where events reach the logger; every other overload ends here.
     */
    private fun logMessageEvent(vararg events: Event) {
        eventLogger.logEvent(*events)
    }

    /**
     * Wraps a map payload in a ThreeDSEvent at a level the caller chooses; used for errors and the
     * 3DS1 result.
     */
    private fun logMessageEvent(
        monitoringLevel: MonitoringLevel,
        eventType: LogEventType,
        message: Map<String, Any?>,
    ) {
        logMessageEvent(
            ThreeDSEvent(
                monitoringLevel = monitoringLevel,
                eventType = eventType,
                message = message,
            ),
        )
    }

    /**
     * INFO-level shortcut used by the ordinary progress events.
     */
    private fun logThreeDSEvent(
        eventType: LogEventType,
        message: Map<String, Any?>,
    ) {
        logMessageEvent(
            ThreeDSEvent(
                monitoringLevel = MonitoringLevel.INFO,
                eventType = eventType,
                message = message,
            ),
        )
    }

    /**
     * Logs the result of a 3DS1 challenge.
     */
    fun logThreeDS1ChallengeResult(challengeResult: ThreeDS1ChallengeResultDTO) {
        // Declared without initialisers, and each branch of the when assigns both values exactly
        // once.
        val monitoringLevel: MonitoringLevel
        val message: Map<String, Any?>
        when (challengeResult) {
            is ThreeDS1ChallengeResultDTO.Success -> {
                // A successful challenge is logged at INFO with the transaction ID and status
                // nested under threeDS1ChallengeResponse.
                monitoringLevel = MonitoringLevel.INFO
                message =
                    mapOf(
                        "threeDS1ChallengeResponse" to
                            EventMapper.toEventMap(
                                mapOf(
                                    "transactionID" to challengeResult.transactionId,
                                    "status" to challengeResult.status,
                                ),
                            ),
                    )
            }

            is ThreeDS1ChallengeResultDTO.Failure -> {
                // A failure is logged at ERROR with the request ID, error type and error codes
                // nested under serverError.
                monitoringLevel = MonitoringLevel.ERROR
                message =
                    mapOf(
                        "serverError" to
                            EventMapper.toEventMap(
                                mapOf(
                                    "requestID" to challengeResult.requestId,
                                    "errorType" to challengeResult.errorType,
                                    "errorCodes" to challengeResult.errorCodes,
                                ),
                            ),
                    )
            }
        }
        // Both outcomes share THREEDS1_CHALLENGE_RESPONSE_RECEIVED; only the level and the nested
        // key tell them apart.
        logMessageEvent(
            monitoringLevel,
            LogEventType.THREEDS1_CHALLENGE_RESPONSE_RECEIVED,
            message,
        )
    }
}
