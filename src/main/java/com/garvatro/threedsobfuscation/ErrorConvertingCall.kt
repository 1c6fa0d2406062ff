/*
 * A Retrofit call wrapper that discards any success body and reports a Unit Success carrying the
 * response code and headers. clone wraps the same backing call and error converter.
 */
package com.garvatro.threedsobfuscation

import okhttp3.Headers
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Converter

internal class ErrorConvertingCall(backingCall: Call<Any?>, errorBodyConverter: Converter<ResponseBody, *>) : ErrorMappingCall(backingCall, errorBodyConverter) {

    override fun clone(): Call<Any> = ErrorConvertingCall(backingCall, errorBodyConverter)

    override fun parseResponse(body: ResponseBody?,  code: Int, headers: Headers): Success<Unit> {

        return Success(Unit, code, headers)
    }
}
