/*
 * Turns SDK lifecycle steps, 3DS challenge messages, security checks and errors into monitoring
 * events, all sent through one logger held by a singleton object. Each log method builds a
 * metadata map, usually dropping null-valued entries with filterNotNullValues, and passes a
 * MonitoringEvent or MessageEvent to logger.logEvent. initialise replaces the logger and enables
 * remote processing on the new instance, so it must run before the other calls for their events to
 * reach the chosen environment. Values shared across a session, such as the correlation and
 * session IDs, go to the logger through addMetadata rather than into each event's map, and
 * logCleanup clears them after logging its own event.
 */
package com.garvatro.threedsobfuscation

import android.content.Context
import com.garvatro.eventlogger.CheckoutEventLogger
import com.garvatro.eventlogger.domain.model.MessageEvent
import com.garvatro.eventlogger.domain.model.MonitoringLevel
import com.garvatro.eventlogger.domain.model.RemoteProcessorConfig
import com.garvatro.eventlogger.domain.model.RemoteProcessorMetadata
import com.garvatro.threeds.Environment
import com.garvatro.threeds.data.sessions.ThreeDS1ChallengeResultDTO
import com.garvatro.threeds.domain.model.AuthenticationCompleted
import com.garvatro.threeds.domain.model.AuthenticationResult

/**
 * Being an object, there is one instance per process, so the logger field and any metadata added
 * to it are shared by every caller.
 */
internal object ThreeDSEventLogger {

    /**
     * Default logger used until initialise runs; initialise builds a new instance, and this code
     * does not copy metadata added to the old one.
     */
    internal var logger: CheckoutEventLogger = CheckoutEventLogger(productName = "3ds-android-sdk")

    // SDK Initialising
    fun initialise(context: Context, environment: Environment, productName: String) {
        // The new logger is built first so that the remote processor below is enabled on it and
        // not on the previous instance.
        logger = CheckoutEventLogger(productName = productName)
        // Maps the SDK's Environment onto the event logger library's enum of the same name; as a
        // when expression it must be exhaustive, so a new constant fails to compile here until it
        // is mapped.
        val envInfo = when (environment) {
            Environment.SANDBOX -> com.garvatro.eventlogger.Environment.SANDBOX
            Environment.PRODUCTION -> com.garvatro.eventlogger.Environment.PRODUCTION
        }
        // Same choice as a lowercase string, used as the environment name in the remote metadata;
        // for example, SANDBOX gives "sandbox".
        val env = when (environment) {
            Environment.SANDBOX -> "sandbox"
            Environment.PRODUCTION -> "production"
        }
        // The package name and version are fixed literals, not taken from the productName argument
        // or the build, so they have to be edited by hand.
        logger.enableRemoteProcessor(
            RemoteProcessorConfig(envInfo, false),
            metadata = RemoteProcessorMetadata.from(
                context = context,
                environmentString = env,
                packageNameString = "com.garvatro.3ds-mobile-sdk",
                packageVersionString = "3.5.4"
            )
        )
    }

    /**
     * Logged at ERROR with no exception, so the metadata map is empty and the message goes out
     * unchanged.
     */
    fun logInconsistentKeystoreState() {
        logMessageEvent(
            message = "Inconsistent state detected: Keystore has a key but SharedPreferences does not.",
            level = MonitoringLevel.ERROR
        )
    }

    /**
     * The exception may be null; logMessageEvent then logs only the message.
     */
    fun logError(message: String, exception: Exception?) {
        logMessageEvent(message, level = MonitoringLevel.ERROR, exception = exception)
    }

    // Accepts a message without logging it.
    fun requireMessage(message: String) {
    }

    // Debug messages under the names callers use; like requireMessage, nothing is logged.
    fun logMessage(message: String) = requireMessage(message)

    fun logEvent(message: String) = requireMessage(message)

    /**
     * The correlation ID goes into the logger's shared metadata, not the event map, before
     * SDK_INITIALISED is logged with locale, UI customisation and app URL.
     */
    fun logSdkInitialisedWithCorrelationId(threeDS2ServiceConfiguration: com.garvatro.threeds.standalone.models.ThreeDS2ServiceConfiguration, correlationId: java.util.UUID) {
        logger.addMetadata("CORRELATION_ID", correlationId.toString())
        // uiCustomization is mapped only when the configuration has a context, since
        // CustomizationMapper is built from one; a null context gives a null value, which
        // filterNotNullValues removes.
        val metadata = mutableMapOf<String, Any?>(
            "locale" to threeDS2ServiceConfiguration.locale.toString(),
            "uiCustomization" to threeDS2ServiceConfiguration.context?.let { context ->
                CustomizationMapper(context).mapUiCustomization(threeDS2ServiceConfiguration.uiCustomization)
            },
            "appURL" to threeDS2ServiceConfiguration.appUri.toString()

        ).filterNotNullValues()
        logger.logEvent(MonitoringEvent(level = MonitoringLevel.INFO, event = LogEventType.SDK_INITIALISED, metadata = metadata))
    }

