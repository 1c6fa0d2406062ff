/*
 * Callback interface through which the caller receives an authentication result.
 */
package com.garvatro.threeds

import com.garvatro.threeds.domain.model.AuthenticationResult

interface AuthenticationCallback {
    fun onAuthenticationResult(authenticationResult: AuthenticationResult)
}
