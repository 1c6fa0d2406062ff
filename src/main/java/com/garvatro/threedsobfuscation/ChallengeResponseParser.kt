/*
 * Builds challenge request messages for an ACS and turns the ACS replies into domain results or
 * typed failures. buildChallengeRequest maps a domain ChallengeRequest to a
 * ChallengeRequestMessage whose optional fields depend on the request subtype and the message
 * version. encodeChallengeRequest serializes that message with Gson, logs it and encrypts it with
 * channelDataEncryptor. On the way back, mapResult first checks whether the body is a plain error
 * message. Otherwise it decrypts the JWE, parses and validates the payload against
 * challengeRequestParams, and converts it through the stateless companion functions. Every failure
 * that mapResult catches becomes a ChallengeFailure stamped with the transaction ids of the
 * request this parser was created for.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.eventlogger.CheckoutEventLoggerExtensions
import com.garvatro.threeds.data.acs.AcsChallengeCancelReason
import com.garvatro.threeds.data.acs.AcsMessage
import com.garvatro.threeds.data.acs.AcsMessageType
import com.garvatro.threeds.data.acs.AcsYesIndicator
import com.garvatro.threeds.data.acs.AcsYesNoIndicator
import com.garvatro.threeds.data.acs.ChallengeDataEntryAutofillType
import com.garvatro.threeds.data.acs.ChallengeDataEntryToggle
import com.garvatro.threeds.data.acs.ChallengeDataMasking
import com.garvatro.threeds.data.acs.MessageExtensionField
import com.garvatro.threeds.data.acs.OOBChallengeDataField
import com.garvatro.threeds.domain.model.CancelChallengeRequest
import com.garvatro.threeds.domain.model.ChallengeCompleted
import com.garvatro.threeds.domain.model.ChallengeError
import com.garvatro.threeds.domain.model.ChallengeErrorComponent
import com.garvatro.threeds.domain.model.ChallengeErrorMessageType
import com.garvatro.threeds.domain.model.ChallengeImageUrls
import com.garvatro.threeds.domain.model.ChallengeRequest
import com.garvatro.threeds.domain.model.ChallengeResponse
import com.garvatro.threeds.domain.model.ChallengeSelectInfo
import com.garvatro.threeds.domain.model.HtmlChallengeCompleteRequest
import com.garvatro.threeds.domain.model.InitialChallengeRequest
import com.garvatro.threeds.domain.model.NativeChallengeCompleteRequest
import com.garvatro.threeds.domain.model.OobChallengeCompleteRequest
import com.garvatro.threeds.domain.model.ResendChallengeRequest
import com.garvatro.threeds.domain.model.UiChallenge
import com.garvatro.threeds.sessions.data.validator.isPaddingEffectContains
import com.garvatro.threeds.sessions.domain.model.ProtocolVersion
import com.garvatro.threedsobfuscation.ChallengeJsonUtils.getAppUrl
import com.garvatro.threedsobfuscation.ChallengeJsonUtils.getStringPrimitive
import com.garvatro.threedsobfuscation.ChallengeJsonUtils.isBridgingExtension
import com.google.gson.Gson
import com.google.gson.JsonParseException
import java.io.IOException
import java.util.Locale
import java.util.UUID

/**
 * One instance serves one request. challengeRequestParams is used both to validate the reply and
 * to fill the ids of every ChallengeError built here, and dsTransactionId is copied into those
 * errors as given.
 */
