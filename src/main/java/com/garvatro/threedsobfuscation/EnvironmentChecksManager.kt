package com.garvatro.threedsobfuscation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch

class EnvironmentChecksManager(val emulatorDetector: EmulatorDetector) {
    // Lazily initialized coroutine scope
    private val scope by lazy { CoroutineScope(Dispatchers.IO) }

    // Results of the environment checks
    var isRooted = false
    var isIntegrityTampered = false
    var isEmulator = false
    var isDebuggerAttached = false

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
