/*
 * Builds an OkHttp interceptor that adds platform, supported-version and user-agent headers to
 * every outgoing request.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.sessions.Environment
import com.garvatro.threeds.sessions.domain.model.ProtocolVersion
import com.google.gson.Gson

import okhttp3.Interceptor

@ObfuscateMe
class SdkHeadersInterceptor(
    private val environment: Environment,
    supportedProtocolVersions: List<ProtocolVersion>,
    private val consumerUserAgent: String,
    sessionsGson: Gson
) {
    /**
     * Computed once at construction; for example, versions with strings 2.1.0 and 2.2.0 give
     * 2.1.0,2.2.0.
     */
    private val supportedVersions: String = supportedProtocolVersions.map(ProtocolVersionMapper).joinToString(",")

    fun interceptor(): Interceptor = Interceptor { chain ->
        chain.request().newBuilder().apply {
            addHeader("Cko-App-OS", "android")
            addHeader("Cko-Supported-Versions", supportedVersions)
            addHeader("User-Agent", consumerUserAgent)
        }.build().let(chain::proceed)
    }
}