internal class ChallengeResponseParser(
    val challengeRequestParams: ChallengeRequest,
    val dsTransactionId: String?,
    val gson: Gson,
    val channelDataEncryptor: DirectJweEncrypter,
    val channelDataDecryptor: ContentKeyDeriver,
    val challengeResponseValidator: ChallengeResponseValidator,
) : ErrorMapper() {
    /**
     * Only the challengeRequest argument is read here, not the challengeRequestParams field, so
     * the message reflects whichever request is passed in.
     */
    fun buildChallengeRequest(challengeRequest: ChallengeRequest): ChallengeRequestMessage =
        ChallengeRequestMessage(
            threeDSServerTransId = challengeRequest.threeDSServerTransactionId,
            acsTransId = challengeRequest.acsTransactionId,
            messageVersion = challengeRequest.messageVersion.version,
            sdkTransId = challengeRequest.sdkTransactionId.toString(),
            sdkCounterStoA = String.format(Locale.ROOT, "%03d", challengeRequest.sdkCounterStoA)
        ).apply {
            // The requestor app URL is passed through onlyFor keyed to protocolV220, so whether it
            // is set depends on the message version as well as on the request.
            threeDSRequestorAppURL =
                challengeRequest.messageVersion.onlyFor(
                    ProtocolVersions.protocolV220,
                ) { challengeRequest.threeDsRequestorAppURL }

            // Each subtype sets only its own fields on top of the common ones above; any subtype
            // not listed keeps just the common fields.
            when (challengeRequest) {
                is CancelChallengeRequest -> {
                    // A cancel request always reports the cardholder-selected reason; no other
                    // reason is produced by this method.
                    challengeCancelReason = AcsChallengeCancelReason.CARDHOLDER_SELECTED_CANCEL
                }
                is ResendChallengeRequest -> {
                    // A resend carries only the resend flag besides the common fields.
                    resendChallenge = AcsYesNoIndicator.YES
                }
                is InitialChallengeRequest -> {
                    // The message extension is forwarded only for the initial request and for the
                    // out-of-band completion below.
                    messageExtension = challengeRequest.messageExtension
                }
                is NativeChallengeCompleteRequest -> {
                    // Null and blank entries are treated alike. Either way the entry is cleared
                    // and the no-entry flag is used instead, so the two fields are never set
                    // together.
                    if (challengeRequest.challengeDataEntry.isNullOrBlank()) {
                        challengeDataEntry = null
                        // The no-entry flag also goes through onlyFor on protocolV220, so under
                        // other versions a blank entry leaves both fields null.
                        challengeNoEntry =
                            challengeRequest.messageVersion.onlyFor(
                                ProtocolVersions.protocolV220,
                            ) { AcsYesIndicator.YES }
                    } else {
                        challengeDataEntry = challengeRequest.challengeDataEntry
                        challengeNoEntry = null
                    }

                    // The nullable Boolean maps to a three-way value: true to YES, false to NO,
                    // and null leaves the field unset. All of this is again gated on protocolV220.
                    whitelistingDataEntry =
                        challengeRequest.messageVersion.onlyFor(
                            ProtocolVersions.protocolV220,
                        ) {
                            when (challengeRequest.whitelistingDataEntry) {
                                true -> AcsYesNoIndicator.YES
                                false -> AcsYesNoIndicator.NO
                                null -> null
                            }
                        }
                }
                is HtmlChallengeCompleteRequest -> {
                    // A blank HTML entry leaves challengeHTMLDataEntry at whatever the message
                    // already held, instead of sending an empty string.
                    if (challengeRequest.challengeHTMLDataEntry.isNotBlank()) {
                        challengeHTMLDataEntry = challengeRequest.challengeHTMLDataEntry
                    }
                }
                is OobChallengeCompleteRequest -> {
                    setOobContinue()
                    // Here the whitelisting value is mapped the same way as in the native branch,
                    // but it is not passed through onlyFor, so it is set for every message
                    // version.
                    whitelistingDataEntry =
                        when (challengeRequest.whitelistingDataEntry) {
                            true -> AcsYesNoIndicator.YES
                            false -> AcsYesNoIndicator.NO
                            null -> null
                        }
                    messageExtension = challengeRequest.messageExtension
                }
            }
        }

    /**
     * The JSON is logged in clear before it is handed to channelDataEncryptor, and the encrypted
     * result is returned as bytes for the transport.
     */
    fun encodeChallengeRequest(challengeRequest: ChallengeRequestMessage): ByteArray =
        gson.toJson(challengeRequest).let { jsonString ->
            ThreeDSEventLogger.requireMessage("Acs - CReq: $jsonString")
            channelDataEncryptor.transform(jsonString!!).toByteArray()
        }

    /**
     * The check throws IllegalStateException for any non-String result, so callers must hand over
     * the raw response body text.
     */
    override fun mapResult(result: Any, httpCode: Int): Wrapper {
        check(result is String)
        // A plain (unencrypted) error message from the ACS is handled before decryption
        tryParseChallengeResponse(result, httpCode)?.let { failure -> return failure }
        // Exceptions thrown while building the response that are not listed below leave mapResult
        // uncaught. Examples are the NullPointerException from a missing required field,
        // NumberFormatException from a non-numeric counter and IllegalStateException from
        // checkNotNull.
        return try {
            // Decryption comes first because everything after it, including the CRes log line,
            // works on the plaintext JSON.
            val decodedPayload = decryptPayload(result)
            val acsMessage = parseMessage(decodedPayload)
            ThreeDSEventLogger.requireMessage("Acs - CRes: $decodedPayload")
            if (acsMessage is AcsChallengeResponseMessage) {
                CheckoutEventLoggerExtensions.log(this, AcsResponseLogAction(acsMessage, httpCode))
                // The duplicate-key check runs on the decrypted text, because the parsed object
                // keeps only one value per field.
                challengeResponseValidator.checkDuplicateKeys(decodedPayload)
                // Validation compares the reply with the request parameters before any UI model is
                // built, so a rejected reply never reaches parseChallengeResponse.
                challengeResponseValidator.validateChallengeResponse(
                    challengeResponse = acsMessage,
                    challengeRequestParams = challengeRequestParams
                )

                parseChallengeResponse(acsMessage)
            } else {
                // Any other decrypted message type, including an error message that arrived
                // encrypted, is reported as a message-type error instead of being converted.
                mapUnexpectedMessage(ChallengeParseException(CresMessageTypeError.error))
            }
        } catch (error: ChallengeException) {
            // ChallengeException already carries its error type, so only the ids need to be added.
            ChallengeFailure(buildChallengeError(error.challengeErrorType), error)
        } catch (error: JsonParseFailure) {
            // Both parse failure types are converted to an exception that carries an error type
            // first, and then wrapped the same way as ChallengeException.
            error.toErrorResponse().let { failure ->
                ChallengeFailure(buildChallengeError(failure.challengeErrorType), failure)
            }
        } catch (error: JsonParseException) {
            error.toParseError().let { failure ->
                ChallengeFailure(buildChallengeError(failure.challengeErrorType), failure)
            }
        } catch (error: ThreeDSException) {
            // Unlike the branches above, this result carries no ChallengeError, because
            // ThreeDSException offers no error type to build one from.
            ErrorWithCause(error)
        }
    }

    /**
     * A read timeout is mapped to the fixed cresReadTimeout error type and reported with the same
     * transaction ids as every other failure.
     */
    override fun mapTimeout(cause: IOException): Wrapper = CresTimeoutException(
        TimeoutErrors.cresReadTimeout,
        cause
    ).let { exception ->
        ChallengeFailure(buildChallengeError(exception.challengeErrorType), exception)
    }

    /**
     * Parse failures and decryption failures are both wrapped as DataDecryptionException. If any
     * JWE part fails the padding check, JweFormatException is thrown instead, and no
     * decryption is attempted.
     */
    fun decryptPayload(clearText: String): String {
        // Any parser exception is rewrapped, so callers see DataDecryptionException whether the
        // text was malformed or the parser rejected it.
        val jweObject = try {
            JweObjectParser(clearText).invoke()
        } catch (e: Exception) {
            throw DataDecryptionException(e)
        }
        // Every JWE part must be unpadded base64url before decryption is attempted
        if (!jweObject.iv.toString().isPaddingEffectContains() &&
            !jweObject.authTag.toString().isPaddingEffectContains() &&
            !jweObject.cipherText.toString().isPaddingEffectContains() &&
            !jweObject.header.toString().isPaddingEffectContains()
        ) {
            return try {
                // The string returned here is the plaintext JSON that mapResult goes on to parse,
                // log and validate.
                JweDecryptAction(channelDataDecryptor, jweObject).invoke()
            } catch (e: Exception) {
                throw DataDecryptionException(e)
            }
        }
        throw JweFormatException(Exception("Validation failure of jweObject"))
    }

    /**
     * Any exception during this attempt yields null, for example when the body is the encrypted
     * JWE text rather than JSON. mapResult then goes on to decryption. A parsed ErrorMessage whose
     * conversion throws, such as one with a malformed sdkTransId or an unknown errorComponent, is
     * also swallowed here and falls through to decryption.
     */
    fun tryParseChallengeResponse(responseBody: String, httpCode: Int): ErrorWithCause? =
        try {
            val acsMessage: AcsMessage = gson.fromJson(
                responseBody,
                AcsMessage::class.java,
            )
            // Only ErrorMessage short-circuits; a plain message of any other type also returns
            // null and takes the encrypted path.
            if (acsMessage is ErrorMessage) {
                ThreeDSEventLogger.requireMessage("Acs - CRes: $responseBody")

                CheckoutEventLoggerExtensions.log(this, ProtocolErrorLogger(acsMessage, httpCode))
                acsMessage.toErrorResponse()
            } else {
                null
            }
        } catch (_: Exception) {
            null
        }

    /**
     * This wraps a parse exception the same way as the other failures in mapResult, using the
     * exception's own error type.
     */
    fun mapUnexpectedMessage(exception: ChallengeParseException): ChallengeFailure =
        ChallengeFailure(buildChallengeError(exception.challengeErrorType), exception)

    /**
     * The ids come from the request parameters and not from the reply, so every error names the
     * transaction the SDK started, even when the reply could not be read.
     */
    fun buildChallengeError(details: ChallengeErrorType) = ChallengeError(
        threeDSServerTransId = challengeRequestParams.threeDSServerTransactionId,
        acsTransId = challengeRequestParams.acsTransactionId,
        messageVersion = challengeRequestParams.messageVersion,
        sdkTransId = challengeRequestParams.sdkTransactionId,
        dsTransId = dsTransactionId,
        challengeErrorType = details
    )

    /**
     * mapResult relies on the returned object being a concrete subtype such as
     * AcsChallengeResponseMessage or ErrorMessage, which depends on how this Gson instance
     * resolves AcsMessage.
     */
    fun parseMessage(messageString: String): AcsMessage =
        gson.fromJson(messageString, AcsMessage::class.java)

    /**
     * These functions read nothing from the parser instance; everything they need comes from their
     * arguments.
     */
    companion object {
        // Unlike buildChallengeError, this builds the error from the ids inside the ACS message. A
        // null messageVersion stays null because of the safe call. A malformed sdkTransId makes
        // UUID.fromString throw. An errorComponent matching no ChallengeErrorComponent id fails
        // checkNotNull with an IllegalStateException.
        fun ErrorMessage.toErrorResponse(): ErrorWithCause {
            return ErrorWithCause(
                AcsErrorMessageException(
                    ChallengeError(
                        threeDSServerTransId,
                        acsTransId,
                        messageVersion?.parseProtocolVersion(),
                        UUID.fromString(sdkTransId),
                        dsTransId,
                        checkNotNull(
                            ChallengeErrorComponent.values()
                                .find { component ->
                                    component.id == errorComponent
                                }
                        ) { "errorComponent should be defined" },
                        errorCode,
                        errorDescription,
                        errorDetail,
                        errorMessageType?.run {
                            // The when is the value of the lambda, so it must cover every
                            // AcsMessageType. Adding a constant to that enum breaks compilation
                            // here until a mapping is added.
                            when (this) {
                                AcsMessageType.CHALLENGE_RESPONSE -> {
                                    ChallengeErrorMessageType.CHALLENGE_RESPONSE
                                }
                                AcsMessageType.CHALLENGE_REQUEST -> {
                                    ChallengeErrorMessageType.CHALLENGE_REQUEST
                                }
                                AcsMessageType.RESULTS_RESPONSE -> {
                                    ChallengeErrorMessageType.RESULTS_RESPONSE
                                }
                                AcsMessageType.RESULTS_REQUEST -> {
                                    ChallengeErrorMessageType.RESULTS_REQUEST
                                }
                                AcsMessageType.ERROR -> {
                                    ChallengeErrorMessageType.ERROR
                                }
                                AcsMessageType.AUTHENTICATION_REQUEST -> {
                                    ChallengeErrorMessageType.AUTHENTICATION_REQUEST
                                }
                                AcsMessageType.AUTHENTICATION_RESPONSE -> {
                                    ChallengeErrorMessageType.AUTHENTICATION_RESPONSE
                                }
                                AcsMessageType.PREPARATION_REQUEST -> {
                                    ChallengeErrorMessageType.PREPARATION_REQUEST
                                }
                                AcsMessageType.PREPARATION_RESPONSE -> {
                                    ChallengeErrorMessageType.PREPARATION_RESPONSE
                                }
                            }
                        }
                    )
                )
            )
        }

        // The cases are checked in order. An incomplete challenge is dispatched on acsUiType. A
        // completed one without transStatus throws. Anything else becomes ChallengeCompleted. For
        // example, an incomplete reply with acsUiType "03" goes to buildSelectChallenge with
        // multiSelect true.
        fun parseChallengeResponse(
            challengeResponse: AcsChallengeResponseMessage,
        ): ValueWrapper {
            val response: ChallengeResponse = when {
                !challengeResponse.isChallengeCompleted -> { // challenge required
                    when (challengeResponse.acsUiType) {
                        "01" -> { // text
                            // The config comes from the first bridging extension's challenge-data
                            // object. If there is no extension list, no bridging entry, no data,
                            // or no such object, the config is null.
                            val challengeDataEntryConfig = challengeResponse.messageExtension?.firstOrNull {
                                it.isBridgingExtension()
                            }?.data?.getAsJsonObject(MessageExtensionField.CHALLENGE_DATA.key)
                                ?.let {
                                    ChallengeDataEntryConfig(
                                        it[OOBChallengeDataField.CHALLENGE_DATA_ENTRY_MASKING.key]
                                            ?.asString?.run {
                                                // Masking, toggle and autofill type are matched by
                                                // code against their enums. An unknown code yields
                                                // null for that setting instead of failing.
                                                ChallengeDataMasking.values().find { masking -> this == masking.code }
                                            },
                                        it[OOBChallengeDataField.CHALLENGE_DATA_ENTRY_TOGGLE.key]
                                            ?.asString?.run {
                                                ChallengeDataEntryToggle.values().find { toggle -> this == toggle.code }
                                            },
                                        it.getStringPrimitive(
                                            OOBChallengeDataField.CHALLENGE_DATA_ENTRY_AUTOFILL.key,
                                        )?.let { value -> value == "Y" } ?: true,
                                        it.getStringPrimitive(
                                            OOBChallengeDataField.CHALLENGE_DATA_ENTRY_AUTOFILL_TYPE.key,
                                        )?.let { value ->
                                            ChallengeDataEntryAutofillType.values()
                                                .find { type ->
                                                    type.code == value
                                                }
                                        },
                                    )
                                }
                            // A missing messageVersion makes parseProtocolVersion throw
                            // IllegalStateException before any field is read.
                            val messageVersion = challengeResponse.messageVersion.parseProtocolVersion()

                            // Fields marked with !! are required and throw NullPointerException
                            // when absent. The counter string is parsed with toInt, so "005"
                            // becomes 5 and "x1" throws NumberFormatException. The info text
                            // indicator is true only for exactly "Y".
                            UiChallenge.NativeUiChallenge.TextChallenge(
                                threeDSServerTransactionId = challengeResponse.threeDSServerTransId!!,
                                acsTransactionId = challengeResponse.acsTransId!!,
                                messageVersion = messageVersion,
                                sdkTransactionId = UUID.fromString(challengeResponse.sdkTransId),
                                acsCounterAtoS = challengeResponse.acsCounterAtoS!!.toInt(),
                                issuerImage = challengeResponse.issuerImageUrls?.let {
                                    ChallengeImageUrls(
                                        medium = it.medium,
                                        high = it.high,
                                        extraHigh = it.extraHigh
                                    )
                                },
                                paymentSystemImage = challengeResponse.paymentSystemImageUrls?.let {
                                    ChallengeImageUrls(
                                        medium = it.medium,
                                        high = it.high,
                                        extraHigh = it.extraHigh
                                    )
                                },
                                challengeInfoHeader = challengeResponse.challengeInfoHeader,
                                challengeInfoLabel = challengeResponse.challengeInfoLabel,
                                challengeInfoText = challengeResponse.challengeInfoText,
                                challengeInfoTextIndicator = (challengeResponse.challengeInfoTextIndicator == "Y"),
                                submitAuthenticationLabel = challengeResponse.submitAuthenticationLabel!!,
                                expandInfoLabel = challengeResponse.expandInfoLabel,
                                expandInfoText = challengeResponse.expandInfoText,
                                whitelistingInfoText = messageVersion.onlyFor(
                                    ProtocolVersions.protocolV220
                                ) { challengeResponse.whitelistingInfoText },
                                whyInfoLabel = challengeResponse.whyInfoLabel,
                                whyInfoText = challengeResponse.whyInfoText,
                                resendInformationLabel = challengeResponse.resendInformationLabel,
                                challengeDataEntryConfig = challengeDataEntryConfig
                            )
                        }
                        "02" -> { // Single Select
                            // Single select and multi select share one builder and differ only in
                            // the multiSelect flag.
                            buildSelectChallenge(challengeResponse, false)
                        }
                        "03" -> { // Multi Select
                            buildSelectChallenge(challengeResponse, true)
                        }
                        "04" -> { // Out Of Bound
                            val messageVersion = challengeResponse.messageVersion.parseProtocolVersion()
                            // This uses equality with protocolV220 rather than onlyFor, and it
                            // drives autoContinueEnabled directly: true for protocolV220, false
                            // for any other version.
                            val isProtocolVersion220 = messageVersion == ProtocolVersions.protocolV220

                            UiChallenge.NativeUiChallenge.OutOfBoundChallenge(
                                threeDSServerTransactionId = challengeResponse.threeDSServerTransId!!,
                                acsTransactionId = challengeResponse.acsTransId!!,
                                messageVersion = messageVersion,
                                sdkTransactionId = UUID.fromString(challengeResponse.sdkTransId),
                                acsCounterAtoS = challengeResponse.acsCounterAtoS!!.toInt(),
                                issuerImage = challengeResponse.issuerImageUrls?.let {
                                    ChallengeImageUrls(
                                        medium = it.medium,
                                        high = it.high,
                                        extraHigh = it.extraHigh
                                    )
                                },
                                paymentSystemImage = challengeResponse.paymentSystemImageUrls?.let {
                                    ChallengeImageUrls(
                                        medium = it.medium,
                                        high = it.high,
                                        extraHigh = it.extraHigh
                                    )
                                },
                                challengeInfoHeader = challengeResponse.challengeInfoHeader,
                                challengeInfoLabel = challengeResponse.challengeInfoLabel,
                                challengeInfoText = challengeResponse.challengeInfoText,
                                challengeInfoTextIndicator = (challengeResponse.challengeInfoTextIndicator == "Y"),
                                expandInfoLabel = challengeResponse.expandInfoLabel,
                                expandInfoText = challengeResponse.expandInfoText,
                                whitelistingInfoText = messageVersion.onlyFor(ProtocolVersions.protocolV220) {
                                    // This value is passed through onlyFor keyed to protocolV220.
                                    challengeResponse.whitelistingInfoText
                                },
                                whyInfoLabel = challengeResponse.whyInfoLabel,
                                whyInfoText = challengeResponse.whyInfoText,
                                oobContinueLabel = challengeResponse.oobContinueLabel!!,
                                challengeAdditionalInfo = messageVersion.onlyFor(
                                    ProtocolVersions.protocolV210
                                ) {
                                    // For protocolV210 this slot takes the response's own
                                    // oobAppUrl field, while the oobAppUrl property below is read
                                    // from the challenge-data object in the message extension.
                                    challengeResponse.oobAppUrl
                                },
                                autoContinueEnabled = isProtocolVersion220,
                                oobAppLabel = challengeResponse.messageExtension?.let(ChallengeJsonUtils::findChallengeDataObject)
                                    ?.get(OOBChallengeDataField.APP_LABEL.key)?.asString,
                                oobAppUrl = challengeResponse.messageExtension?.let(ChallengeJsonUtils::findChallengeDataObject)
                                    ?.getAppUrl()
                            )
                        }
                        "05" -> { // HTML
                            // An HTML challenge needs acsHtml; acsHTMLRefresh is passed through
                            // onlyFor keyed to protocolV210.
                            val messageVersion = challengeResponse.messageVersion.parseProtocolVersion()
                            UiChallenge.HtmlUiChallenge(
                                threeDSServerTransactionId = challengeResponse.threeDSServerTransId!!,
                                acsTransactionId = challengeResponse.acsTransId!!,
                                messageVersion = messageVersion,
                                sdkTransactionId = UUID.fromString(challengeResponse.sdkTransId),
                                acsCounterAtoS = challengeResponse.acsCounterAtoS!!
                                    .toInt(),
                                challengeHTML = challengeResponse.acsHtml!!,
                                acsHTMLRefresh = messageVersion.onlyFor(
                                    ProtocolVersions.protocolV210
                                ) {
                                    challengeResponse.acsHtmlRefresh
                                }
                            )
                        }
                        else -> {
                            // Any other UI type, for example "06", raises a ChallengeException
                            // with code "203" naming acsUiType. mapResult catches it and turns it
                            // into a ChallengeFailure.
                            throw ChallengeException(
                                ThreeDs2ProtocolError3203.instance,
                                ChallengeErrorType(
                                    "203",
                                    "Data element is not in the required format or value is invalid",
                                    ListJoiner.join(listOf("acsUiType")),
                                    ChallengeErrorMessageType.CHALLENGE_RESPONSE
                                ),
                                null
                            )
                        }
                    }
                }
                // Reached only for a completed challenge. The IllegalStateException thrown here is
                // not among the types mapResult catches, so it propagates to its caller.
                challengeResponse.transactionStatus == null -> {
                    throw IllegalStateException("transStatus field is missing")
                }
                else -> { // challenge completed
                    // Here messageVersion is asserted with !!, so a missing value throws
                    // NullPointerException instead of the IllegalStateException raised by
                    // parseProtocolVersion.
                    ChallengeCompleted(
                        threeDSServerTransactionId = challengeResponse.threeDSServerTransId!!,
                        acsTransactionId = challengeResponse.acsTransId!!,
                        messageVersion = challengeResponse.messageVersion!!.parseProtocolVersion(),
                        sdkTransactionId = UUID.fromString(challengeResponse.sdkTransId),
                        acsCounterAtoS = challengeResponse.acsCounterAtoS!!.toInt(),
                        transactionStatus = challengeResponse.transactionStatus
                    )
                }
            }
            // All three outcomes, UI challenge or completed, are returned in the same
            // ValueWrapper.
            return ValueWrapper(response)
        }

        // challengeSelectInfo is required: null fails checkNotNull, while an empty list yields an
        // empty option list. Entries keep their order and are copied as name and value pairs.
        fun buildSelectChallenge(
            challengeResponse: AcsChallengeResponseMessage,
            multiSelect: Boolean,
        ): UiChallenge.NativeUiChallenge.SelectChallenge {
            val messageVersion = challengeResponse.messageVersion.parseProtocolVersion()
            return UiChallenge.NativeUiChallenge.SelectChallenge(
                threeDSServerTransactionId = challengeResponse.threeDSServerTransId!!,
                acsTransactionId = challengeResponse.acsTransId!!,
                messageVersion = messageVersion,
                sdkTransactionId = UUID.fromString(challengeResponse.sdkTransId),
                acsCounterAtoS = challengeResponse.acsCounterAtoS!!.toInt(),
                issuerImage = challengeResponse.issuerImageUrls?.let {
                    ChallengeImageUrls(it.medium, it.high, it.extraHigh)
                },
                paymentSystemImage = challengeResponse.paymentSystemImageUrls?.let {
                    ChallengeImageUrls(it.medium, it.high, it.extraHigh)
                },
                challengeInfoHeader = challengeResponse.challengeInfoHeader,
                challengeInfoLabel = challengeResponse.challengeInfoLabel,
                challengeInfoText = challengeResponse.challengeInfoText,
                challengeInfoTextIndicator = (challengeResponse.challengeInfoTextIndicator == "Y"),
                submitAuthenticationLabel = challengeResponse.submitAuthenticationLabel!!,
                expandInfoLabel = challengeResponse.expandInfoLabel,
                expandInfoText = challengeResponse.expandInfoText,
                whitelistingInfoText = messageVersion.onlyFor(ProtocolVersions.protocolV220) {
                    challengeResponse.whitelistingInfoText
                },
                whyInfoLabel = challengeResponse.whyInfoLabel,
                whyInfoText = challengeResponse.whyInfoText,
                challengeSelectInformation = checkNotNull(challengeResponse.challengeSelectInfo) {
                    "challengeSelectInfo field is missing"
                }.map { ChallengeSelectInfo(it.name, it.value) },
                multiSelectChallenge = multiSelect
            )
        }

        // A null string fails with IllegalStateException and a fixed message; any other string is
        // passed to ProtocolVersion unchanged.
        fun String?.parseProtocolVersion() = ProtocolVersion(checkNotNull(this) {
            "Message version must be defined"
        })
    }
}