    fun logAuthenticationRequestParameters(authRequestParameters: com.garvatro.threeds.standalone.models.AuthenticationRequestParameters) {
        // Null values are dropped, so a missing SDK app ID, reference number or message version is
        // absent from the event rather than logged as null.
        val metadata = mutableMapOf(
            "sdkAppID" to authRequestParameters.sdkAppId,
            "sdkReferenceNumber" to  authRequestParameters.sdkReferenceNumber,
            "messageVersion" to authRequestParameters.messageVersion
        ).filterNotNullValues()
        logger.logEvent(MonitoringEvent(MonitoringLevel.INFO, LogEventType.GET_AUTHENTICATION_REQUEST_PARAMETERS, metadata = metadata))
    }

    fun logAuthenticationErrorMessage(errorMessage: String, authenticationError: com.garvatro.threeds.domain.model.AuthenticationError) {
        // The error's own description is preferred, and the caller's errorMessage is used when it
        // is null or empty. For example, description null with errorMessage "Timeout" logs
        // "Timeout", while description "Bad PIN" logs "Bad PIN".
        val metadata = mutableMapOf(
            "errorCode" to authenticationError.errorCode,
            "message" to (authenticationError.takeIf { it.errorDescription?.isNotEmpty() == true }?.errorDescription ?: errorMessage)
        ).filterNotNullValues()
        logger.logEvent(MonitoringEvent(MonitoringLevel.ERROR, LogEventType.EXCEPTION, metadata = metadata))
    }

    fun logTransactionClosed(transactionClosedMetadata: TransactionClosedMetadata) {
        // correlationId and challengeFlow are always present; the map is typed with non-null
        // values, so optional fields are added separately below instead of being filtered.
        val metadata = mutableMapOf<String, Any>(
            "correlationId" to transactionClosedMetadata.correlationId.toString(),
            "challengeFlow" to transactionClosedMetadata.challengeFlow
        )
        // A null, empty or whitespace-only session ID is left out; for example, " " adds no
        // sessionID key.
        transactionClosedMetadata.sessionId?.takeIf { it.isNotBlank() }?.let {
            metadata["sessionID"] = it
        }
        // transStatus is added only when present.
        transactionClosedMetadata.transactionStatus?.let {
            metadata["transStatus"] = it
        }
        logger.logEvent(MonitoringEvent(MonitoringLevel.INFO, LogEventType.TRANSACTION_CLOSED, metadata))
    }

    fun logAuthenticationCompleted(authenticationResult: AuthenticationResult) {
        // transStatus is read only when the result is an AuthenticationCompleted; for any other
        // result it is null, and the filter leaves just the result's event map.
        val transStatus = (authenticationResult as? AuthenticationCompleted)?.transactionStatus
        val metadata = mapOf<String, Any?>(
            "authenticationResult" to authenticationResult.toEventMap(),
            "transStatus" to transStatus
        ).filterNotNullValues()
        logger.logEvent(MonitoringEvent(MonitoringLevel.INFO, LogEventType.AUTHENTICATION_COMPLETED, metadata))
    }

    /**
     * Builds the same metadata and logs the same AUTHENTICATION_COMPLETED event as
     * logAuthenticationCompleted; the only difference is the mutable map before filtering.
     */
    fun logAuthenticationResult(authenticationResult: AuthenticationResult) {
        val transStatus = (authenticationResult as? AuthenticationCompleted)?.transactionStatus
        val metadata = mutableMapOf<String, Any?>(
            "authenticationResult" to authenticationResult.toEventMap(),
            "transStatus" to transStatus
        ).filterNotNullValues()
        logger.logEvent(MonitoringEvent(MonitoringLevel.INFO, LogEventType.AUTHENTICATION_COMPLETED, metadata))
    }

