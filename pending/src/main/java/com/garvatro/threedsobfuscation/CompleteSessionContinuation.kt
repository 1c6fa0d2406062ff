/*
 * Saves the suspended state of SessionManager.completeSession, including a SessionIdentity, and on
 * resumption calls it again with null and itself as the continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.garvatro.threedsobfuscation

import com.garvatro.threeds.sessions.domain.model.SessionIdentity
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Kotlin coroutine state-machine continuation for SessionManager.completeSession.
class CompleteSessionContinuation(
    val owner: SessionManager,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {
    var identity: SessionIdentity? = null
    var result: Any? = null
    var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit on label marks the re-entry as a resumption of the saved state.
        this.label = this.label or Integer.MIN_VALUE
        return owner.completeSession(null, this)
    }
}
