package com.garvatro.threedsobfuscation

import java.security.Provider

internal class SecurityProviderLambda(private val holder: SessionConfig) : () -> PkixParamsFactory {
    /**
     * Each call builds a new factory around the lazily created provider.
     */
    override fun invoke(): PkixParamsFactory {
        val pr: Provider = holder.securityProviderFactory.value
        return PkixParamsFactory(pr)
    }
}
