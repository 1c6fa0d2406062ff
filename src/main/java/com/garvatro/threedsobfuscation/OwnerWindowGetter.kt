/*
 * Returns whitelistingInfoText of the given AcsChallengeResponseMessage on each invocation.
 */
package com.garvatro.threedsobfuscation

class OwnerWindowGetter(val owner: AcsChallengeResponseMessage) : Function0<Any?> {
    override fun invoke(): Any? = owner.whitelistingInfoText
}
