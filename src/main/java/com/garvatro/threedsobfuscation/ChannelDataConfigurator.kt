/*
 * Sets a public key and an encryptor on an optional channel data builder and returns that builder.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.domain.model.ChannelDataBuilder

internal class ChannelDataConfigurator(
    private val builder: ChannelDataBuilder?,
) : (String, Transformer) -> ChannelDataBuilder? {
    override fun invoke(
        publicKey: String,
        channelDataEncryptor: Transformer,
    ): ChannelDataBuilder? {
        // When the builder is null, both calls are skipped and null is returned.
        builder?.withPublicKeyJWK(publicKey)
        return builder?.withEncryptor(channelDataEncryptor)
    }
}
