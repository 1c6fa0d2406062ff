package com.garvatro.threedsobfuscation

import com.garvatro.threeds.domain.model.AuthenticationResult

/**
 * Terminal state holding the authentication result.
 */
data class Complete(val result: AuthenticationResult) : ProcessingState()
