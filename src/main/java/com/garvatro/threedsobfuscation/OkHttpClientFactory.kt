/*
 * Finishes an OkHttpClient.Builder given as receiver, adding RetryInterceptor and allowing only
 * MODERN_TLS connections. Because buildOkHttpClient is a member extension, it can be called only
 * where an OkHttpClientFactory instance is in scope, for example inside with(factory).
 */
package com.garvatro.threedsobfuscation

import com.google.gson.Gson
import java.util.Collections
import java.util.concurrent.TimeUnit
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient

internal class OkHttpClientFactory(
    private val gson: Gson,
) {
    fun OkHttpClient.Builder.buildOkHttpClient(): OkHttpClient = this
        .addInterceptor(RetryInterceptor())
        .connectionSpecs(
            Collections.unmodifiableList(mutableListOf(ConnectionSpec.MODERN_TLS).toMutableList())
        )
        .callTimeout(REQUEST_TIMEOUT, TimeUnit.SECONDS)
        .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
        .connectTimeout(CONNECTION_TIMEOUT, TimeUnit.SECONDS)
        .build()

    companion object {
        // OkHttp's call timeout spans the whole call, so all retries by RetryInterceptor must
        // finish within these 30 seconds.
        private const val REQUEST_TIMEOUT = 30L
        private const val READ_TIMEOUT = 10L
        private const val CONNECTION_TIMEOUT = 10L
    }
}
