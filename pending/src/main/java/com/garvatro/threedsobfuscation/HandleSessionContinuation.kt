// ContinuationImpl is internal to the Kotlin standard library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.garvatro.threedsobfuscation

import com.garvatro.threeds.sessions.domain.model.SessionIdentity
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Holds what SessionNextActionHandler.handleSession keeps across a suspension: the latest result,
 * the label, and the saved handler and session identity.
 */
class HandleSessionContinuation(
    val owner: SessionNextActionHandler,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {
    var result: Result<Any?> = Result.success(null)
    var label: Int = 0
    var savedStore: SessionNextActionHandler? = null
    var identity: SessionIdentity? = null

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // ORing Integer.MIN_VALUE sets only the sign bit and keeps the lower bits, so label 1
        // becomes -2147483647.
        this.label = label or Integer.MIN_VALUE
        // Re-enters handleSession with null arguments and this object, after the result and the
        // flagged label have been stored.
        return owner.handleSession(null, null, this)
    }
}
