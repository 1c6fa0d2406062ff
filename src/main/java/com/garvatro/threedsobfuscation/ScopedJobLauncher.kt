package com.garvatro.threedsobfuscation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch

class ScopedJobLauncher(val checksProtocol: EmulatorDetector) {
    // Lazily initialized coroutine scope
    private val scope by lazy { CoroutineScope(Dispatchers.IO) }

    // State flags
    var isInitialised = false
    var isRunning = false
    var isCancelled = false
    var isClosed = false

    /**
     * Launches a coroutine with the given [block] on [Dispatchers.IO] using a lazy start
     * and adds the job to this list.
     * The job is not scheduled until explicitly started.
     */
    fun addLazyJob(jobs: ArrayList<Job>, block: (CoroutineScope) -> Unit) {
        // Each job starts lazily and is parented to NonCancellable, so nothing runs until the
        // caller starts it, and cancelling this scope does not stop it.
        jobs.add(
            scope.launch(Dispatchers.IO + NonCancellable, CoroutineStart.LAZY, runSuspendBlock { block(scope) }),
        )
    }
}
