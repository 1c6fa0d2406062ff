package com.garvatro.threedsobfuscation

import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Converter

internal class ResponseBodyCallAdapter(
    private val responseBodyConverter: Converter<ResponseBody, Any>,
    private val errorBodyConverter: Converter<ResponseBody, Any>
) : CallAdapter<Any?, Any> {

    /**
     * Retrofit hands the raw body to the call; conversion to the target type happens later in
     * BodyConvertingCall.
     */
    override fun responseType(): Type = ResponseBody::class.java

    /**
     * The unchecked cast only changes the declared type; the same call object is wrapped.
     */
    override fun adapt(call: Call<Any?>): Any {
        return BodyConvertingCall(
            backingCall = call as Call<Any>,
            errorBodyConverter = errorBodyConverter,
            responseBodyConverter = responseBodyConverter
        )
    }
}
