/*
 * Holds a successful ACS call's result, possibly null, with HTTP status code and headers.
 */
package com.garvatro.threeds.data.network.impl


import okhttp3.Headers

internal data class SuccessResponse<T>(
    val result: T?,
    val code: Int,
    val headers: Headers
) : AcsResponse<T?>() {

    override fun toString(): String = "Success(result=$result, code=$code, headers=$headers)"
}
