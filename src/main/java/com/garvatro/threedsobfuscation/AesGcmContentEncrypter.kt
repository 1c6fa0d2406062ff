/*
 * Supplies the content step of a direct JWE encrypter for A128GCM alone. encryptContent hands the
 * key, IV, clear text and additional authenticated data to the Nimbus AESGCM helper with the
 * context's content encryption provider. generateIv builds a fixed IV instead of a random one, so
 * every IV from one instance is the same and depends only on ivTrailingByte.
 */
package com.garvatro.threedsobfuscation

import com.nimbusds.jose.EncryptionMethod
import com.nimbusds.jose.crypto.impl.AESGCM
import com.nimbusds.jose.crypto.impl.AuthenticatedCipherText
import com.nimbusds.jose.util.ByteUtils
import com.nimbusds.jose.util.Container
import java.security.Provider
import javax.crypto.SecretKey

internal class AesGcmContentEncrypter(
    secretKey: SecretKey,
    encryptionProvider: Provider,
    private val ivTrailingByte: Byte?
) : AbstractDirectJweEncrypter(secretKey, encryptionProvider) {

    override fun supportedEncryptionMethods(): Set<EncryptionMethod> =
        SUPPORTED_ENCRYPTION_METHODS

    override fun encryptContent(
        iv: ByteArray,
        clearText: ByteArray?,
        authData: ByteArray?,
    ): AuthenticatedCipherText = AESGCM.encrypt(
        secretKey,
        Container(iv),
        clearText,
        authData,
        jcaContext.contentEncryptionProvider
    )

    // 96-bit IV of zeros whose last byte is the given trailing byte
    override fun generateIv(): ByteArray {
        val ivByteLength = ByteUtils.byteLength(AESGCM.IV_BIT_LENGTH)
        val iv = ByteArray(ivByteLength)
        for (i in 0 until ivByteLength) {
            iv[i] = 0
        }
        // The 96-bit IV length gives 12 bytes, so 0x05 yields eleven zero bytes then 0x05, and a
        // null trailing byte leaves all twelve zero.
        iv[ivByteLength - 1] = ivTrailingByte ?: 0.toByte()
        return iv
    }

    companion object {
        private val SUPPORTED_ENCRYPTION_METHODS: Set<EncryptionMethod> =
            setOf(EncryptionMethod.A128GCM)
    }
}
