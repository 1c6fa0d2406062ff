/*
 * Adapts a raw Retrofit callback to a delegate that expects AcsResponse values. A successful
 * response is converted by the mapper's mapResponse, and a failure by toErrorResponse. Both paths
 * call delegate.onResponse, never onFailure, and pass the mapper as the call.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.data.network.impl.AcsResponse
import com.garvatro.threedsobfuscation.SafeCallDelegate.Companion.toErrorResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class MappingCallback(
    val delegate: Callback<AcsResponse<Any?>>,
    val mapper: SafeCallDelegate
) : Callback<Any?> {
    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
        delegate.onResponse(mapper, with(mapper) { response.mapResponse() })
    }

    override fun onFailure(call: Call<Any?>, throwable: Throwable) {
        delegate.onResponse(mapper, throwable.toErrorResponse())
    }
}
