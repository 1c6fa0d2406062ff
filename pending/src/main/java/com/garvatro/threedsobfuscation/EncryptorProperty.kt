/*
 * Passes get and set straight through to the nullable encryptor field of a ChannelDataBuilder,
 * which holds a Transformer or null.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.domain.model.ChannelDataBuilder

object EncryptorProperty {

    operator fun get(
        thisRef: ChannelDataBuilder,
    ): Transformer? = thisRef.encryptor

    operator fun set(
        thisRef: ChannelDataBuilder,
        value: Transformer?
    ) {
        thisRef.encryptor = value
    }
}
