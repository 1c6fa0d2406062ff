package com.garvatro.threedsobfuscation

import com.nimbusds.jose.JWEAlgorithm
import com.nimbusds.jose.JWEHeader
import java.security.Provider
import javax.crypto.SecretKey

/**
 * Base for JWE encrypters that expect the JWE header to contain an ephemeral public key [JWEHeader.getEphemeralPublicKey].
 *
 * Checks that the content encryption key fits the encryption method of the header.
 *
 * Used as base for the ECDH-ES JWE algorithm.
 */
public abstract class AbstractEcdhEsJweEncrypter(
    private val contentEncryptionKey: SecretKey,
    provider: Provider
) : AbstractJweEncrypter(provider) {

    /**
     * Only plain ECDH-ES is listed. Key-wrapping variants such as ECDH-ES+A128KW are not included.
     */
    override fun supportedJWEAlgorithms(): Set<JWEAlgorithm> {
        return ECDH_ES_ALGORITHMS
    }

    /**
     * Base header checks run first. ECDH-ES derives its key from the sender's ephemeral key, so a
     * header without one throws SdkException before the content key is checked.
     */
    override fun validateHeader(header: JWEHeader) {
        super.validateHeader(header)
        if (header.ephemeralPublicKey != null) {
            // The content key must fit the header's enc method. For example, A128GCM calls for a
            // 128-bit key.
            ContentEncryptionKeyValidator.validate(contentEncryptionKey, header.encryptionMethod)
        } else {
            throw SdkException("Ephemeral public key not included in header")
        }
    }

    public companion object {
        private val ECDH_ES_ALGORITHMS: Set<JWEAlgorithm> = setOf(JWEAlgorithm.ECDH_ES)
    }
}
