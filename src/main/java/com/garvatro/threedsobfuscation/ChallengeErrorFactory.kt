/*
 * Builds the error descriptions for checks a challenge response fails. Each carries the same code
 * "203", a readable detail text, the name of the element that failed and the CHALLENGE_RESPONSE
 * message type.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.domain.model.ChallengeErrorMessageType

/**
 * Factory for the [ChallengeErrorType]s reported when a challenge response is invalid.
 */
object ChallengeErrorFactory {

    /**
     * The action goes into the template as is, so a null action shows as the text "null".
     */
    fun invalidHtmlActionError(action: String?, httpMethod: String) =
        ChallengeErrorType(
            "203", "Invalid HTML challenge executing \"$action\" action with method \"$httpMethod\"", "acsHtml", ChallengeErrorMessageType.CHALLENGE_RESPONSE
        )

    /**
     * The element name is used both in the detail text and as the failing element.
     */
    fun invalidBase64UrlError(elementName: String) =
        ChallengeErrorType(
            "203", "$elementName is not valid encoded base64Url and contains padding effect", elementName, ChallengeErrorMessageType.CHALLENGE_RESPONSE
        )

    /**
     * A null actual version is written as "unknown" in the detail.
     */
    fun messageVersionMismatchError(expectedVersion: String, actualVersion: String?) =
        ChallengeErrorType(
            "203",
            "Message Version Number does not match the value set by initial AReq: Expected $expectedVersion but was ${actualVersion ?: "unknown"}",
            "messageVersion",
            ChallengeErrorMessageType.CHALLENGE_RESPONSE
        )
}
