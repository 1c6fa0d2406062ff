package com.garvatro.threedsobfuscation

import java.io.IOException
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
