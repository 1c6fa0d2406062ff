/*
 * Saves the suspended state of SessionsRepository.closeSession and, on resumption, calls it again,
 * passing null as the first argument and itself as the continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.garvatro.threedsobfuscation

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Kotlin coroutine continuation for SessionsRepository.closeSession.
class CloseSessionContinuation(
    val owner: SessionsRepository,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var stateMachine: SessionsRepository? = null
    var result: Any? = null
    var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit on label marks the call as a resumption.
        this.label = this.label or Integer.MIN_VALUE
        return owner.closeSession(null, this)
    }
}
