/*
 * Holds the state of a suspended sendDeviceInformation call on sessionManager; each resumption
 * stores the delivered value, marks label, and re-enters sendDeviceInformation with this object as
 * its continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.garvatro.threedsobfuscation

import com.garvatro.threeds.sessions.domain.model.SessionIdentity
import kotlin.coroutines.jvm.internal.ContinuationImpl

class SendDeviceInformationContinuation(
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
        // All three arguments are null on re-entry, so the saved sessionIdentity and result fields
        // carry the state forward.
        return sessionManager.sendDeviceInformation(null, null, null, this)
    }
}
