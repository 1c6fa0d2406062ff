/*
 * Each call builds a new named scope with a SupervisorJob, so one failing child does not cancel
 * the other children.
 */
package com.garvatro.threedsobfuscation

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

internal object EnvironmentChecksScope: () -> CoroutineScope {
    override fun invoke(): CoroutineScope {
        return CoroutineScope(CoroutineName("EnvironmentChecksManager") + SupervisorJob())
    }
}
