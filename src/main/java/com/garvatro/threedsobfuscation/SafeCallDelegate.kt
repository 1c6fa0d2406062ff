/*
 * Adapts a Retrofit call of any body type into a call that yields a successful Response holding an
 * AcsResponse. Success bodies are parsed by the subclass, non-2xx codes become ServerError, and
 * exceptions thrown by execute or by the mapping become connection-failure or timeout results.
 * Cancel, request, timeout and the state checks go straight to backingCall. enqueue hands the
 * callback and this delegate to MappingCallback.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.data.network.impl.AcsResponse
import com.garvatro.threeds.data.network.impl.ConnectionFailedResponse
import com.garvatro.threeds.data.network.impl.ConnectionTimeoutResponse
import com.garvatro.threeds.data.network.impl.ServerError
import com.garvatro.threeds.data.network.impl.SuccessResponse
import okhttp3.Headers
import okhttp3.Request
import okhttp3.ResponseBody
import okio.Timeout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import java.io.IOException
import java.io.InterruptedIOException
import java.net.SocketTimeoutException
import javax.net.ssl.SSLException

internal abstract class SafeCallDelegate(
    val backingCall: Call<*>
) : Call<AcsResponse<Any?>> {

    /**
     * Subclasses turn a 2xx body into a SuccessResponse. Exceptions they throw are caught in
     * mapResponse and mapped by toErrorResponse.
     */
    abstract fun parseSuccessBody(body: ResponseBody?, code: Int, headers: Headers): SuccessResponse<*>

    /**
     * The cast only satisfies the compiler; generics are erased, so nothing is checked at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    final override fun enqueue(callback: Callback<AcsResponse<Any?>>) {
        (backingCall as Call<Any?>).enqueue(MappingCallback(callback, this))
    }

    final override fun execute(): Response<AcsResponse<Any?>> =
        try {
            // Exceptions from the backing execute, such as an IOException, come back as an error
            // response instead of propagating.
            backingCall.execute().mapResponse()
        } catch (e: Exception) {
            e.toErrorResponse()
        }

    final override fun isExecuted(): Boolean = backingCall.isExecuted

    final override fun isCanceled(): Boolean = backingCall.isCanceled

    final override fun cancel() = backingCall.cancel()

    final override fun request(): Request = backingCall.request()

    final override fun timeout(): Timeout = backingCall.timeout()

    fun Response<*>.mapResponse(): Response<AcsResponse<Any?>> =
        try {
            val code = code()
            val headers = headers()
            if (isSuccessful) {
                // The cast expects the backing call to yield a ResponseBody. Any other body type
                // throws ClassCastException, which the catch below maps to
                // ConnectionFailedResponse.
                val body = parseSuccessBody(body() as ResponseBody?, code, headers)
                // Passing raw() keeps the original status and headers on the wrapping Response.
                Response.success(body, raw())
            } else {
                // The error body text is read and closed; when there is no error body, null is
                // used.
                val body = ServerError(errorBody()?.readBodyString(), code, headers)
                // Non-2xx outcomes are still returned as Response.success, so callers tell
                // outcomes apart by the AcsResponse subtype. For example, a 500 becomes a
                // ServerError with code 500.
                Response.success(body)
            }
        } catch (throwable: Throwable) {
            throwable.toErrorResponse()
        }

    companion object {
        /**
         * The checks run in order. SSLException is tested before IOException because it is an
         * IOException subtype and would otherwise be classified by its message.
         */
        fun Throwable.toErrorResponse(): Response<AcsResponse<Any?>> {
            // An HttpException without a response gives code -1, with a null body and null
            // headers.
            val errorResponse: AcsResponse<Any?> =
                when (this) {
                    is HttpException ->
                        ServerError(response()?.errorBody()?.readBodyString(), response()?.code() ?: -1, response()?.headers())
                    is SSLException ->
                        ConnectionFailedResponse(this)
                    is IOException ->
                        if (isConnectionFailureMessage()) {
                            // The message match comes first, so a SocketTimeoutException saying
                            // "connect timed out" counts as a connection failure, not a timeout.
                            ConnectionFailedResponse(this)
                        } else if (this is SocketTimeoutException || this is InterruptedIOException && message?.contains("timeout", ignoreCase = true) == true) {
                            // && binds tighter than ||, so any SocketTimeoutException qualifies
                            // here. Other InterruptedIOExceptions qualify only when their message
                            // contains "timeout".
                            ConnectionTimeoutResponse(this)
                        } else {
                            // Other IOExceptions, such as an UnknownHostException, fall back to a
                            // connection failure.
                            ConnectionFailedResponse(this)
                        }
                    else ->
                        ConnectionFailedResponse(this)
                }

            // Response.success(body) builds a synthetic 200 response, so only the AcsResponse type
            // shows that an error occurred.
            return Response.success(errorResponse)
        }
    }
}

// The error body as text; it is read once and closed.
private fun ResponseBody.readBodyString(): String = use { it.string() }

// A connect failure (no route, refused, or a timeout while connecting) rather than a read timeout.
private fun IOException.isConnectionFailureMessage(): Boolean =
    message?.let { it.contains("failed to connect", ignoreCase = true) || it.contains("connect timed out", ignoreCase = true) } == true
