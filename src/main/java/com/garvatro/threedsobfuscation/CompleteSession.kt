/*
 * Finalises threeDSSession with the stored session identity, throwing if the session is null.
 */
package com.garvatro.threedsobfuscation

internal suspend fun AuthenticationViewModel.completeSession() {
    threeDSSession!!.sessionFinaliser
        .completeSession(authenticationDetailsRepository.sessionIdentity)
}
