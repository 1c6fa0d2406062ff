/*
 * ACS response with no payload that carries the IOException of a timed-out connection.
 */
package com.garvatro.threeds.data.network.impl

import java.io.IOException

internal data class ConnectionTimeoutResponse(val exception: IOException) : AcsResponse<Nothing>() {

  override fun toString(): String = "ConnectionTimeout(exception=$exception)"
}
