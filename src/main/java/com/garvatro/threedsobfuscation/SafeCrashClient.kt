package com.garvatro.threedsobfuscation

import com.garvatro.crash.CheckoutCrashClient

/**
 * Helper which wraps blocks of code in try/catch and returns the outcome as a [Result].
 */

object SafeCrashClient : CheckoutCrashClient {

  /**
   * Only Exception is caught, so Errors such as OutOfMemoryError still propagate to the caller.
   */
  @Suppress("TooGenericExceptionCaught")
  override fun <FACTS, RESULT> safe(arguments: () -> FACTS, block: (arguments: FACTS) -> RESULT): Result<RESULT> {
    return try {
      // A failure while computing the arguments is returned as a failure, the same as one thrown
      // inside block.
      arguments().let { value ->
        block(value).let {
          Result.success(it)
        }
      }
    } catch (e: Exception) {
      Result.failure(e)
    }
  }

  @Suppress("TooGenericExceptionCaught")
  override fun <RESULT> safe(block: () -> RESULT): Result<RESULT> {
    return try {
      Result.success(block())
    } catch (e: Exception) {
      Result.failure(e)
    }
  }
}
