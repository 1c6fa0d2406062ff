/*
 * Sets up direct JWE encryption with A128CBC_HS256, handing the public and ephemeral keys,
 * agreement info, key ID, IV trailing byte and provider to the superclass.
 */
package com.garvatro.threedsobfuscation

import com.nimbusds.jose.EncryptionMethod
import com.nimbusds.jose.JWEAlgorithm
import com.nimbusds.jose.JWEEncrypter
import java.security.Provider
import java.security.PublicKey
import javax.crypto.SecretKey

internal class DirectJweEncrypter(
    publicKey: PublicKey,
    ephemeralKey: ECEphemeralKey,
    agreementPartyVInfo: String,
    keyId: String,
    ivTrailingByte: Byte,
    encryptionProvider: Provider
) : JweContentEncryptor(
    JWEAlgorithm.DIR,
    EncryptionMethod.A128CBC_HS256,
    publicKey,
    ephemeralKey,
    agreementPartyVInfo,
    null,
    keyId,
    ivTrailingByte,
    encryptionProvider
) {
    /**
     * Picks the content encrypter by the configured encryption method. Only the CBC-HMAC and GCM
     * methods are handled, and only GCM also receives the IV trailing byte. Any other method
     * throws SdkException.
     */
    override fun createEncrypter(secretKey: SecretKey): JWEEncrypter =
        when (encryptionMethod) {
            EncryptionMethod.A128CBC_HS256 ->
                AesCbcHmacCekEncrypter(secretKey, encryptionProvider)

            EncryptionMethod.A128GCM ->
                AesGcmContentEncrypter(secretKey, encryptionProvider, ivTrailingByte)

            else ->
                throw SdkException("Unsupported JWE encryption method $encryptionMethod")
        }
}