    // SDK Initialised
    fun logSdkInitialised(checkout3DSContext: AuthenticationComponent) {
        // Unlike logSdkInitialisedWithCorrelationId, this always maps UI customisation with the
        // component's applicationContext instead of a nullable context, and it adds no correlation
        // ID.
        val metadata = mutableMapOf<String, Any?>(
            "locale" to checkout3DSContext.locale.toString(),
            "uiCustomization" to CustomizationMapper(checkout3DSContext.applicationContext).mapUiCustomization(checkout3DSContext.uiCustomization),
            "appURL" to checkout3DSContext.appUrl.toString() ).filterNotNullValues()
        logger.logEvent(MonitoringEvent(MonitoringLevel.INFO, LogEventType.SDK_INITIALISED, metadata = metadata))
    }

    // Authentication Initiated
    fun logAuthenticationInitiated(checkout3DSParameters: Checkout3DSParameters) {
        // The correlation and session IDs go into the logger's shared metadata instead of this
        // event's map; logCleanup is where they are cleared.
        logger.addMetadata("CORRELATION_ID", checkout3DSParameters.correlationId)
        logger.addMetadata("sessionID", checkout3DSParameters.sessionId)
        // Only the scheme is sent as event-specific metadata, and no null filtering is applied
        // here.
        val metadata = mapOf("scheme" to checkout3DSParameters.scheme)
        logger.logEvent(MonitoringEvent(MonitoringLevel.INFO, LogEventType.AUTHENTICATION_INITIATED, metadata = metadata))
    }

    // Security Warnings Check
    fun logSecurityCheck(checkReason: SecurityCheckReason, securityWarningsResult: SecurityWarningsResult) {
        // Events are collected into one list so that the summary and every warning reach the
        // logger in a single logEvent call.
        val events = mutableListOf<MonitoringEvent>()

        // The reported reason comes from the SecurityCheckReason's toString(), so renaming a constant changes
        // the logged value. Kotlin's lowercase() is locale-invariant.
        val checkReasonLowercase = checkReason.toString().lowercase()
        // Summary event: for example, two warnings with all checks done gives warningCount 2 and
        // checkComplete true.
        val basicMetadata = mapOf(
            "warningCount" to securityWarningsResult.warnings.size,
            "securityCheckReason" to checkReasonLowercase,
            "checkComplete" to securityWarningsResult.allChecksComplete
        )
        events.add(MonitoringEvent(MonitoringLevel.INFO, LogEventType.SECURITY_CHECK, metadata = basicMetadata))

        // One WARN event per warning, carrying its id, message and severity name; an empty
        // warnings list adds none and leaves only the summary event.
        securityWarningsResult.warnings.forEach { warning ->
            val metadata = mapOf(
                "warning" to mapOf(
                    "id" to warning.id,
                    "message" to warning.message,
                    "severity" to warning.severity.name
                )
            )
            events.add(MonitoringEvent(MonitoringLevel.WARN, LogEventType.SECURITY_WARNING, metadata = metadata))
        }

        // The spread operator passes the collected events as the logger's vararg argument.
        logger.logEvent(*events.toTypedArray())
    }

    // CREQ related loggers
    fun logCreqSent(acsChallengeRequest: ChallengeRequestMessage) {
        // Each value is replaced by what isNonEmpty returns for its map entry, so under these keys
        // the logged values are that result, not the raw request fields.
        val requestParams = mapOf(
            "threeDSRequestorAppURLAvailable" to acsChallengeRequest.threeDSRequestorAppURL,
            "messageExtensionAvailable" to acsChallengeRequest.messageExtension,
            "challengeDataEntryAvailable" to acsChallengeRequest.challengeDataEntry,
            "challengeHTMLDataEntryAvailable" to acsChallengeRequest.challengeHTMLDataEntry,
            "challengeNoEntryAvailable" to acsChallengeRequest.challengeNoEntry,
            "oobContinueAvailable" to acsChallengeRequest.oobContinue,
            "whitelistingDataEntryAvailable" to acsChallengeRequest.whitelistingDataEntry
        ).mapValues { it.isNonEmpty() }

        // messageExtension appears twice: once through isNonEmpty above and, when not null,
        // converted with toChallengeDataMap; a null counter, cancel reason or resend value is
        // dropped.
        val metadata = mapOf<String, Any?>(
            "sdkCounterStoA" to acsChallengeRequest.sdkCounterStoA,
            "challengeCancel" to acsChallengeRequest.challengeCancelReason,
            "resendChallenge" to acsChallengeRequest.resendChallenge,
            "propertiesAvailable" to requestParams,
            "messageExtension" to acsChallengeRequest.messageExtension?.toChallengeDataMap(),
        ).filterNotNullValues()

        logger.logEvent(
            MonitoringEvent(
                level = MonitoringLevel.INFO,
                event = LogEventType.CREQ_SENT,
                metadata = metadata,
            )
        )
    }

