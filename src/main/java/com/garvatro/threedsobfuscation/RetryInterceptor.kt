package com.garvatro.threedsobfuscation

import java.io.IOException
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.Interceptor
import okhttp3.Response

internal class RetryInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        var exception: IOException = IOException()
        var numberOfTries = 0
        while (numberOfTries < maxNumberOfRetries) {
            try {
                return chain.proceed(request)
            } catch (e: IOException) {
                ThreeDSEventLogger.requireMessage("Request #$numberOfTries: ${request.url} not completed, retry.")
                exception = e
                if (e.isRetryable()) {
                    numberOfTries++
                } else {
                    break
                }
            }
        }
        throw exception
    }

    private companion object {
        const val maxNumberOfRetries = 2
    }
}

// Only a request that never reached the server is retried (no connection, no route, unknown host, connect
// timeout), so sending it again cannot repeat it. Read timeouts, cancellations and TLS failures are not.
private fun IOException.isRetryable(): Boolean =
    this is ConnectException || this is NoRouteToHostException || this is UnknownHostException ||
        (this is SocketTimeoutException && message?.contains("connect timed out", ignoreCase = true) == true)
