/*
 * Turns certificate lists into PKIX path-building input. Roots become trust anchors, and the
 * intermediates plus the leaf go into a collection CertStore from the given provider. A selector
 * pins the leaf as the end of the path to build.
 */
package com.garvatro.threedsobfuscation

import java.security.Provider
import java.security.cert.CertStore
import java.security.cert.CollectionCertStoreParameters
import java.security.cert.PKIXBuilderParameters
import java.security.cert.TrustAnchor
import java.security.cert.X509CertSelector
import java.security.cert.X509Certificate

/**
 * Builds a [PKIXBuilderParameters] from root certificates, intermediate certificates,
 * and the leaf certificate.
 */
internal class PkixParamsFactory(val provider: Provider) : CertPathParametersBuilder {

    override fun buildParameters(
        rootCerts: List<X509Certificate>,
        intermediateCerts: List<X509Certificate>,
        leafCert: X509Certificate,
    ): PKIXBuilderParameters {
        // Each anchor is created with null name constraints, and duplicate roots collapse when the
        // list becomes a set.
        val trustAnchors = rootCerts.map { certificate ->
            TrustAnchor(certificate, null)
        }.toSet()

        // The leaf is stored alongside the intermediates so the builder can fetch the certificate
        // the selector matches.
        val certChain = (intermediateCerts + leafCert)
        val certStoreParameters = CollectionCertStoreParameters(certChain)
        val certStore = CertStore.getInstance(COLLECTION_CERTSTORE, certStoreParameters, provider)
        val certSelector = X509CertSelector().apply { certificate = leafCert }

        return PKIXBuilderParameters(trustAnchors, certSelector).apply {
            addCertStore(certStore)
            // A null date makes validity checks use the current time.
            date = null
            isRevocationEnabled = false
        }
    }

    companion object {
        private const val COLLECTION_CERTSTORE = "Collection"
    }
}
