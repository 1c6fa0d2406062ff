package com.garvatro.threedsobfuscation

import com.nimbusds.jose.util.Base64
import java.io.ByteArrayInputStream
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate

/**
 * Parses X.509 certificates from a list of Base64-encoded values.
 *
 * Uses the security provider held by [AcsSignatureVerifier] for certificate generation.
 */
internal class CertificateParser(
    private val providerHolder: AcsSignatureVerifier,
    private val encodedCertificates: List<Base64>
) : () -> List<X509Certificate> {

    override fun invoke(): List<X509Certificate> {
        // The factory uses the verifier's provider rather than the platform default.
        val certFactory = CertificateFactory.getInstance(
            "X.509",
            providerHolder.provider
        )
        // Output order follows the input list. Input that is not a certificate throws, and each
        // stream is closed after use.
        return encodedCertificates.map {
            ByteArrayInputStream(it.decode()).use { certStream ->
                certFactory.generateCertificate(certStream) as X509Certificate
            }
        }
    }
}
