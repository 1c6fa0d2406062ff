/*
 * Encrypts JWE content directly with the given secret key, using Nimbus AES-CBC with HMAC
 * authentication and supporting only A128CBC_HS256. The inherited jcaContext supplies the cipher
 * and MAC providers and the secure random source.
 */
package com.garvatro.threedsobfuscation

import com.nimbusds.jose.EncryptionMethod
import com.nimbusds.jose.crypto.impl.AESCBC
import com.nimbusds.jose.crypto.impl.AuthenticatedCipherText
import com.nimbusds.jose.util.ByteUtils

import java.security.Provider

import javax.crypto.SecretKey

/**
 * AES/CBC with HMAC content encrypter with a 128-bit random IV.
 *
 * Supports the following encryption method:
 *
 * - [EncryptionMethod.A128CBC_HS256]
 */
internal class AesCbcHmacCekEncrypter(
    secretKey: SecretKey,
    encryptionProvider: Provider
) : AbstractDirectJweEncrypter(secretKey, encryptionProvider) {

    /**
     * Returns the ciphertext with its authentication tag. The aad is covered by the tag but is not
     * encrypted.
     */
    override fun encryptContent(
        iv: ByteArray,
        plainText: ByteArray?,
        aad: ByteArray?
    ): AuthenticatedCipherText =
        AESCBC.encryptAuthenticated(
            secretKey,
            iv,
            plainText,
            aad,
            jcaContext.contentEncryptionProvider,
            jcaContext.macProvider
        )

    override fun generateIv(): ByteArray {
        // IV_BIT_LENGTH is 128 bits, so byteLength gives a 16-byte array, which is then filled
        // with fresh random bytes on each call.
        val iv = ByteArray(ByteUtils.byteLength(AESCBC.IV_BIT_LENGTH))
        jcaContext.secureRandom.nextBytes(iv)
        return iv
    }

    override fun supportedEncryptionMethods(): Set<EncryptionMethod> = SUPPORTED_METHODS

    private companion object {

        val SUPPORTED_METHODS: Set<EncryptionMethod> = setOf(
            EncryptionMethod.A128CBC_HS256
        )
    }
}
