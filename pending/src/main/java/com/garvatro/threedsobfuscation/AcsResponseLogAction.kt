package com.garvatro.threedsobfuscation

/**
 * Callback that ignores its argument and logs the stored challenge response.
 */
class AcsResponseLogAction(
    private val acsResponse: ChallengeResponse2,
    private val messageType: Int
) : Function1<Any, Unit> {

    override fun invoke(it: Any) {
        ThreeDSEventLogger.logCresReceived(
            acsResponse = acsResponse,
            messageType = messageType
        )
    }
}
