/*
 * Holds the collected security warnings together with a flag for whether every check finished.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.domain.model.Warning

data class SecurityWarningsResult(val warnings: MutableList<Warning>, val allChecksComplete: Boolean)
