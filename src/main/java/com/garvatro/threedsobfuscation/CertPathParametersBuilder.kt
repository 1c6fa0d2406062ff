/*
 * Contract for turning root, intermediate and leaf certificates into PKIX builder parameters for
 * building a certificate path.
 */
package com.garvatro.threedsobfuscation

import java.security.cert.PKIXBuilderParameters
import java.security.cert.X509Certificate

internal interface CertPathParametersBuilder {

    fun buildParameters(
        rootCerts: List<X509Certificate>,
        intermediateCerts: List<X509Certificate>,
        leafCert: X509Certificate,
    ): PKIXBuilderParameters
}
