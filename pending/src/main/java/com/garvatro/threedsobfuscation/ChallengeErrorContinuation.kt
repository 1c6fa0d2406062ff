/*
 * Holds resume state for a suspended ChallengeInteractor.sendChallengeError call. invokeSuspend
 * saves the incoming result and sets the label's sign bit. It then calls sendChallengeError again
 * with a null error and this object as its continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.garvatro.threedsobfuscation

import com.garvatro.threeds.domain.model.ChallengeError
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class ChallengeErrorContinuation(private val owner: ChallengeInteractor,completion: Continuation<Any?>?) : ContinuationImpl(completion) {
    @JvmField
    public var result: Any? = null
    public var label: Int = 0
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit marks this call as a resumption.
        label = label or Int.MIN_VALUE
        return owner.sendChallengeError(null as ChallengeError?, this)
    }

}
