package com.garvatro.threedsobfuscation

import java.security.Provider
import java.security.PublicKey
import java.security.interfaces.ECPublicKey
import javax.crypto.spec.SecretKeySpec

internal class EcSharedSecretComputation(
    private val publicKey: PublicKey,
    private val ephemeralKey: ECEphemeralKey,
    private val provider: Provider,
    private val agreementPartyVInfo: String,
    private val keyBitLength: Int,
) : () -> SecretKeySpec {

    override fun invoke(): SecretKeySpec {
        // A key that is not EC fails here, before the ephemeral private key is created.
        val ecPublicKey = publicKey as? ECPublicKey
            ?: throw IllegalStateException("publicKey is not an EcPublicKey")
        val ephemeralPrivateKey = ephemeralKey.generatedKey.toPrivateKey()
        // The shared secret from the peer key and the ephemeral private key is passed through
        // deriveKey, using agreementPartyVInfo and keyBitLength.
        return ECEphemeralKey.deriveAesKey(
            provider,
            agreementPartyVInfo,
            keyBitLength,
            ECEphemeralKey.deriveEcdhSecret(provider, ecPublicKey, ephemeralPrivateKey),
        )
    }
}
