package com.garvatro.threedsobfuscation

import java.security.Provider
import java.security.PublicKey
import java.security.interfaces.ECPublicKey

internal class EcSharedSecretComputation(
    private val publicKey: PublicKey,
    private val keyAgreementHelper: EcdhKeyDeriver,
    private val provider: Provider,
    private val algorithm: String,
    private val keySize: Int,
) : () -> Any {

    override fun invoke(): Any {
        // A key that is not EC fails here, before the ephemeral private key is created.
        val ecPublicKey = publicKey as? ECPublicKey
            ?: throw IllegalStateException("publicKey is not an EcPublicKey")
        val ephemeralPrivateKey = keyAgreementHelper.generatedKey.toPrivateKey()
        // The shared secret from the peer key and the ephemeral private key is passed through
        // deriveKey, using algorithm and keySize.
        return EcdhKeyDeriver.deriveKey(
            provider,
            algorithm,
            keySize,
            EcdhKeyDeriver.computeSharedSecret(provider, ecPublicKey, ephemeralPrivateKey),
        )
    }
}
