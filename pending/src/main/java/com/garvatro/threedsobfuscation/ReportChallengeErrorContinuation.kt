/*
 * Holds the state of a suspended reportChallengeError call on viewModel; each resumption stores
 * the delivered value, marks label, and re-enters reportChallengeError with this object as its
 * continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.garvatro.threedsobfuscation

import kotlin.coroutines.jvm.internal.ContinuationImpl

class ReportChallengeErrorContinuation(
    @JvmField val viewModel: AuthenticationViewModel,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {
    /**
     * Kept across the suspension together with savedError, since the re-entry below passes null
     * instead of the error.
     */
    @JvmField
    var savedViewModel: AuthenticationViewModel? = null

    @JvmField
    var savedError: ChallengeErrorException? = null

    @JvmField
    var result: Any? = null

    @JvmField
    var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // Flags the call as a resumption of the suspended state machine
        label = label or Int.MIN_VALUE
        return viewModel.reportChallengeError(null, this)
    }
}
