/*
 * Supplier that returns the public message of the E1000 invalid session id error code.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.sessions.domain.model.SessionErrorCode

internal object InvalidSessionIdMessage : () -> String {
    override fun invoke(): String = SessionErrorCode.E1000_Invalid_session_id.publicMessage
}
