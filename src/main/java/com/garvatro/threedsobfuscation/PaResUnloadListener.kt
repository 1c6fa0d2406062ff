/*
 * When invoked with a PaRes string, it logs a message and passes the string to postCompletion.
 */
package com.garvatro.threedsobfuscation

internal class PaResUnloadListener(val pageHandler: ThreeDS1ChallengeFragment) : (String) -> Unit {

    override operator fun invoke(pares: String) {
        ThreeDSEventLogger.requireMessage("PaRes detected on page unload")

        pageHandler.postCompletion(pares)
    }
}
