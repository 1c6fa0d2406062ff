package com.garvatro.threeds.data.network.impl

import okhttp3.Headers

/**
 * Error response from server
 *
 * @property errorBody Optional server response error body
 * @property code Response status code
 * @property headers Response headers
 */
internal data class ServerError(
    val errorBody: String?,
    val code: Int,
    val headers: Headers?
) : AcsResponse<Nothing>()
