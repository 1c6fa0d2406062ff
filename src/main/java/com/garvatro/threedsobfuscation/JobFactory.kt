/*
 * Returns a new Job with no parent on each invocation.
 */
package com.garvatro.threedsobfuscation

import kotlinx.coroutines.Job

internal object JobFactory : () -> Job {
    override fun invoke(): Job = Job()
}
