/*
 * Wraps a Retrofit call so that a successful response body becomes a typed Success through the
 * supplied converter. Error responses are left to ErrorMappingCall and its error converter.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.sessions.domain.model.SessionError
import com.garvatro.threeds.sessions.domain.model.SessionErrorCode
import okhttp3.Headers
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Converter

internal class BodyConvertingCall(
    backingCall: Call<Any?>,
    errorBodyConverter: Converter<ResponseBody, *>,
    private val responseBodyConverter: Converter<ResponseBody, *>
) : ErrorMappingCall(backingCall, errorBodyConverter) {
    
    override fun parseResponse(body: ResponseBody?, statusCode: Int, headers: Headers): Success<*> {
        if (body != null) {
            val result = responseBodyConverter.convert(body)
            if (result != null) {
                return Success(result, statusCode, headers)
            }
        }
        // A missing body or an empty conversion result means the session API returned no data
        throw SessionError(SessionErrorCode.E3504_Session_API_NO_DATA)
    }
    
    
    /**
     * Clones the backing call and reuses both converters, so the copy converts bodies the same way
     * and can be executed separately.
     */
    override fun clone(): Call<Any> {
        return BodyConvertingCall(backingCall.clone(), errorBodyConverter, responseBodyConverter)
    }
}
