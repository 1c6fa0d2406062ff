/*
 * Returns a new Job with no parent each time it is invoked.
 */
package com.garvatro.threedsobfuscation

import kotlinx.coroutines.Job

internal object ScopeJobFactory : () -> Job {
    override fun invoke(): Job = Job()
}
