package com.garvatro.threedsobfuscation

/**
 * Log protocol error
 */
internal class ProtocolErrorLogger(
    private val acsResponse: ErrorMessage,
    private val errorCode: Int
) : (ChallengeResponseParser) -> Unit {
    /**
     * Log protocol error
     */
    override operator fun invoke(challengeParser: ChallengeResponseParser): Unit =
        ThreeDSEventLogger.logProtocolError(
            acsErrorMessage = acsResponse,
            errorCode = errorCode,
            eventType = ThreeDSEventType.THREEDS_PROTOCOL_ERROR_RECEIVED,
        )
}
