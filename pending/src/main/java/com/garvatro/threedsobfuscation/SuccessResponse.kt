package com.garvatro.threedsobfuscation

import com.garvatro.threeds.data.network.impl.AcsResponse

import okhttp3.Headers

/**
 * Successful response holding a nullable result, the status code and the okhttp headers.
 */
data class SuccessResponse<T>(
    val result: T?,
    val code: Int,
    val headers: Headers
) : AcsResponse<T?>() {

    override fun toString(): String = "Success(result=$result, code=$code, headers=$headers)"
}
