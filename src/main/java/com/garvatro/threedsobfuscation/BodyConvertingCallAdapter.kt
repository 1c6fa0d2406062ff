/*
 * Retrofit call adapter that wraps each call in a BodyConvertingCall, passing along the success
 * and error body converters.
 */
package com.garvatro.threedsobfuscation

import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Converter

internal class BodyConvertingCallAdapter(
    private val responseBodyConverter: Converter<ResponseBody, *>,
    private val errorBodyConverter: Converter<ResponseBody, *>
) : CallAdapter<Any?, Any> {

    /**
     * Declares the raw ResponseBody as the response type, so Retrofit delivers unconverted bodies
     * and conversion is left to the converters held here.
     */
    override fun responseType(): Type = ResponseBody::class.java

    /**
     * The same call object is wrapped, so its body is converted in BodyConvertingCall.
     */
    override fun adapt(call: Call<Any?>): Any {
        return BodyConvertingCall(
            backingCall = call,
            errorBodyConverter = errorBodyConverter,
            responseBodyConverter = responseBodyConverter
        )
    }
}
