/*
 * Turns base64-wrapped key and certificate text from the sessions API into Java key and
 * certificate objects. Each kind of key failure is mapped to its own session error code.
 */
package com.garvatro.threeds.sessions.data.mapper

import androidx.annotation.RestrictTo
import com.garvatro.threeds.sessions.domain.model.SessionError
import com.garvatro.threeds.sessions.domain.model.SessionErrorCode
import com.garvatro.threeds.sessions.domain.model.tryOrThrow
import com.nimbusds.jose.jwk.ECKey
import com.nimbusds.jose.jwk.JWK
import com.nimbusds.jose.jwk.RSAKey
import com.nimbusds.jose.util.Base64
import com.nimbusds.jose.util.X509CertUtils
import java.security.PublicKey
import java.security.cert.X509Certificate

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
class KeyMapper {
    fun toDsPublicKey(dsPublicCertificate: String): PublicKey {
        // The string is base64-decoded to JSON text and parsed as a JWK. A malformed value raises
        // the malformed-certificate error.
        val key = tryOrThrow(SessionErrorCode.E3511_Malformed_DS_certificate) { JWK.parse(Base64(dsPublicCertificate).decodeToString()) }
        // Only EC and RSA keys are accepted. Any other JWK type ends in the unknown-key-type
        // error, with the key in the message.
        return when (key) {
            is ECKey ->
                tryOrThrow(
                    errorCode = SessionErrorCode.E3512_EC_Pubkey_not_in_DS_certificate,
                ) {
                    key.toPublicKey()
                }
            is RSAKey ->
                tryOrThrow(
                    SessionErrorCode.E3513_RSA_Pubkey_not_in_DS_certificate
                ) { key.toPublicKey() }
            else -> throw SessionError(SessionErrorCode.E3514_Unknown_key_type_in_DS_certificate, "Unknown key type: $key")
        }
    }

    /**
     * Each entry is base64-decoded to DER bytes and parsed in turn. The output keeps input order,
     * and an empty list gives an empty list.
     */
    fun toX509Certificates(base64DerEncodedCertList: List<String>): List<X509Certificate> =
        base64DerEncodedCertList.map { base64Cert ->
            X509CertUtils.parse(Base64(base64Cert).decode())
        }
}
