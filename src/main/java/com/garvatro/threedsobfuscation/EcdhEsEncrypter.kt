/*
 * Sets up ECDH-ES key agreement with A128CBC-HS256 content encryption on top of
 * JweContentEncryptor. It passes the recipient key, the ephemeral key, the party V info and the
 * ephemeral public key as an ECKey. Content encryption itself is handed to AesCbcHmacIvEncrypter.
 */
package com.garvatro.threedsobfuscation

import com.nimbusds.jose.EncryptionMethod
import com.nimbusds.jose.JWEAlgorithm
import com.nimbusds.jose.JWEEncrypter
import com.nimbusds.jose.jwk.ECKey
import java.security.Provider
import java.security.PublicKey
import javax.crypto.SecretKey

internal class EcdhEsEncrypter(
    publicKey: PublicKey,
    ephemeralKey: EphemeralKey,
    agreementPartyVInfo: String,
    encryptionProvider: Provider
) : JweContentEncryptor(
    JWEAlgorithm.ECDH_ES,
    EncryptionMethod.A128CBC_HS256,
    publicKey,
    ephemeralKey,
    agreementPartyVInfo,
    toEcKey(ephemeralKey),
    null,
    null,
    encryptionProvider
) {

    companion object {
        /**
         * Only an ECEphemeralKey is accepted; any other EphemeralKey throws IllegalStateException.
         * The built ECKey holds just the curve and public point.
         */
        fun toEcKey(ephemeralKey: EphemeralKey): ECKey {
            // Since toEcKey runs in the superclass constructor arguments, a wrong key type stops
            // construction.
            if (ephemeralKey !is ECEphemeralKey) {
                throw IllegalStateException("EphemeralKey should be of type ECEphemeralKey")
            }
            val generatedKey = ephemeralKey.generatedKey
            val curve = generatedKey.curve
            val publicKey = generatedKey.toECPublicKey()
            return ECKey.Builder(curve, publicKey).build()
        }
    }

    /**
     * Builds a new AesCbcHmacIvEncrypter on each call over the given key, with the superclass's
     * provider.
     */
    override fun createEncrypter(secretKey: SecretKey): JWEEncrypter {
        return AesCbcHmacIvEncrypter(secretKey, encryptionProvider)
    }
}
