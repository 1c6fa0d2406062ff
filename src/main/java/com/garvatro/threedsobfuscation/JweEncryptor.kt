package com.garvatro.threedsobfuscation

import com.nimbusds.jose.EncryptionMethod
import com.nimbusds.jose.JWEAlgorithm
import com.nimbusds.jose.JWEHeader
import com.nimbusds.jose.JWEObject
import com.nimbusds.jose.Payload
import com.nimbusds.jose.crypto.RSAEncrypter

/**
 * JWE encrypter that produces a 5-part compact serialization string.
 *
 * Encryption parameters:
 * - Algorithm: RSA-OAEP-256 (`RSA_OAEP_256`)
 * - Content encryption: A128CBC-HS256 (`A128CBC_HS256`)
 *
 * RSA key and encryption provider are sourced from [RsaEncryptor].
 */
internal class JweEncryptor(
    private val encryptionConfig: RsaEncryptor,
    private val payload: String
) : () -> String {

    override fun invoke(): String {
        val header = JWEHeader(
            JWEAlgorithm.RSA_OAEP_256,
            EncryptionMethod.A128CBC_HS256
        )
        val encrypter = RSAEncrypter(encryptionConfig.dsPublicKey).apply {
            // The RSA key wrapping and content encryption both run on the configured provider.
            jcaContext.provider = encryptionConfig.encryptionProvider
        }
        val jweObject = JWEObject(header, Payload(payload)).apply {
            encrypt(encrypter)
        }

        // The compact form is header.encryptedKey.iv.ciphertext.tag in Base64URL. Each call gets a
        // fresh content key and IV, so the output differs even when the payload is the same.
        return jweObject.serialize()
    }
}
