/*
 * Supplier that returns the public message of the E1001 invalid session secret error code.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.sessions.domain.model.SessionErrorCode

internal object InvalidSessionSecretMessage : () -> String {
    override fun invoke(): String = SessionErrorCode.E1001_Invalid_session_secret.publicMessage
}
