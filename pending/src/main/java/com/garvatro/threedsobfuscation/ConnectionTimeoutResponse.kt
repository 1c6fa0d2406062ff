package com.garvatro.threedsobfuscation

import com.garvatro.threeds.data.network.impl.AcsResponse
import java.io.IOException

data class ConnectionTimeoutResponse(val exception: IOException) : AcsResponse() {

  /**
   * Logs show the shorter name ConnectionTimeout instead of the data class name.
   */
  override fun toString(): String = "ConnectionTimeout(exception=$exception)"
}
