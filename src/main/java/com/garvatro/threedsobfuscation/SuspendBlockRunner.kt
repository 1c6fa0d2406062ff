package com.garvatro.threedsobfuscation

import kotlinx.coroutines.CoroutineScope

/**
 * Wraps [block] as a coroutine body that runs it in a [CoroutineScope].
 */
internal fun runSuspendBlock(block: suspend () -> Unit): suspend CoroutineScope.() -> Unit = {
    block.invoke()
}
