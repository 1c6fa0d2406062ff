/*
 * Reads and writes the nullable authentication parameters on a ChannelDataBuilder, passing each
 * get and set straight through to its authenticationParameters field with no checks.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.domain.model.AuthenticationChannelParameters
import com.garvatro.threeds.domain.model.ChannelDataBuilder

object AuthenticationParametersProperty {

    operator fun get(
        thisRef: ChannelDataBuilder,
    ): AuthenticationChannelParameters? = thisRef.authenticationParameters

    operator fun set(
        thisRef: ChannelDataBuilder,
        value: AuthenticationChannelParameters?
    ) {
        thisRef.authenticationParameters = value
    }
}
