/*
 * Holds the state of a suspended fetchSessionDetails call on sessionManager; on each resumption it
 * stores the delivered value, marks label, and re-enters fetchSessionDetails with this object as
 * its continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.garvatro.threedsobfuscation

import com.garvatro.threeds.sessions.domain.model.SessionIdentity
import kotlin.coroutines.jvm.internal.ContinuationImpl

class FetchSessionDetailsContinuation(
    @JvmField val sessionManager: SessionManager,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {
    @JvmField
    var sessionIdentity: SessionIdentity? = null

    @JvmField
    var result: Any? = null

    @JvmField
    var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // Flags the call as a resumption of the suspended state machine
        label = label or Int.MIN_VALUE
        // The first argument is null here, so on re-entry fetchSessionDetails finds what it needs
        // in this object's fields.
        return sessionManager.fetchSessionDetails(null, this)
    }
}
