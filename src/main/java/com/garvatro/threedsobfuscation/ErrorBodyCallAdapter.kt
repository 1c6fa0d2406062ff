/*
 * Retrofit call adapter that takes bodies as raw ResponseBody and wraps each call in
 * ErrorConvertingCall with the given error-body converter.
 */
package com.garvatro.threedsobfuscation

import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Converter

internal class ErrorBodyCallAdapter(
  private val errorBodyConverter: Converter<ResponseBody, *>
) : CallAdapter<Any?, Any?> {

  override fun responseType(): Type = ResponseBody::class.java

  override fun adapt(call: Call<Any?>) = ErrorConvertingCall(call, errorBodyConverter)
}
