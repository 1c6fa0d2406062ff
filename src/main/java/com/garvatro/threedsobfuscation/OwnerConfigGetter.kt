/*
 * Returns acsHtmlRefresh of the given AcsChallengeResponseMessage on each invocation.
 */
package com.garvatro.threedsobfuscation

class OwnerConfigGetter(val owner: AcsChallengeResponseMessage) : Function0<Any?> {
    override fun invoke(): Any? = owner.acsHtmlRefresh
}
