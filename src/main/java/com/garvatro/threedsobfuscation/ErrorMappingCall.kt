/*
 * Wraps a Retrofit call so every outcome comes back as Response.success. The body is either the
 * subclass's parsed Success, a ServerErrorResponse or a NetworkError. execute maps results
 * directly, while enqueue hands mapping to ErrorMappingCallback. Subclasses only implement
 * parseResponse; the remaining Call methods delegate to backingCall.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.sessions.data.model.ErrorResponse
import okhttp3.Headers
import okhttp3.Request
import okhttp3.ResponseBody
import okio.Timeout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.HttpException
import retrofit2.Response

internal abstract class ErrorMappingCall(
    protected val backingCall: Call<Any?>,
    protected val errorBodyConverter: Converter<ResponseBody, *>) : Call<Any> {

    override fun enqueue(callback: Callback<Any>) {
        // Asynchronous results go through ErrorMappingCallback, which receives both the caller's
        // callback and this call.
        backingCall.enqueue(ErrorMappingCallback(callback, this))
    }

    /**
     * Exceptions from the backing call, such as IOException, come back as NetworkError, or as
     * ServerErrorResponse for HttpException, instead of propagating.
     */
    override fun execute(): Response<Any> {
        return try {
            backingCall.execute().toWrappedResponse()
        } catch (e: Exception) {
            e.toErrorResponse()
        }
    }

    override fun isExecuted() = backingCall.isExecuted

    override fun isCanceled() = backingCall.isCanceled

    /**
     * Cancel and state queries share backingCall, so cancelling this call cancels the underlying
     * request.
     */
    override fun cancel() = backingCall.cancel()

    override fun request(): Request = backingCall.request()

    override fun timeout(): Timeout = backingCall.timeout()

    protected abstract fun parseResponse(body: ResponseBody?, responseCode: Int, headers: Headers): Success<*>

    /**
     * A non-2xx status still returns Response.success, carrying a ServerErrorResponse with the
     * converted error body, status code and headers.
     */
    fun Response<Any?>.toWrappedResponse(): Response<Any> {
        return try {
            val responseHeaders = this.headers()
            val responseCode = this.code()
            if (this.isSuccessful) {
                // The body is cast to ResponseBody, so backingCall must deliver raw bodies. A
                // different type throws and is caught below.
                val responseBody = parseResponse(this.body() as ResponseBody?, responseCode, responseHeaders)
                Response.success<Any>(responseBody, this.raw())
            } else {
                val errorBody = this.errorBody()
                // An absent or empty error body gives a null errorResponse without attempting
                // conversion; a chunked body (length -1) is converted.
                val errorResponse = if (errorBody != null && errorBody.contentLength() != 0L) errorBodyConverter.convert(errorBody) else null
                Response.success<Any>(ServerErrorResponse(body = errorResponse as ErrorResponse?, code = responseCode, headers = responseHeaders))
            }
        } catch (e: Throwable) {
            // Parse and conversion failures are not HttpException, so they surface as
            // NetworkError.
            e.toErrorResponse()
        }
    }

    fun Throwable.toErrorResponse(): Response<Any> {
        // An HttpException keeps the server details. A missing response gives code -1 and null
        // headers.
        val wrappedResponse = if (this is HttpException) {
            val errorBody = this.response()?.errorBody()
            val headers = this.response()?.headers()
            val statusCode = this.response()?.code()
            val errorResponse = if (errorBody != null && errorBody.contentLength() != 0L) {
                try {
                    // Unlike toWrappedResponse, a conversion failure here just leaves the body
                    // null.
                    errorBodyConverter.convert(errorBody)
                } catch (e: Exception) {
                    null
                }
            } else null
            ServerErrorResponse(body = errorResponse as ErrorResponse?, code = statusCode ?: -1,headers = headers)
        } else {
            NetworkError(throwable = this)
        }
        // Callers must inspect the body type, since this never yields an unsuccessful Response.
        return Response.success(wrappedResponse)
    }
}
