/*
 * A failed sessions response holding the status code, plus an error body and headers that may be
 * absent.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.sessions.data.model.ErrorResponse
import com.garvatro.threeds.sessions.data.network.SessionsResponse
import okhttp3.Headers

internal data class ServerErrorResponse(
  val body: ErrorResponse?,
  val code: Int,
  val headers: Headers?,
) : SessionsResponse<Nothing>()
