/*
 * Flattens 3DS results and ACS message extensions into string maps, and adds helpers that test map
 * entries and gather exception messages. toEventMap builds the event and error fields, while
 * toChallengeDataMap reads the out-of-band challenge data object located by ChallengeJsonUtils.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.data.acs.ChallengeDataEntryToggle
import com.garvatro.threeds.data.acs.ChallengeDataMasking
import com.garvatro.threeds.data.acs.OOBChallengeDataField
import com.garvatro.threeds.domain.model.AuthenticationError
import com.garvatro.threeds.domain.model.AuthenticationResult

/**
 * eventType is always put. The three error keys are added only when the result is an
 * AuthenticationError, and the map then passes through filterNotNullValues.
 */
internal fun AuthenticationResult.toEventMap(): LinkedHashMap<String, String> {
    return buildMap {
        put("eventType", resultType.toString())
        if (this@toEventMap is AuthenticationError) {
            put("errorType", errorType.name)
            put("errorCode", errorCode)
            put("errorDescription", errorDescription)
        }
    }.filterNotNullValues()
}

internal fun List<AcsMessageExtension>.toChallengeDataMap(): Map<String, String?> {
    val data = ChallengeJsonUtils.findChallengeDataObject(this)

    val rawMasking = data?.get(OOBChallengeDataField.CHALLENGE_DATA_ENTRY_MASKING.key)?.asString
    // Only a raw value equal to a known ChallengeDataMasking code is kept. An unknown or missing
    // value gives null, and the toggle below works the same way.
    val maskingEnum = ChallengeDataMasking.values().find { it.code == rawMasking }

    val rawToggle = data?.get(OOBChallengeDataField.CHALLENGE_DATA_ENTRY_TOGGLE.key)?.asString
    val toggleEnum = ChallengeDataEntryToggle.values().find { it.code == rawToggle }

    // All seven keys are always present, and every value is null when no challenge data object was
    // found.
    return mapOf(
        "challengeDataEntryMasking" to maskingEnum?.code,
        "challengeDataEntryToggle" to toggleEnum?.code,
        "oobContinue" to data?.get(OOBChallengeDataField.CONTINUE.key)?.asString,
        "oobAppURLInd" to data?.get(OOBChallengeDataField.APP_URL_INDICATOR.key)?.asString,
        "oobAppStatus" to data?.get(OOBChallengeDataField.APP_STATUS.key)?.asString,
        "oobAppLabel" to data?.get(OOBChallengeDataField.APP_LABEL.key)?.asString,
        "oobAppUrl" to with(ChallengeJsonUtils) { data?.getAppUrl() },
    )
}

/**
 * True when the value is a non-empty string, array or collection, or any other non-null value.
 */
internal fun Map.Entry<*, *>.isNonEmpty(): Boolean = when (val entryValue = value) {
    is String -> entryValue.isNotEmpty()
    is Array<*> -> entryValue.isNotEmpty()
    is Collection<*> -> entryValue.isNotEmpty()
    else -> entryValue != null
}

/**
 * Appends this throwable's message to [builder], separated by ", ",
 * and follows the cause chain of [ThreeDSException]s.
 */
internal fun Throwable.appendMessages(builder: StringBuilder) {
    if (message != null) {
        // The separator goes only between messages. An empty builder given "a" and then a cause
        // "b" ends as "a, b", and a null message adds nothing.
        if (builder.isNotEmpty()) {
            builder.append(", ")
        }
        builder.append(message)
    }
    // Only ThreeDSException causes are followed, so the chain stops at the first other type.
    if (this is ThreeDSException) {
        cause?.appendMessages(builder)
    }
}
