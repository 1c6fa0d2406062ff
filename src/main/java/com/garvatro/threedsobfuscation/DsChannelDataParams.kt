/*
 * Channel data parameters for a directory server: its public key and an ephemeral EC key,
 * alongside the inherited id and provider.
 */
package com.garvatro.threedsobfuscation

import java.security.Provider
import java.security.PublicKey

internal data class DsChannelDataParams(
    val publicKey: PublicKey,
    val ephemeralKey: ECEphemeralKey,
    override val directoryServerId: String,
    override val encryptionProvider: Provider
) : ChannelDataParams()
