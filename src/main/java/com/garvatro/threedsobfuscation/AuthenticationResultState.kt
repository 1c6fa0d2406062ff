/*
 * A challenge state that carries a finished authentication result.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.domain.model.AuthenticationResult

internal class AuthenticationResultState(val result: AuthenticationResult) : ChallengeState()
