/*
 * Describes one challenge error. The identifiers and message version are nullable, but the
 * component, code, description and detail are always present.
 */
package com.garvatro.threeds.domain.model

import com.garvatro.threeds.sessions.domain.model.ProtocolVersion
import com.garvatro.threedsobfuscation.ChallengeErrorType
import java.util.UUID

data class ChallengeError(
    val threeDSServerTransId: String?,
    val acsTransId: String?,
    val messageVersion: ProtocolVersion?,
    val sdkTransId: UUID?,
    val dsTransId: String?,
    val errorComponent: ChallengeErrorComponent,
    val errorCode: String,
    val errorDescription: String,
    val errorDetail: String,
    val errorMessageType: ChallengeErrorMessageType?
) {
    /**
     * Lets callers pass only the identifiers and one ChallengeErrorType. Its component, code and
     * message type are copied as they are, and its description and detail are read through
     * getErrorDescription and getErrorDetail.
     */
    constructor(
        threeDSServerTransId: String?,
        acsTransId: String?,
        messageVersion: ProtocolVersion?,
        sdkTransId: UUID?,
        dsTransId: String?,
        challengeErrorType: ChallengeErrorType
    ) : this(
        threeDSServerTransId,
        acsTransId,
        messageVersion,
        sdkTransId,
        dsTransId,
        challengeErrorType.errorComponent,
        challengeErrorType.errorCode,
        challengeErrorType.getErrorDescription(),
        challengeErrorType.getErrorDetail(),
        challengeErrorType.errorMessageType
    )
}

/**
 * These constants are declared at top level, so other code imports them directly instead of
 * reaching them through ChallengeError.
 */
const val ACS_HTML_FIELD = "acsHTML"

const val ACS_HTML_REFRESH_FIELD = "acsHTMLRefresh"
