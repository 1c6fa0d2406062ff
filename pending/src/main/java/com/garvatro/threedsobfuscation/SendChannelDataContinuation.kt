// ContinuationImpl is internal to the Kotlin standard library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.garvatro.threedsobfuscation

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Holds what SessionsRepository.sendChannelData keeps across a suspension. Unlike the other
 * holders in this package, its completion may be any Continuation rather than only a
 * ContinuationImpl.
 */
class SendChannelDataContinuation(
    val owner: SessionsRepository,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var result: Result<Any?> = Result.success(null)
    var label: Int = 0
    var savedOwner: SessionsRepository? = null

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Label 0 becomes Integer.MIN_VALUE, which is -2147483648.
        this.label = label or Integer.MIN_VALUE
        return owner.sendChannelData(null, null, this)
    }
}
