/*
 * Encrypts one payload for a JweContentEncryptor. It derives a content key from the recipient
 * public key and the EC ephemeral key, sized to the content method. It builds the encrypter from
 * that key and sets the optional ephemeral public key and key ID in the header. It then encrypts
 * and returns the compact serialization.
 */
package com.garvatro.threedsobfuscation

import com.nimbusds.jose.JWEHeader
import com.nimbusds.jose.JWEObject
import com.nimbusds.jose.Payload

internal class JweEncryptionTask(
    private val owner: JweContentEncryptor,
    private val clearText: String
) : () -> String {
    override fun invoke(): String = with(owner) {
        // The derived key length follows the method, for example 256 bits for A128CBC-HS256 and
        // 128 for A128GCM.
        val cekBitLength = encryptionMethod.cekBitLength()
        // This cast runs outside the try below, so a non-ECEphemeralKey is not reported as
        // SdkProcessError.
        val keyDeriver = ephemeralKey as ECEphemeralKey
        // Only failures in key agreement are wrapped here as SdkProcessError. Failures from the
        // encrypter, header or encryption propagate unchanged.
        val cek = try {
            EcSharedSecretComputation(publicKey, keyDeriver, encryptionProvider, agreementPartyVInfo, cekBitLength).invoke()
        } catch (e: Exception) {
            throw ProtocolErrorException(SdkProcessError.instance, cause = e)
        }

        val encrypter = createEncrypter(cek)

        val header = JWEHeader.Builder(encryptionAlgorithm, encryptionMethod).also { builder ->
            ephemeralPublicKey?.also { builder.ephemeralPublicKey(it) }
            keyId?.also { builder.keyID(it) }
        }.build()

        // The compact form has five dot-separated Base64URL parts.
        JWEObject(header, Payload(clearText)).also { it.encrypt(encrypter) }.serialize()
    }
}
