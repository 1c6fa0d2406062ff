package com.garvatro.threedsobfuscation

import okhttp3.Call

/**
 * Cancels the underlying HTTP call when invoked.
 */
internal class CallCancelHandler(val call: Call) : Function1<Throwable?, Unit> {
  /**
   * The throwable is ignored; every call cancels, even when it is null.
   */
  override fun invoke(e: Throwable?) {
    call.cancel()
  }
}
