package com.garvatro.threedsobfuscation

import com.garvatro.threeds.sessions.data.model.AcsSignedContent
import com.garvatro.threeds.sessions.data.validator.isPaddingEffectContains
import com.garvatro.threeds.sessions.domain.model.Acs
import com.garvatro.threeds.sessions.domain.model.SessionError
import com.garvatro.threeds.sessions.domain.model.SessionErrorCode
import com.garvatro.threeds.sessions.domain.model.SessionsResult
import com.garvatro.threeds.sessions.domain.model.sessionsCheckNotNull
import com.garvatro.threeds.sessions.domain.model.tryOrThrow
import com.google.gson.Gson
import com.nimbusds.jose.JWSObject
import java.security.cert.CertPath
import java.security.cert.CertPathBuilder
import java.security.cert.CertPathBuilderException
import java.security.cert.CertPathValidator
import java.security.cert.CertPathValidatorException
import java.security.cert.CertificateExpiredException
import java.security.cert.CertificateNotYetValidException
import java.security.cert.PKIXBuilderParameters
import java.security.cert.X509Certificate
import java.util.Date

/**
 * Checks ACS signed content (a JWS) against DS root certificates and takes the ACS URL and
 * ephemeral public key from its payload.
 */
internal class AcsSignedContentVerifier(
    private val signatureVerifier: AcsSignatureVerifier,
    val gson: Gson
) {

    /**
     * Tries the same JWS against every given root certificate and returns one Acs for each
     * certificate that verifies. It succeeds if at least one verifies. An empty certificate list
     * skips verification and yields a single Acs with null content and key.
     */
    fun parseSignedContents(signedContent: String, transactionId: String, certificates: List<X509Certificate>):
        SessionsResult<List<Acs>> {
        val acs = mutableListOf<Acs>()
        val exceptions = mutableListOf<SessionError>()
        if (certificates.isNotEmpty()) {
            // Only SessionError is caught. Any other exception leaves the loop and skips the
            // remaining certificates.
            certificates.forEach { certificate ->
                try {
                    // Verify the contents of the signed message
                    val acsSignedContent: AcsSignedContent = verifySignedContent(signedContent, certificate)
                    // Parse public key
                    val publicKey = acsSignedContent.acsEphemPubKey.toECPublicKey()
                    // Add verified ACS to our list
                    acs.add(
                        Acs(
                            transactionId = transactionId,
                            url = acsSignedContent.acsURL,
                            publicKey = publicKey
                        )
                    )
                } catch (se: SessionError) {
                    // Keep the first error as is and wrap every later one, do not fail fast
                    if (exceptions.size > 0) {
                        exceptions.add(
                            SessionError(
                                sdkErrorCode = SessionErrorCode.E3564_Invalid_AcsSignedContent,
                                message = "JWS: Could not verify ACS signed content with list of DS root certificates",
                                cause = se
                            )
                        )
                    } else {
                        exceptions.add(se)
                    }
                }
            }
            // At least one ACS must be a success
            if (acs.isEmpty()) {
                // With one failing certificate this is its original error. With several, it is the
                // wrapped E3564 whose cause is the final attempt's error.
                return SessionsResult.Failure(exceptions.last())
            }
        } else {
            // No certificates means nothing is verified, and the result is still Success.
            acs.add(
                Acs(
                    transactionId = transactionId,
                    url = null,
                    publicKey = null
                )
            )
        }
        return SessionsResult.Success(acs)
    }

    /**
     * The order of checks is padding, JWS parse, chain trust against the given root, signature
     * with the leaf key, then payload parse. Each step throws its own SessionError code.
     */
    private fun verifySignedContent(jws: String, certificate: X509Certificate): AcsSignedContent {
        // Reject content affected by Base64 padding
        if (jws.isPaddingEffectContains()) {
            throw SessionError(
                sdkErrorCode = SessionErrorCode.E3518_ACS_Signed_content_validation_failed,
                message = "JWS: ACS signed content is invalid due to paddings effect"
            )
        }
        // Parse JWS object
        val jwsObject: JWSObject = tryOrThrow(
            SessionErrorCode.E3507_Malformed_ACS_Signed_content_JWS,
            JwsParser(jws)
        )
        // Verify the certificate chain included in the JWT header
        // Parse all certificates of the chain from the JWS header
        val x509Certificates =
            if (jwsObject.header.x509CertChain.isNullOrEmpty().not()) {
                tryOrThrow(
                    SessionErrorCode.E3508_ACS_Signed_content_Certificate_error,
                    CertificateParser(signatureVerifier, jwsObject.header.x509CertChain)
                )
            } else {
                // A missing or empty x5c header ends in the E3509 error below.
                emptyList()
            }
        if (x509Certificates.isNotEmpty()) {
            // Root certificate must be present
            sessionsCheckNotNull(certificate, SessionErrorCode.E3505_CA_Root_Certificate_missing)
            // Collate all root certificates from DS
            val rootCertificates: List<X509Certificate> = listOf(certificate)
            // x5c lists the leaf first. takeLast(size - 1) drops just that entry, so 3 entries
            // give a leaf plus 2 intermediates, and 1 entry gives none.
            val leafCert = x509Certificates.first()
            val intermediateCerts = x509Certificates.takeLast(x509Certificates.size - 1)
            // A different validator type fails with ClassCastException.
            val factory = signatureVerifier.acsCertificateValidator as PkixParamsFactory
            // Validate parsed chain of leaf and certificate(s)
            val validationTypeError: SessionError? = try {
                // A leaf that equals the DS root needs no path building, so only its date window
                // is checked.
                if (rootCertificates.contains(leafCert)) {
                    // Leaf certificate is itself a trusted root
                    leafCert.checkValidity(Date()) // Only validate not expired
                } else {
                    // The builder must find a path from the leaf through the intermediates to the
                    // single DS root. The validator then checks that path with the same parameters
                    // and provider.
                    val params: PKIXBuilderParameters = factory.buildParameters(
                        rootCerts = rootCertificates,
                        intermediateCerts = intermediateCerts,
                        leafCert = leafCert
                    )
                    val validator = CertPathValidator.getInstance("PKIX", factory.provider)
                    try {
                        val builder: CertPathBuilder = CertPathBuilder.getInstance("PKIX", factory.provider)
                        val certPath: CertPath = builder.build(params).certPath
                        validator.validate(certPath, params) // Throws CertPathValidatorException
                    } catch (e: Exception) {
                        // Validity failures and all other errors propagate to the outer handler
                        if (e is CertPathValidatorException) {
                            if (e.cause is CertificateExpiredException || e.cause is CertificateNotYetValidException) {
                                throw e
                            }
                            if (e.message?.contains("validity check failed") == true) {
                                throw e
                            }
                        }
                        throw e
                    }
                }
                // Null means the chain was accepted.
                null
            } catch (e: Exception) {
                // Path build or validation failures map to E3509. Anything else maps to E3510,
                // including CertificateExpiredException from the root-equals-leaf branch.
                when (e) {
                    is CertPathValidatorException, is CertPathBuilderException -> {
                        SessionError(
                            sdkErrorCode = SessionErrorCode.E3509_ACS_Public_key_validation_failed,
                            message = "Unable to establish Trust anchor for embedded certificates",
                            cause = e
                        )
                    }
                    else -> {
                        SessionError(sdkErrorCode = SessionErrorCode.E3510_ACS_Public_key_is_invalid, cause = e)
                    }
                }
            }
            // Process any errors from the validation step
            validationTypeError?.let {
                throw it
            }
            // Get the public key from the leaf certificate to verify the signature of the JWS
            val publicKey = x509Certificates.first().publicKey
            // Verify the signature for the JWS object is valid
            signatureVerifier.verifySignature(jwsObject, publicKey)
            // Parse payload into a string
            val payloadString = jwsObject.payload.toString()
            // Parse payload and return it
            return tryOrThrow(
                SessionErrorCode.E3506_Malformed_ACS_Signed_content_JSON,
                AcsSignedContentParser(this, payloadString)
            )
        } else {
            throw SessionError(
                sdkErrorCode = SessionErrorCode.E3509_ACS_Public_key_validation_failed,
                message = "JWT Header does not contain certificate data"
            )
        }
    }
}
