package com.garvatro.threedsobfuscation

import kotlin.jvm.internal.Lambda

/**
 * Runs the wrapped function and discards its result.
 */
class UnitFunctionWrapper(function: Function0<*>) : Lambda<Unit>(0), Function0<Unit> {
    @JvmField
    val wrapped: Function0<*> = function

    override fun invoke() {
        wrapped.invoke()
    }
}
