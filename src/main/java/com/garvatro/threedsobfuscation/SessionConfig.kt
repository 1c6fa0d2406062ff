/*
 * Groups the environment, the protocol versions and the user agent with a shared Gson and a set of
 * collaborators built on demand. Some members are raw Lazy objects (securityProviderFactory,
 * headersInterceptor, httpClientFactory) that callers read through .value. The others are
 * delegated properties that build on their first read.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.sessions.Environment
import com.garvatro.threeds.sessions.data.network.SessionsTypeAdapterFactory
import com.garvatro.threeds.sessions.domain.model.ProtocolVersion
import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * Dependencies are built on the first .value access. The session mapper pulls in the
 * security provider factory and the signed-content verifier.
 */
internal class SessionConfig(
    val environment: Environment,
    val supportedProtocolVersions: List<ProtocolVersion>,
    val consumerUserAgent: String
) {
    /**
     * ApiServiceFactory receives this config and serves as the lazy initializer.
     */
    val apiClient by lazy(ApiServiceFactory(this))

    /**
     * Gson is built eagerly when the config is constructed, so every lazy member that uses it gets
     * this same instance with SessionsTypeAdapterFactory registered.
     */
    val gson: Gson =
        GsonBuilder()
            .registerTypeAdapterFactory(SessionsTypeAdapterFactory())
            .create()

    /**
     * Exposed as a Lazy object; acsSignedContentVerifier reads its value, so both share one
     * provider factory.
     */
    val securityProviderFactory = lazy(BouncyCastleProviderFactory)

    val acsSignedContentVerifier by lazy {
        AcsSignedContentVerifier(AcsSignatureVerifier(securityProviderFactory.value, CertPathParametersBuilderFactory(this)()), gson)
    }

    val headersInterceptor = lazy {
        SdkHeadersInterceptor(environment, supportedProtocolVersions, consumerUserAgent, gson)
    }

    val sessionMapper by lazy(SessionMapperFactory(this))

    val httpClientFactory = lazy {
        OkHttpClientFactory(gson)
    }

    val unitResultTransformer by lazy { UnitResultTransformer() }
}
