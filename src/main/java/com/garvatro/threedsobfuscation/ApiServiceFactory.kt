/*
 * Builds a new Retrofit SessionsApi on each invocation from the environment, protocol versions,
 * user agent and Gson in the SessionConfig. Calls pass through SdkHeadersInterceptor and use
 * 15-second read and write and 30-second connect timeouts. The same Gson parses the bodies, and
 * SessionsResponseCallAdapterFactory adapts the results.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.sessions.Environment
import java.util.Collections
import java.util.concurrent.TimeUnit
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal class ApiServiceFactory(
    private val holder: SessionConfig
) : () -> SessionsApi {

    override fun invoke(): SessionsApi {
        val environment: Environment = holder.environment
        val headersInterceptor = SdkHeadersInterceptor(
            environment = environment,
            supportedProtocolVersions = holder.supportedProtocolVersions,
            consumerUserAgent = holder.consumerUserAgent,
            sessionsGson = holder.gson
        )
        // With RESTRICTED_TLS as the only spec, OkHttp refuses cleartext and fails the handshake
        // with servers that offer none of that spec's TLS versions or cipher suites.
        val connectionSpecs = Collections.unmodifiableList(
            mutableListOf(ConnectionSpec.RESTRICTED_TLS).toMutableList()
        )
        // The base URL comes from the environment, so switching environments changes the endpoint
        // of every call.
        return Retrofit.Builder()
            .baseUrl(environment.url)
            .client(
                OkHttpClient.Builder()
                    .addInterceptor(headersInterceptor.interceptor())
                    .connectionSpecs(connectionSpecs)
                    .readTimeout(15L, TimeUnit.SECONDS)
                    .writeTimeout(15L, TimeUnit.SECONDS)
                    .connectTimeout(30L, TimeUnit.SECONDS)
                    .build()
            )
            .addConverterFactory(GsonConverterFactory.create(holder.gson))
            .addCallAdapterFactory(SessionsResponseCallAdapterFactory())
            .build()
            .create(SessionsApi::class.java)
    }
}
