/*
 * Wraps a Retrofit call so that a successful response body is read as text and run through a
 * Retrofit converter to build a SuccessResponse. SafeCallDelegate does the executing and the error
 * mapping, and it calls parseSuccessBody only for successful HTTP codes. When parsing fails here,
 * a ProtocolErrorException is thrown. mapResponse catches it and toErrorResponse turns it into an
 * error response.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.eventlogger.CheckoutEventLoggerExtensions
import com.garvatro.threeds.data.network.impl.AcsResponse
import com.garvatro.threeds.data.network.impl.SuccessResponse
import okhttp3.Headers
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import retrofit2.Call
import retrofit2.Converter

internal class ConvertingCall(
    backingCall: Call<*>,
    private val successBodyConverter: Converter<ResponseBody, *>
) : SafeCallDelegate(backingCall) {

    override fun parseSuccessBody(body: ResponseBody?, code: Int, headers: Headers): SuccessResponse<Any> {
        // The body is read into a string once, because a ResponseBody stream can be consumed only
        // one time. The same text then feeds both the converter and the failure log.
        val rawBody = body?.string()
        if (!rawBody.isNullOrEmpty()) {
            try {
                // A new body is built from the text with the original content type, so the
                // converter gets an unread stream. A null result is turned into an exception so
                // that it takes the same failure path.
                val successBody: Any = successBodyConverter.convert(rawBody.toResponseBody(body?.contentType())) ?: error("Converter returned null.")
                return SuccessResponse(successBody, code, headers)
            } catch (e: Exception) {
                CheckoutEventLoggerExtensions.log(ThreeDSEventLogger, ParseFailureReporter(rawBody))
                throw ProtocolErrorException(
                    sdkErrorCode = InvalidFormatError,
                    detail = "Failed to parse ACS response. Cause: ${e.message}",
                    cause = e
                )
            }
        } else {
            // Null or empty text is rejected with NullResponseError instead of being passed to the
            // converter; a 200 with a zero-length body is one example.
            throw ProtocolErrorException(
                sdkErrorCode = NullResponseError.instance,
                detail = "No response body found with status code $code"
            )
        }
    }

    /**
     * Builds a new wrapper around the same backingCall and converter.
     */
    override fun clone(): Call<AcsResponse<Any?>> = ConvertingCall(backingCall, successBodyConverter)
}
