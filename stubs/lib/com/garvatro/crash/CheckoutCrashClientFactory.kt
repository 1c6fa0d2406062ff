// Stand-in for the maker's crash-reporting library (com.garvatro.crash): the crash service is not rebuilt;
// the client runs each block, hands back its result or its failure, and keeps the failures it would report.
package com.garvatro.crash

import android.content.Context
import java.util.concurrent.CopyOnWriteArrayList

object CheckoutCrashClientFactory {

    fun create(context: Context, config: CheckoutCrashConfig): CheckoutCrashClient = Client(config)

    class Client(val config: CheckoutCrashConfig) : CheckoutCrashClient {
        val reported: MutableList<Throwable> = CopyOnWriteArrayList()

        override fun <FACTS, RESULT> safe(arguments: () -> FACTS, block: (arguments: FACTS) -> RESULT): Result<RESULT> =
            safe { block(arguments()) }

        override fun <RESULT> safe(block: () -> RESULT): Result<RESULT> =
            runCatching(block).onFailure { reported.add(it) }
    }
}