    fun logCresReceived(challengeResponse: AcsChallengeResponseMessage, httpStatusCode: Int) {
        // Same shape as logCreqSent: each listed response field passes through isNonEmpty under
        // propertiesAvailable, so the raw field contents are not logged.
        val responseParams = mapOf(
            "acsHTMLAvailable" to challengeResponse.acsHtml,
            "challengeAddInfoAvailable" to challengeResponse.challengeAdditionalInfo,
            "challengeInfoHeaderAvailable" to challengeResponse.challengeInfoHeader,
            "challengeInfoLabelAvailable" to challengeResponse.challengeInfoLabel,
            "challengeInfoTextAvailable" to challengeResponse.challengeInfoText,
            "challengeInfoTextIndicatorAvailable" to challengeResponse.challengeInfoTextIndicator,
            "challengeSelectInfoAvailable" to challengeResponse.challengeSelectInfo,
            "expandInfoLabelAvailable" to challengeResponse.expandInfoLabel,
            "expandInfoTextAvailable" to challengeResponse.expandInfoText,
            "issuerImageAvailable" to challengeResponse.issuerImageUrls,
            "messageExtensionAvailable" to challengeResponse.messageExtension,
            "oobAppURLAvailable" to challengeResponse.oobAppUrl,
            "oobAppLabelAvailable" to challengeResponse.oobAppLabel,
            "oobContinueLabelAvailable" to challengeResponse.oobContinueLabel,
            "psImageAvailable" to challengeResponse.paymentSystemImageUrls,
            "resendInformationLabelAvailable" to challengeResponse.resendInformationLabel,
            "submitAuthenticationLabelAvailable" to challengeResponse.submitAuthenticationLabel,
            "whitelistingInfoTextAvailable" to challengeResponse.whitelistingInfoText,
            "whyInfoLabelAvailable" to challengeResponse.whyInfoLabel,
            "whyInfoTextAvailable" to challengeResponse.whyInfoText
        ).mapValues { it.isNonEmpty() }

        // httpStatusCode is a non-null Int, so the filter always keeps it, while transStatus and
        // the other protocol fields drop out when null.
        val metadata = mapOf<String, Any?>(
            "acsUiType" to challengeResponse.acsUiType,
            "acsCounterAtoS" to challengeResponse.acsCounterAtoS,
            "challengeCompletionInd" to challengeResponse.challengeCompletionInd,
            "transStatus" to challengeResponse.transactionStatus,
            "propertiesAvailable" to responseParams,
            "httpStatusCode" to httpStatusCode,
            "messageExtension" to challengeResponse.messageExtension?.toChallengeDataMap(),
        ).filterNotNullValues()

        logger.logEvent(
            MonitoringEvent(
                level = MonitoringLevel.INFO,
                event = LogEventType.CRES_RECEIVED,
                metadata = metadata
            )
        )
    }

    // 3DS1 challenge
    fun logThreeDS1ChallengeRequested() {
        // Carries no metadata; the event type alone records that a 3DS1 challenge was requested.
        logger.logEvent(
            MonitoringEvent(
                level = MonitoringLevel.INFO,
                event = LogEventType.THREEDS1_CHALLENGE_REQUESTED
            )
        )
    }

    fun logThreeDS1ChallengeResponse(challengeResult: ThreeDS1ChallengeResultDTO) {
        // level and metadata are vals assigned in each branch; the compiler accepts this with no
        // else branch only because the two branches together cover every case of the result.
        val level: MonitoringLevel
        val metadata: Map<out String, Any>
        when (challengeResult) {
            is ThreeDS1ChallengeResultDTO.ChallengeResultDTO -> {
                level = MonitoringLevel.INFO
                // On success the event is INFO with a nested map; a null transaction ID or status
                // is removed from the inner map, which can leave it empty but still present.
                metadata = mapOf(
                    "threeDS1ChallengeResponse" to mapOf(
                        "transactionID" to challengeResult.transactionId,
                        "status" to challengeResult.status
                    ).filterNotNullValues()
                )
            }
            is ThreeDS1ChallengeResultDTO.ErrorDTO -> {
                // A server error is logged at ERROR under a separate serverError key, so the two
                // outcomes differ by key as well as by level.
                level = MonitoringLevel.ERROR
                metadata = mapOf("serverError" to mapOf(
                            "requestID" to challengeResult.requestId,
                            "errorType" to challengeResult.errorType,
                            "errorCodes" to challengeResult.errorCodes
                ).filterNotNullValues())
            }
        }

        logger.logEvent(
            MonitoringEvent(
                level = level,
                event = LogEventType.THREEDS1_CHALLENGE_RESPONSE_RECEIVED,
                metadata = metadata
            )
        )
    }

