package com.garvatro.threedsobfuscation

import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Converter

// Hands the raw ResponseBody to ConvertingCall, which converts success bodies
// with the given converter.
public class SuccessBodyCallAdapter<R>(
        val successBodyConverter: Converter<ResponseBody, R>
) : CallAdapter<R, Call<*>> {

    /**
     * Retrofit hands over the raw body without converting it, and ConvertingCall applies the
     * converter afterwards.
     */
    override fun responseType(): Type = ResponseBody::class.java

    override fun adapt(call: Call<R>): Call<*> = ConvertingCall(call, successBodyConverter)
}
