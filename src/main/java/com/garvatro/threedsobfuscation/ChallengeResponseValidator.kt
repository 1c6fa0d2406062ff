/*
 * Validates an ACS challenge response in two stages: checkDuplicateKeys scans the raw JSON text
 * for repeated top-level keys, and validateChallengeResponse checks the parsed message and
 * compares it with the request that produced it. During validation, the checkPresence overloads,
 * validateByUiType, validateLabels and validateChallengeInfo record field names in two instance
 * lists. Those lists are reported afterwards, missing names (201) before invalid ones (203). Later
 * checks throw for a wrong message type, an unsupported or mismatched version, transaction ID and
 * counter mismatches, and unrecognised critical extensions. Both lists are cleared at the start of
 * each run, so one instance must not validate two responses at the same time.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.eventlogger.domain.model.MonitoringLevel
import com.garvatro.threeds.data.acs.AcsMessageType
import com.garvatro.threeds.data.acs.OOBChallengeDataField
import com.garvatro.threeds.domain.model.ChallengeErrorMessageType
import com.garvatro.threeds.domain.model.ChallengeRequest
import com.garvatro.threeds.sessions.data.validator.isPaddingEffectContains
import com.garvatro.threeds.sessions.domain.model.ProtocolVersion
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import java.io.StringReader

class ChallengeResponseValidator(private val authenticationDetailsRepository: AuthenticationDetailsRepository) {

    /**
     * Names of elements that are present but badly formatted or out of range, reported together as
     * error 203.
     */
    private val invalidElementNames = ArrayList<String>()
    /**
     * Names of required elements that are absent or empty, reported as error 201 and checked
     * before the invalid list.
     */
    private val missingElementNames = ArrayList<String>()

    /**
     * Checks a raw challenge response JSON for duplicate keys in its first object
     * and throws a "204" challenge error listing them.
     */
    fun checkDuplicateKeys(json: String) {
        val duplicates = ArrayList<String>()
        try {
            // Top-level values that are not objects are skipped until the first object is found;
            // only that object is examined, and the loop then stops.
            JsonReader(StringReader(json)).use { reader ->
                while (reader.hasNext()) {
                    if (reader.peek() != JsonToken.BEGIN_OBJECT) {
                        reader.skipValue()
                        continue
                    }
                    // Nested objects are skipped as plain values, so only keys directly inside the
                    // first object are compared.
                    collectDuplicateNames(reader, duplicates)
                    break
                }
            }
        } catch (e: Exception) {
            // Reading errors are only logged; the duplicate check is skipped.
            ThreeDSEventLogger.logMessageEvent("Failed to check duplicates in raw JSON", MonitoringLevel.ERROR, e)
        }
        // If reading fails partway, names found before the failure are still in the list, because
        // collectDuplicateNames fills it in place.
        if (duplicates.isNotEmpty()) {
            throw ChallengeException(
                ThreeDs2ProtocolError3204.instance,
                ChallengeErrorType(
                    errorCode = "204",
                    errorDescription = "Data element is duplicated",
                    errorDetail = ListJoiner.join(duplicates),
                    errorMessageType = ChallengeErrorMessageType.CHALLENGE_RESPONSE
                )
            )
        }
    }

    /**
     * Consumes exactly one object. The first occurrence of each key goes to seen and each later
     * one to duplicates, so {"a":1,"b":2,"a":3} yields ["a"].
     */
    private fun collectDuplicateNames(reader: JsonReader, duplicates: ArrayList<String>) {
        val seen = ArrayList<String>()
        reader.beginObject()
        while (reader.hasNext()) {
            val key = reader.nextName()
            if (key in seen) duplicates.add(key) else seen.add(key)
            // Skip all values before the next name token
            while (reader.hasNext() && reader.peek() != JsonToken.NAME) {
                reader.skipValue()
            }
        }
        // Consumes the closing brace; the caller breaks right after, so the rest of the document
        // is never read.
        reader.endObject()
    }

    /**
     * Throws on the first failing category and returns normally only when every check passes, by
     * which point the repository's SDK counter has been incremented.
     */
    fun validateChallengeResponse(challengeResponse: AcsChallengeResponseMessage, challengeRequestParams: ChallengeRequest) {

        ThreeDSEventLogger.requireMessage("validate challengeResponse: $challengeResponse")

        // Reset both lists for the current validation run
        invalidElementNames.clear()
        missingElementNames.clear()

        // Fields the parser flagged as explicit nulls or bad formats start out in the invalid
        // list, whatever checkPresence later decides about them.
        invalidElementNames.addAll(challengeResponse.explicitNullFields)
        invalidElementNames.addAll(challengeResponse.invalidFormatFields)

        // Check presence and format of fields
        checkPresence(challengeResponse.acsTransId, "acsTransID", true, invalidUuid)
        checkPresence(challengeResponse.threeDSServerTransId, "threeDSServerTransID", true, invalidUuid)
        checkPresence(challengeResponse.sdkTransId, "sdkTransID", true, invalidUuid)
        // The integer filter matters later: validateSdkCounter calls toInt on this value, and it
        // only runs after a non-empty 203 list has already caused a throw.
        checkPresence(challengeResponse.acsCounterAtoS, "acsCounterAtoS", true, invalidInteger)
        checkPresence(challengeResponse.challengeCompletionInd, "challengeCompletionInd", true, YesNoIndicatorFilter)

        // Check that messageVersion is present before checking version specific fields
        if (checkPresence(challengeResponse.messageVersion, "messageVersion", true)) {
            // checkPresence returned true for a mandatory field, so messageVersion is not null
            // here.
            val messageVersion = ProtocolVersion(challengeResponse.messageVersion!!)
            // Check distinctly as V2.2 only fields.
            if (messageVersion == ProtocolVersions.protocolV220) {
                // Optional, so null passes, but an empty string is recorded as invalid, along with
                // any text failing the 64 length check.
                checkPresence(challengeResponse.whitelistingInfoText, "whitelistingInfoText", false, 64)
            }
        }

        checkPresence(challengeResponse.messageType, "messageType", true)

        // A completed challenge needs only transStatus, passed with maxLength 1; UI fields are
        // checked only while the challenge is still in progress.
        if (challengeResponse.isChallengeCompleted) {
            checkPresence(challengeResponse.transactionStatus, "transStatus", true, 1)
        } else {
            validateByUiType(challengeResponse)
        }

        // Validate messageExtension count and field lengths.
        challengeResponse.messageExtension?.let {
            // At most 10 extensions, with id and name up to 64 characters and the data's string
            // form up to 8059. Any breach adds a single "messageExtension" entry; for example, 11
            // extensions fail.
            val isValidMessageExt =
                (it.size <= 10) && it.all { ext -> ext.id.length <= 64 && ext.name.length <= 64 && ext.data.toString().length <= 8059 }
            if (!isValidMessageExt) {
                invalidElementNames.add("messageExtension")
            }
        }

        // A field whose parse failed is usually null on the message, so checkPresence may also
        // mark it missing; removing it here reports it only under 203. Explicit-null fields are
        // not removed, so a mandatory one appears in both lists and 201 wins.
        missingElementNames.removeAll(challengeResponse.invalidFormatFields)

        // Missing elements are checked first, so a response with both kinds of problem reports
        // only 201.
        if (missingElementNames.isNotEmpty()) {
            throw ChallengeException(
                ThreeDs2ProtocolError3201.instance,
                ChallengeErrorType(
                    errorCode = "201",
                    errorDescription = "A message element defined as required is missing from the message",
                    errorDetail = ListJoiner.join(missingElementNames),
                    errorMessageType = ChallengeErrorMessageType.CHALLENGE_RESPONSE
                )
            )
        }

        if (invalidElementNames.isNotEmpty()) {
            throw ChallengeException(
                ThreeDs2ProtocolError3203.instance,
                ChallengeErrorType(
                    errorCode = "203",
                    errorDescription = "Data element is not in the required format or value is invalid",
                    errorDetail = ListJoiner.join(invalidElementNames),
                    errorMessageType = ChallengeErrorMessageType.CHALLENGE_RESPONSE
                )
            )
        }

        if (challengeResponse.messageType != AcsMessageType.CHALLENGE_RESPONSE) {
            throw ChallengeException(
                ThreeDs2ProtocolError3101.instance,
                CresMessageTypeError.error
            )
        }

        // Check 3DS version
        val isSupportedVersion = challengeResponse.messageVersion?.let { challengeResponseVersion ->
            ProtocolVersions.supportedVersions.contains(ProtocolVersion(challengeResponseVersion))
        } ?: false
        if (!isSupportedVersion) {
            throw ChallengeException(
                ThreeDs2ProtocolError3102.instance,
                MessageVersionError.createVersionError(challengeResponse.messageVersion)
            )
        }

        // Check request and response have the same protocol version
        if (challengeResponse.messageVersion != challengeRequestParams.messageVersion.version) {
            // The response version string must equal the request's version string exactly; it is
            // not compared through ProtocolVersion.
            throw ChallengeException(
                ThreeDs2ProtocolError3203.instance,
                ChallengeErrorFactory.messageVersionMismatchError(
                    expectedVersion = challengeRequestParams.messageVersion.version,
                    actualVersion = challengeResponse.messageVersion
                )
            )
        }

        // Check all transaction Ids match
        val transactionMatched =
            challengeResponse.threeDSServerTransId == challengeRequestParams.threeDSServerTransactionId &&
            challengeResponse.acsTransId == challengeRequestParams.acsTransactionId &&
            challengeResponse.sdkTransId == challengeRequestParams.sdkTransactionId.toString()
        // sdkTransId must equal the string form of the request's SDK transaction ID produced by
        // toString().
        if (!transactionMatched) {
            throw ChallengeException(ThreeDs2ProtocolError3301.instance, TransactionIdError.error)
        }

        // Check the ACS counter matches the SDK counter, then increment it.
        validateSdkCounter(challengeResponse)

        // Only extensions marked critical whose id is absent from ProtocolVersions.noVersions are
        // collected; non-critical extensions are never rejected here. A null messageExtension
        // gives null and skips the throw.
        val unrecognisedCriticalExtensions = challengeResponse.messageExtension?.let { messageExtensions ->
            messageExtensions
                .filter { ext -> ext.criticalityIndicator && ext.id !in ProtocolVersions.noVersions }
                .map { it.id }
        }
        if (unrecognisedCriticalExtensions?.isNotEmpty() == true) {
            throw ChallengeException(
                ThreeDs2ProtocolError3202.instance,
                ChallengeErrorType(
                    errorCode = "202",
                    errorDescription = "Critical message extension not recognised",
                    errorDetail = ListJoiner.join(unrecognisedCriticalExtensions),
                    errorMessageType = ChallengeErrorMessageType.CHALLENGE_RESPONSE
                )
            )
        }
    }

    /**
     * Compares the response counter, as an Int, with the repository's counter. For example, "003"
     * becomes 3 and matches a stored 3. A null or different value goes to the else branch.
     */
    private fun validateSdkCounter(challengeResponse: AcsChallengeResponseMessage) { when (challengeResponse.acsCounterAtoS?.toInt()) {
        authenticationDetailsRepository.sdkCounterAtoS -> {
            // The increment happens only on a match, so a rejected response leaves the stored
            // counter unchanged.
            authenticationDetailsRepository.incrementSdkCounterAtoS()

            // Throws 3011 when the incremented value's low 8 bits are zero, for example 256, even
            // though the counters matched.
            if ((authenticationDetailsRepository.sdkCounterAtoS and 0xFF) == 0) {
                throw ChallengeException(
                    ThreeDs2ProtocolError3011.instance,
                    DecryptionErrorFactory.decryptionError("SDKCounterAtoS zero")
                )
            }
        }
        else -> {
            // The detail text includes both the stored counter and the received value for
            // diagnosis.
            throw ChallengeException(
                ThreeDs2ProtocolError3010.instance,
                DecryptionErrorFactory.decryptionError("SDKCounterAtoS ${authenticationDetailsRepository.sdkCounterAtoS} mismatch / ${challengeResponse.acsCounterAtoS} ")
            )
        }
    }
    }

    /**
     * Returns early when acsUiType is missing or not an integer, leaving that problem recorded in
     * the lists. Type-specific checks run only for the exact strings "01" to "05", so a value like
     * "5" passes the range check but gets no acsHTML checks.
     */
    private fun validateByUiType(challengeResponse: AcsChallengeResponseMessage) {
        if (!checkPresence(challengeResponse.acsUiType, "acsUiType", true, invalidInteger)) return
        ThreeDSEventLogger.requireMessage("validateByUiType acsUiType=${challengeResponse.acsUiType}")
        // Values 6 to 79 are recorded as invalid; for example, "07" fails, while "05" and "80"
        // pass this check.
        val acsUiTypeInvalidRange = 6..79
        if (challengeResponse.acsUiType?.toInt() in acsUiTypeInvalidRange) {
            invalidElementNames.add("acsUiType")
        }

        // The app URL is read from the challenge data object inside messageExtension; an absent or
        // empty URL skips the HTTP URL check.
        val appUrl = challengeResponse.messageExtension?.let { extensions ->
            ChallengeJsonUtils.findChallengeDataObject(extensions)?.let { challengeData ->
                with(ChallengeJsonUtils) { challengeData.getAppUrl() }
            }
        }
        if (!appUrl.isNullOrEmpty()) {
            if (!ChallengeJsonUtils.isValidHttpUrl(appUrl)) {
                invalidElementNames.add(OOBChallengeDataField.APP_URL.key)
            }
        }

        when (challengeResponse.acsUiType) {
            "05" -> {
                val protocolVersion = challengeResponse.messageVersion?.let { ProtocolVersion(it) }

                // The result is kept so that the padding check only runs on HTML that passed the
                // presence and 102400 length checks.
                val isAcsHtmlValid = checkPresence(challengeResponse.acsHtml, "acsHTML", true, 102400)

                val acsHtml = challengeResponse.acsHtml
                // Throws at once with a 201 listing only acsHTML, so other problems already
                // collected in the lists are not reported.
                if (acsHtml.isNullOrEmpty()) {
                    throw ChallengeException(
                        ThreeDs2ProtocolError3201.instance,
                        ChallengeErrorType(
                            errorCode = "201",
                            errorDescription = "A message element defined as required is missing from the message",
                            errorDetail = ListJoiner.join(listOf("acsHTML")),
                            errorMessageType = ChallengeErrorMessageType.CHALLENGE_RESPONSE
                        )
                    )
                }

                // Fails immediately with a 203 for acsHTML when isPaddingEffectContains reports
                // true.
                if (isAcsHtmlValid && acsHtml.isPaddingEffectContains()) {
                    throw ChallengeException(
                        ThreeDs2ProtocolError3203.instance,
                        ChallengeErrorFactory.invalidBase64UrlError("acsHTML")
                    )
                }
                challengeResponse.acsHtmlRefresh?.let {
                    // acsHTMLRefresh is checked only when the response version equals
                    // ProtocolVersions.protocolV210; for other versions it is ignored.
                    if (protocolVersion == ProtocolVersions.protocolV210) {
                        val isAcsHtmlRefreshValid = checkPresence(it, "acsHTMLRefresh", true, 102400)
                        if (isAcsHtmlRefreshValid && it.isPaddingEffectContains()) {
                            throw ChallengeException(
                                ThreeDs2ProtocolError3203.instance,
                                ChallengeErrorFactory.invalidBase64UrlError("acsHTMLRefresh")
                            )
                        }
                    }
                }
            }
            "02", "03" -> {
                // Select-style types "02" and "03" also require a non-empty challengeSelectInfo.
                validateLabels(challengeResponse)
                challengeResponse.challengeSelectInfo.let { selectInfo ->
                    if (selectInfo.isNullOrEmpty()) missingElementNames.add("challengeSelectInfo")
                }
                validateChallengeInfo(challengeResponse)
            }
            "01" -> {
                validateLabels(challengeResponse)
                validateChallengeInfo(challengeResponse)
            }
            "04" -> {
                // For "04", the continue label is mandatory; the header (500), text (350) and app
                // URL (2048) are optional, but each is invalid if present and empty.
                checkPresence(challengeResponse.oobContinueLabel, "oobContinueLabel", true, 45)
                checkPresence(challengeResponse.challengeInfoHeader, "challengeInfoHeader", false, 500)
                checkPresence(challengeResponse.challengeInfoText, "challengeInfoText", false, 350)

                val appUrl = challengeResponse.messageExtension?.let { extensions ->
                    ChallengeJsonUtils.findChallengeDataObject(extensions)?.let { challengeData ->
                        with(ChallengeJsonUtils) { challengeData.getAppUrl() }
                    }
                }
                checkPresence(appUrl, OOBChallengeDataField.APP_URL.key, false, 2048)
                validateChallengeInfo(challengeResponse)
            }
        }
    }

    // v2.2 only
    private fun validateChallengeInfo(challengeResponse: AcsChallengeResponseMessage) {
        // Responses whose version string differs from protocolV220's version return without any of
        // these checks.
        if (challengeResponse.messageVersion != ProtocolVersions.protocolV220.version) return
        checkPresence(
            challengeResponse.challengeInfoTextIndicator,
            "challengeInfoTextIndicator",
            false, YesNoIndicatorFilter
        )

        // In this version, header and text are required for every UI type, and the label for all
        // types except "04".
        if (challengeResponse.challengeInfoHeader.isNullOrEmpty()) {
            missingElementNames.add("challengeInfoHeader")
        }

        if (challengeResponse.challengeInfoText.isNullOrEmpty()) {
            missingElementNames.add("challengeInfoText")
        }

        if (challengeResponse.acsUiType != "04") {
            if (challengeResponse.challengeInfoLabel.isNullOrEmpty()) {
                missingElementNames.add("challengeInfoLabel")
            }
        }

        // If all three are blank/empty, treat them as missing fields
        val isChallengeInfoAllEmpty = challengeResponse.challengeInfoHeader.isNullOrBlank() &&
            challengeResponse.challengeInfoText.isNullOrBlank() &&
            challengeResponse.challengeInfoLabel.isNullOrBlank()

        // A whitespace-only value counts as blank here, though not as empty above. If all three
        // are blank, all three names are marked missing, even the label for "04", and the contains
        // checks keep each name listed once.
        if (isChallengeInfoAllEmpty) {
            if (!missingElementNames.contains("challengeInfoHeader")) {
                missingElementNames.add("challengeInfoHeader")
            }
            if (!missingElementNames.contains("challengeInfoText")) {
                missingElementNames.add("challengeInfoText")
            }
            if (!missingElementNames.contains("challengeInfoLabel")) {
                missingElementNames.add("challengeInfoLabel")
            }
        }
    }

    /**
     * The submit label is mandatory (45) and the rest are optional. resendInformationLabel gets no
     * maxLength. An empty header in version 2.2 lands here as invalid and again in
     * validateChallengeInfo as missing, so 201 wins.
     */
    private fun validateLabels(challengeResponse: AcsChallengeResponseMessage) {
        checkPresence(challengeResponse.submitAuthenticationLabel, "submitAuthenticationLabel", true, 45)
        checkPresence(challengeResponse.resendInformationLabel, "resendInformationLabel", false)
        checkPresence(challengeResponse.challengeInfoHeader, "challengeInfoHeader", false, 500)
        checkPresence(challengeResponse.challengeInfoText, "challengeInfoText", false, 350)
        checkPresence(challengeResponse.challengeInfoLabel, "challengeInfoLabel", false, 45)
    }

    private fun checkPresence(
        field: Any?,
        fieldName: String,
        mandatory: Boolean = false,
        maxLength: Int? = null
    ): Boolean {
        // A null maxLength is passed through to MaxLengthValidator unchanged.
        return checkPresence(field, fieldName, mandatory, MaxLengthValidator(maxLength))
    }

    // valueFilter returns true when the value is invalid
    private fun checkPresence(
        field: Any?,
        fieldName: String,
        mandatory: Boolean,
        valueFilter: (String) -> Boolean
    ): Boolean {
        val isPresent: Boolean
        // For strings, empty means missing when mandatory and invalid otherwise. For any other
        // type, only null with mandatory counts as missing. A null optional field and any
        // non-string value both return true without running the filter.
        when (field) {
            is String -> {
                when {
                    field.isEmpty() -> {
                        if (mandatory) {
                            missingElementNames.add(fieldName)
                        } else {
                            invalidElementNames.add(fieldName)
                        }
                        isPresent = false
                    }
                    // The filter runs only on non-empty strings.
                    valueFilter(field) -> {
                        invalidElementNames.add(fieldName)
                        isPresent = false
                    }
                    else -> {
                        isPresent = true
                    }
                }
            }
            else -> {
                when {
                    field == null && mandatory -> {
                        missingElementNames.add(fieldName)
                        isPresent = false
                    }
                    else -> {
                        isPresent = true
                    }
                }
            }
        }
        return isPresent
    }
}
