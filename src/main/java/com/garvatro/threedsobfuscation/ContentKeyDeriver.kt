/*
 * Derives the content encryption key for a JWE encryption method from an EC shared secret between
 * the given public key and the ephemeral key.
 */
package com.garvatro.threedsobfuscation

import com.nimbusds.jose.EncryptionMethod

import java.security.Provider
import java.security.PublicKey

@ObfuscateMe
internal class ContentKeyDeriver(
    private val publicKey: PublicKey,
    private val ephemeralKey: ECEphemeralKey,
    private val agreementPartyVInfo: String,
    val encryptionProvider: Provider
) {
    fun deriveKey(method: EncryptionMethod): ByteArray {
        // Any failure in the computation becomes a ProtocolErrorException carrying SdkProcessError
        // and the original cause.
        val secret = try {
            EcSharedSecretComputation(publicKey, ephemeralKey, encryptionProvider, agreementPartyVInfo, method.cekBitLength()).invoke()
        } catch (e: Exception) {
            throw ProtocolErrorException(SdkProcessError.instance, cause = e)
        }
        val encoded = secret.encoded
        // A128GCM uses only the last 16 bytes of the derived key
        return if (method == EncryptionMethod.A128GCM) {
            // For example, from a 32-byte secret, bytes 16 through 31 are kept.
            encoded.copyOfRange(encoded.size - 16, encoded.size)
        } else {
            encoded
        }
    }
}
