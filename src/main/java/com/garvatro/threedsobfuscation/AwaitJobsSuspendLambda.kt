/*
 * Suspends until every job in the list has finished, then returns true.
 */
package com.garvatro.threedsobfuscation

import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll

suspend fun awaitJobs(jobs: ArrayList<Job>): Boolean {
    jobs.joinAll()
    return true
}
