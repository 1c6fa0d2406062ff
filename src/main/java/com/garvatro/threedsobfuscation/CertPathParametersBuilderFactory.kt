/*
 * Supplies a new PkixParamsFactory on each call, built from the session config's security provider
 * factory.
 */
package com.garvatro.threedsobfuscation

internal class CertPathParametersBuilderFactory(private val holder: SessionConfig) : () -> PkixParamsFactory {
    override fun invoke(): PkixParamsFactory {
        return PkixParamsFactory(holder.securityProviderFactory.value)
    }
}
