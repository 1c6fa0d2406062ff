package com.garvatro.threedsobfuscation

import com.garvatro.threeds.data.network.impl.SuccessResponse
import okhttp3.Headers
import okhttp3.ResponseBody
import retrofit2.Call

/**
 * Safe Retrofit [Call] delegate whose successful responses always carry [Unit];
 * the response body is ignored.
 */
internal class ResponseBodyCall(
    backingCall: Call<*>
) : SafeCallDelegate(backingCall) {

    override fun parseSuccessBody(body: ResponseBody?, code: Int, headers: Headers) =
        SuccessResponse(Unit, code, headers)

    /**
     * The clone wraps the same backingCall and keeps the Unit-body behaviour.
     */
    override fun clone() = ResponseBodyCall(backingCall)
}
