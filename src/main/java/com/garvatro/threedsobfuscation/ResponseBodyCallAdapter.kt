/*
 * Retrofit call adapter that keeps the raw OkHttp ResponseBody as the response type and wraps each
 * Call in a ResponseBodyCall.
 */
package com.garvatro.threedsobfuscation

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.CallAdapter

internal class ResponseBodyCallAdapter : CallAdapter<ResponseBody, ResponseBodyCall> {
    override fun responseType() = ResponseBody::class.java
    override fun adapt(call: Call<ResponseBody>) = ResponseBodyCall(call)
}
