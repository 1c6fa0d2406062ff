/*
 * Generates a fresh P-256 key pair through the given provider. It returns the pair as a Nimbus
 * ECKey that carries both the public and private parts.
 */
package com.garvatro.threedsobfuscation

import com.nimbusds.jose.jwk.Curve
import com.nimbusds.jose.jwk.ECKey
import java.security.KeyPairGenerator
import java.security.Provider
import java.security.SecureRandom
import java.security.interfaces.ECPrivateKey
import java.security.interfaces.ECPublicKey
import java.security.spec.ECGenParameterSpec

internal class EphemeralKeyGenerator(private val provider: Provider) {

    private val curve = Curve.P_256

    fun generateEphemeralKey(): ECKey {
        // A new SecureRandom is used per call, and the provider must accept the curve's name in
        // ECGenParameterSpec.
        KeyPairGenerator.getInstance("ECDH", provider).apply {
            initialize(ECGenParameterSpec(curve.name), SecureRandom())
        }.generateKeyPair().let { keyPair ->
            val ecPublicKey = (keyPair.public as? ECPublicKey) ?: throw SdkException("Invalid ephemeral key generated")
            val ecPrivateKey = (keyPair.private as? ECPrivateKey) ?: throw SdkException("Invalid ephemeral key generated")
            return ECKey.Builder(curve, ecPublicKey).privateKey(ecPrivateKey).build()
        }
    }

}
