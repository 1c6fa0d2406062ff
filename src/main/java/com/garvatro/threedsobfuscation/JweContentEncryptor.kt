/*
 * Base for JWE encryptors. It holds the algorithm, content method, recipient public key, ephemeral
 * key, header values and crypto provider. transform passes itself to JweEncryptionTask, which
 * derives the content key and asks the subclass for a JWEEncrypter through createEncrypter.
 * Subclasses only decide how that encrypter is built.
 */
package com.garvatro.threedsobfuscation

import com.nimbusds.jose.EncryptionMethod
import com.nimbusds.jose.JWEAlgorithm
import com.nimbusds.jose.JWEEncrypter
import com.nimbusds.jose.jwk.ECKey
import java.security.Provider
import java.security.PublicKey
import javax.crypto.SecretKey

internal abstract class JweContentEncryptor(
    val encryptionAlgorithm: JWEAlgorithm,
    val encryptionMethod: EncryptionMethod,
    val publicKey: PublicKey,
    val ephemeralKey: EphemeralKey,
    val agreementPartyVInfo: String,
    val ephemeralPublicKey: ECKey?,
    val keyId: String?,
    val ivTrailingByte: Byte?,
    val encryptionProvider: Provider
) : Transformer {

    /**
     * Every failure, key derivation included, is rethrown as ProtocolErrorException with
     * ThreeDs2ProtocolError3515, keeping the original as cause.
     */
    override fun transform(clearText: String): String =
        try {
            JweEncryptionTask(this, clearText).invoke()
        } catch (e: Exception) {
            throw ProtocolErrorException(ThreeDs2ProtocolError3515.instance, cause = e)
        }

    /**
     * JweEncryptionTask calls this with the content key derived for this message, and the returned
     * encrypter encrypts the JWE.
     */
    abstract fun createEncrypter(key: SecretKey): JWEEncrypter
}
