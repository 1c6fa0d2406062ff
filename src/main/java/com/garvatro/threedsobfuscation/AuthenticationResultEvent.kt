/*
 * Wraps an AuthenticationResult in an SdkFailure subtype and exposes it through the result
 * property.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.domain.model.AuthenticationResult

internal class AuthenticationResultEvent(internal val result: AuthenticationResult) : SdkFailure()
