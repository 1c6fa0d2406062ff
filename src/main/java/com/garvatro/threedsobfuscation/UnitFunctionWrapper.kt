package com.garvatro.threedsobfuscation

import kotlin.jvm.internal.Lambda

/**
 * Runs the wrapped function and discards its result; a function that isn't a Lambda throws
 * ClassCastException here.
 */
class UnitFunctionWrapper(function: Function0<*>) : Lambda<Unit>(0), Function0<Unit> {
    @JvmField
    val wrapped: Lambda<*> = function as Lambda<*>

    override fun invoke() {
        (wrapped as Function0<*>).invoke()
    }
}
