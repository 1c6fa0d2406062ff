package com.garvatro.threedsobfuscation

import com.garvatro.threeds.sessions.domain.model.SessionErrorCode

// Returns the public message for a generic sessions API server error.
public object SessionServerErrorMessage : Function0<String> {
    /**
     * Passed to buildErrorMessage for server error statuses other than 401 and 404.
     */
    override fun invoke(): String {
        return SessionErrorCode.E3501_Session_API_Server_Error.publicMessage
    }
}
