// ContinuationImpl is internal to the Kotlin standard library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.garvatro.threedsobfuscation

import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Holds what ChallengeRequestProcessor.processChallengeRequest keeps across a suspension: the
 * latest result, the label and the saved request.
 */
class ProcessChallengeRequestContinuation(
    val owner: ChallengeRequestProcessor,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {
    var result: Result<Any?> = Result.success(null)
    var label: Int = 0
    var savedRequest: Any? = null

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Sets only the sign bit while keeping the lower bits, so label 2 becomes -2147483646.
        this.label = label or Integer.MIN_VALUE
        return owner.processChallengeRequest(null, this)
    }
}
