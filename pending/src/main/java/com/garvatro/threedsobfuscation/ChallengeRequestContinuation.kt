/*
 * Holds resume state for a suspended ChallengeInteractor.sendChallengeRequest call, with a
 * previousOwner slot for an interactor. invokeSuspend saves the incoming result and sets the
 * label's sign bit. It then calls sendChallengeRequest again with a null request and this object
 * as its continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.garvatro.threedsobfuscation

import com.garvatro.threeds.domain.model.ChallengeRequest
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class ChallengeRequestContinuation(private val owner: ChallengeInteractor,completion: Continuation<Any?>?) : ContinuationImpl(completion) {
    public var previousOwner: ChallengeInteractor? = null
    @JvmField
    public var result: Any? = null
    public var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit marks this call as a resumption.
        label = label or Int.MIN_VALUE
       return owner.sendChallengeRequest(null as ChallengeRequest?, this)

    }

}
