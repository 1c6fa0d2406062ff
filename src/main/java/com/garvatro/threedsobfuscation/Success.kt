/*
 * A successful sessions response carrying a non-null body, the status code and non-null headers.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.sessions.data.network.SessionsResponse
import okhttp3.Headers

internal data class Success<out T : Any>(
  val body: T,
  val code: Int,
  val headers: Headers,
) : SessionsResponse<T>()
