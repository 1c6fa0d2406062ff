/*
 * Adapts a Retrofit callback: each response or failure is converted by the mapping call's
 * extension functions before it reaches the delegate.
 */
package com.garvatro.threedsobfuscation

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class ErrorMappingCallback(
    private val delegate: Callback<Any>,
    private val mapper: ErrorMappingCall,
) : Callback<Any?> {

    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
        // The delegate is handed mapper, not the incoming call, as its Call.
        delegate.onResponse(mapper, with(mapper) { response.toWrappedResponse() })
    }

    /**
     * Failures are also delivered through onResponse, so the delegate never receives onFailure.
     */
    override fun onFailure(call: Call<Any?>, throwable: Throwable) {
        delegate.onResponse(mapper, with(mapper) { throwable.toErrorResponse() })
    }
}
