// Stand-in for the maker's crash-reporting library (com.garvatro.crash), which no registry serves.
package com.garvatro.crash

/** Runs a block and hands back its result or its failure. */
interface CheckoutCrashClient {
    fun <FACTS, RESULT> safe(arguments: () -> FACTS, block: (arguments: FACTS) -> RESULT): Result<RESULT>
    fun <RESULT> safe(block: () -> RESULT): Result<RESULT>
}
