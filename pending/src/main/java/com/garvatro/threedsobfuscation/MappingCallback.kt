package com.garvatro.threedsobfuscation

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Both success and failure reach the delegate through onResponse, with the mapper passed as the
 * call. The delegate's onFailure is never called here.
 */
internal class MappingCallback<T>(
    val delegate: Callback<T?>,
    val mapper: SafeCallDelegate
) : Callback<Any?> {
    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
        delegate.onResponse(mapper, mapper.mapResponse(response))
    }

    override fun onFailure(call: Call<Any?>, throwable: Throwable) {
        delegate.onResponse(mapper, SafeCallDelegate.toErrorResponse(throwable))
    }
}
