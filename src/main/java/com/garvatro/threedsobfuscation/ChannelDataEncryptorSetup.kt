package com.garvatro.threedsobfuscation

import com.garvatro.threeds.domain.model.ChannelDataBuilder

/** Hands the public key and the channel data encryptor to the [ChannelDataBuilder]. */
internal class ChannelDataEncryptorSetup(
    private val channelDataBuilder: ChannelDataBuilder
) : (String, Transformer) -> Unit {

    /**
     * Configures the given builder in place; nothing is returned, so callers keep using that same
     * builder.
     */
    override fun invoke(publicKey: String, channelDataEncryptor: Transformer) {
        channelDataBuilder.withPublicKeyJWK(publicKey)
        channelDataBuilder.withEncryptor(channelDataEncryptor)
    }
}
