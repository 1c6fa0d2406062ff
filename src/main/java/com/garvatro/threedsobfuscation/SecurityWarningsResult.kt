package com.garvatro.threedsobfuscation

/**
 * The warnings list is mutable and is kept as the same instance that was passed in.
 */
data class SecurityWarningsResult(val warnings: ArrayList<String>, val allChecksComplete: Boolean)
