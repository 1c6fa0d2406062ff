/*
 * Returns true for values outside AcsYesNoIndicator.allowedValues, marking them invalid.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.data.acs.AcsYesNoIndicator

internal val YesNoIndicatorFilter: (String) -> Boolean = { value ->
    value !in AcsYesNoIndicator.allowedValues
}
