/*
 * Checks the signature of an ACS-signed JWS against a given public key. PS256 and RS256 use an RSA
 * verifier, ES256 uses an ECDSA verifier, and the check runs on the injected JCA provider. An
 * unsupported algorithm, a key of the wrong type, a false verification result and a JOSEException
 * all surface as a SessionError with code E3518. The method returns normally only when the
 * signature verifies.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.sessions.domain.model.SessionError
import com.garvatro.threeds.sessions.domain.model.SessionErrorCode
import com.nimbusds.jose.JOSEException
import com.nimbusds.jose.JWSAlgorithm
import com.nimbusds.jose.JWSObject
import com.nimbusds.jose.JWSVerifier
import com.nimbusds.jose.crypto.ECDSAVerifier
import com.nimbusds.jose.crypto.RSASSAVerifier
import java.security.Provider
import java.security.PublicKey
import java.security.interfaces.ECPublicKey
import java.security.interfaces.RSAPublicKey

internal class AcsSignatureVerifier(
    val provider: Provider,
    val acsCertificateValidator: CertPathParametersBuilder,
) : Listener {

    fun verifySignature(
        jwsObject: JWSObject,
        key: PublicKey,
    ) {
        try {
            val algorithm = jwsObject.header.algorithm

            // The key type must match the algorithm family, so an EC key with RS256 or an RSA key
            // with ES256 is rejected before any verification is attempted.
            val verifier: JWSVerifier = when {
                algorithm == JWSAlgorithm.PS256 || algorithm == JWSAlgorithm.RS256 -> {
                    (
                        key as? RSAPublicKey
                            ?: throw SessionError(
                                sdkErrorCode = SessionErrorCode.E3518_ACS_Signed_content_validation_failed,
                                message = "Unsupported key type for RSA algorithm",
                            )
                    ).let { RSASSAVerifier(it) }
                }
                algorithm == JWSAlgorithm.ES256 -> {
                    (
                        key as? ECPublicKey
                            ?: throw SessionError(
                                sdkErrorCode = SessionErrorCode.E3518_ACS_Signed_content_validation_failed,
                                message = "Unsupported key type for EC algorithm",
                            )
                    ).let { ECDSAVerifier(it) }
                }
                else -> {
                    throw SessionError(
                        sdkErrorCode = SessionErrorCode.E3518_ACS_Signed_content_validation_failed,
                        message = "Unsupported algorithm",
                    )
                }
            }

            // Set before verify so the signature check runs on the injected provider.
            verifier.jcaContext.provider = provider

            if (!jwsObject.verify(verifier)) {
                throw SessionError(
                    sdkErrorCode = SessionErrorCode.E3518_ACS_Signed_content_validation_failed,
                    message = "JWS validation failed.",
                )
            }
        } catch (e: JOSEException) {
            // Only JOSEExceptions are rewrapped here; the original is kept as the cause and its
            // message in the text.
            throw SessionError(
                sdkErrorCode = SessionErrorCode.E3518_ACS_Signed_content_validation_failed,
                message = "Verification exception: ${e.message}",
                cause = e,
            )
        }
    }
}