    // Authentication Error Exception
    fun logAuthenticationErrorException(
        threeDS2ServiceConfiguration: com.garvatro.threeds.standalone.models.ThreeDS2ServiceConfiguration,
        authenticationError: com.garvatro.threeds.domain.model.AuthenticationError
    ) {
        // Combines the configuration fields logged at initialisation with the error's code,
        // description and type; unlike logAuthenticationErrorMessage there is no fallback, so a
        // null description simply drops the message key.
        val metadata = mutableMapOf(
            "locale" to threeDS2ServiceConfiguration.locale.toString(),
            "uiCustomization" to threeDS2ServiceConfiguration.context?.let { context ->
                CustomizationMapper(context).mapUiCustomization(threeDS2ServiceConfiguration.uiCustomization)
            },
            "appURL" to threeDS2ServiceConfiguration.appUri.toString(),
            "errorCode" to authenticationError.errorCode,
            "message" to authenticationError.errorDescription,
            "eventType" to authenticationError.errorType
        ).filterNotNullValues()
        logger.logEvent(MonitoringEvent(MonitoringLevel.ERROR, LogEventType.EXCEPTION, metadata = metadata))
    }

    // Cleanup
    fun logCleanup() {
        // The CLEANUP event is logged before clearMetadata runs; swapping the two lines would log
        // it after the shared metadata has been cleared.
        logger.logEvent(MonitoringEvent(MonitoringLevel.INFO, LogEventType.CLEANUP))
        logger.clearMetadata()
    }

    /**
     * The exception parameter is a Throwable? here, wider than logError's Exception?, so callers
     * can pass any throwable.
     */
    fun logMessageEvent(message: String, level: MonitoringLevel, exception: Throwable? = null) {
        var errorMessage = message
        // Only a ThreeDSException contributes an errorCode, taken from its SDK error code; any
        // other throwable, or none, gives empty metadata.
        val metadata = if (exception is ThreeDSException) {
            mapOf("errorCode" to exception.getSdkErrorCode().code)
        } else {
            emptyMap()
        }
        // The logged text starts with the caller's message, and appendMessages adds to it
        // from the throwable. With no exception, the message is logged unchanged.
        exception?.let {
            val errors = StringBuilder(message)
            it.appendMessages(errors)
            errorMessage = errors.toString()
        }

        // The event name is fixed as "exception" for every message, including those logged without
        // a throwable, such as logInconsistentKeystoreState.
        val messageEvent = MessageEvent(
            monitoringLevel = level,
            event = "exception",
            message = errorMessage,
            metadata = metadata,
            throwable = exception
        )
        logger.logEvent(messageEvent)
    }

    /**
     * Logs a protocol error message together with the HTTP status code it came with.
     */
    fun logProtocolError(errorMessage: ErrorMessage, httpStatusCode: Int?, eventType: LogEventType) {
        // Null fields of the protocol error are removed before the map is nested.
        val protocolErrorMetadata = mapOf(
            "errorCode" to errorMessage.errorCode,
            "errorComponent" to errorMessage.errorComponent,
            "errorDescription" to errorMessage.errorDescription,
            "errorDetail" to errorMessage.errorDetail,
            "errorMessageType" to errorMessage.errorMessageType,
            "messageType" to errorMessage.messageType,
            "messageVersion" to errorMessage.messageVersion
        ).filterNotNullValues()

        // The event type is chosen by the caller; a null httpStatusCode is dropped, so when no
        // status is given the event carries only the protocolError map.
        logger.logEvent(
            MonitoringEvent(
                level = MonitoringLevel.ERROR,
                event = eventType,
                metadata = mapOf(
                    "protocolError" to protocolErrorMetadata,
                    "httpStatusCode" to httpStatusCode
                ).filterNotNullValues()
            )
        )
    }
}
