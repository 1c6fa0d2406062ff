/*
 * Holds the suspended state of requestChallenge: a resume label, a saved result handler and the
 * last result. On resume it re-enters requestChallenge with itself.
 */
package com.garvatro.threedsobfuscation

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class RequestChallengeContinuation(
    val owner: ThreeDsChallengeProcessor,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {

    var label: Int = 0
    var stepState: ThreeDs1ChallengeResultHandler? = null

    var result: Result<Any?> = Result.success(null)

    override fun invokeSuspend(resultCompletion: Result<Any?>): Any? {
        this.result = resultCompletion

        // Sets the sign bit of label before passing this continuation back to requestChallenge.
        label = label or Integer.MIN_VALUE
        return owner.requestChallenge(null, this)
    }
}
