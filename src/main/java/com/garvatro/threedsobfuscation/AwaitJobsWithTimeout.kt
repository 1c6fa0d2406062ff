package com.garvatro.threedsobfuscation

import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.withTimeoutOrNull

// Waits for all jobs; a non-positive timeout waits without limit. Returns false if the timeout expired.
internal suspend fun ArrayList<Job>.awaitJobsWithTimeout(timeoutMillis: Long): Boolean{
    return if (timeoutMillis <= 0L) {
        joinAll()
        true
    } else {
        // On timeout withTimeoutOrNull gives null, mapped to false; the joined jobs themselves are
        // not cancelled.
        withTimeoutOrNull(timeoutMillis) {
            joinAll()
            true
        } ?: false
    }
}
