/*
 * Logs a received challenge response and its HTTP status each time it is invoked, ignoring the
 * argument.
 */
package com.garvatro.threedsobfuscation

class AcsResponseLogAction(
    private val acsResponse: AcsChallengeResponseMessage,
    private val httpStatusCode: Int
) : Function1<Any, Unit> {

    override fun invoke(it: Any) {
        ThreeDSEventLogger.logCresReceived(
            challengeResponse = acsResponse,
            httpStatusCode = httpStatusCode
        )
    }
}
