/*
 * Wraps a one-argument function reference as a LiveData Observer and passes each changed value to
 * it. Equality and hash come from the wrapped reference, so two adapters around equal references
 * count as the same observer.
 */
package com.garvatro.threedsobfuscation

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ObserverFunctionAdapter(

  function: Function1<*, *>

) : Observer<Any?>, FunctionAdapter {

  /**
   * The cast throws ClassCastException at construction if the function is not a
   * FunctionReferenceImpl.
   */
  private val delegate = function as FunctionReferenceImpl

  @Suppress("UNCHECKED_CAST")
  override fun onChanged(value: Any?) {
    (delegate as Function1<Any?, *>).invoke(value)
  }

  override val functionDelegate: Function<*>
    get() = delegate

  /**
   * Matches any Observer that is also a FunctionAdapter with an equal delegate; hashCode below
   * uses the same delegate to stay consistent.
   */
  override fun equals(other: Any?): Boolean =
    other is Observer<*> && other is FunctionAdapter &&
      delegate == other.functionDelegate

  override fun hashCode(): Int {
    return delegate.hashCode()
  }
}
