/*
 * Transforms clear text by running a JweEncryptor with this encryptor's directory server RSA key
 * and provider.
 */
package com.garvatro.threedsobfuscation

import java.security.Provider
import java.security.interfaces.RSAPublicKey

internal class RsaEncryptor(
    val dsPublicKey: RSAPublicKey,
    val encryptionProvider: Provider,
) : Transformer {
    override fun transform(clearText: String): String {
        return try {
            JweEncryptor(this, clearText).invoke()
        } catch (e: Exception) {
            // Any exception during the transform surfaces as a ProtocolErrorException with error
            // 3515, keeping the original as its cause.
            throw ProtocolErrorException(ThreeDs2ProtocolError3515.instance, cause = e)
        }
    }
}
