/*
 * A singleton no-argument function that always returns AcsYesIndicator.YES, typed as Any.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.data.acs.AcsYesIndicator

object AcsYesIndicatorLambda : () -> Any {
    override fun invoke(): Any = AcsYesIndicator.YES
}
