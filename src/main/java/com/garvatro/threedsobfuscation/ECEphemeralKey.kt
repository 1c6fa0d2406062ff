/*
 * Holds a generated EC key as an EphemeralKey. Its companion runs an ECDH key agreement and turns
 * the shared secret into an AES key with ConcatKeyDerivation. deriveEcdhSecret produces the raw
 * secret z. deriveAesKey then checks z's size and feeds it to the KDF along with the other-info
 * fields.
 */
package com.garvatro.threedsobfuscation

import com.nimbusds.jose.JOSEException
import com.nimbusds.jose.jwk.ECKey
import com.nimbusds.jose.util.Base64URL
import com.nimbusds.jose.util.ByteUtils
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.PrivateKey
import java.security.Provider
import java.security.PublicKey
import javax.crypto.KeyAgreement
import javax.crypto.spec.SecretKeySpec

/**
 * An EC ephemeral key. The companion derives AES keys from an ECDH key agreement.
 */
internal class ECEphemeralKey(val generatedKey: ECKey) : EphemeralKey {

    companion object {

        fun deriveAesKey(
            provider: Provider,
            apv: String,
            keyBitLength: Int,
            z: ByteArray
        ): SecretKeySpec {

            // z must be exactly 256 bits, or 32 bytes, whatever keyBitLength is. Any other size
            // throws SdkException.
            val secretBitLength = ByteUtils.safeBitLength(z)
            return if (secretBitLength != 256) {
                throw SdkException("Secret Key material for AES expected to be $keyBitLength bits (was $secretBitLength)")
            } else {
                val secretKey = SecretKeySpec(
                    z,
                    "AES"
                )

                // Other-info fields go in this order: a zero-length algorithm ID, an empty
                // PartyUInfo, then PartyVInfo. PartyVInfo is apv's bytes with a 4-byte length
                // prefix, since the Base64URL encoding is decoded again, so "ab" gives 00 00 00 02
                // 61 62. Next comes keyBitLength as 4 bytes, then empty private info.
                ConcatKeyDerivation(provider).deriveKey(
                    secretKey,
                    keyBitLength,
                    KdfUtils.zeroLengthPrefix(),
                    KdfUtils.lengthPrefixedBytes(
                        null
                    ),
                    KdfUtils.lengthPrefixedBytes(Base64URL.encode(apv)),
                    KdfUtils.intToBytes(keyBitLength),
                    KdfUtils.emptyBytes()
                )
            }
        }

        /**
         * A missing ECDH algorithm or a rejected key is rethrown as JOSEException. Other
         * exceptions pass through unchanged.
         */
        fun deriveEcdhSecret(provider: Provider, publicKey: PublicKey, privateKey: PrivateKey): ByteArray {

            val keyAgreement: KeyAgreement = try {
                KeyAgreement.getInstance(
                    "ECDH",
                    provider
                )
            } catch (e: NoSuchAlgorithmException) {
                throw JOSEException("Couldn't get an ECDH key agreement INSTANCE: " + e.message, e)
            }

            try {
                keyAgreement.init(privateKey)
                keyAgreement.doPhase(publicKey, true)
            } catch (e: InvalidKeyException) {
                throw JOSEException("Invalid key for ECDH key agreement: " + e.message, e)
            }
            // For P-256 keys the secret is 32 bytes, which passes the 256-bit check in
            // deriveAesKey.
            return keyAgreement.generateSecret()
        }
    }
}
