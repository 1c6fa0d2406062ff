/*
 * Passes get and set straight through to the nullable publicKeyJWK string held on a
 * ChannelDataBuilder.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.domain.model.ChannelDataBuilder

object PublicKeyJwkProperty {

    operator fun get(
        thisRef: ChannelDataBuilder,
    ): String? = thisRef.publicKeyJWK

    operator fun set(
        thisRef: ChannelDataBuilder,
        value: String?
    ) {
        thisRef.publicKeyJWK = value
    }
}
