/*
 * Turns device environment checks into a SecurityWarningsResult. Root, integrity, emulator and
 * debugger checks are scheduled only while their EnvironmentChecksManager flag is still false.
 * They are waited on up to the timeout, and the flags are read after that wait. OS version and app
 * URL warnings are then added, and the result also tells whether the checks finished in time.
 */
package com.garvatro.threeds.data.deviceInfo

import com.garvatro.threeds.domain.model.Warning
import com.garvatro.threedsobfuscation.AppUrlHolder
import com.garvatro.threedsobfuscation.awaitJobsWithTimeout
import com.garvatro.threedsobfuscation.DeviceCheck
import com.garvatro.threedsobfuscation.RootCheckLambda
import com.garvatro.threedsobfuscation.EnvironmentChecksManager
import com.garvatro.threedsobfuscation.SecurityWarningsResult
import com.garvatro.threedsobfuscation.FingerprintCheck
import com.garvatro.threedsobfuscation.CollectorMethodCountCheck
import com.garvatro.threedsobfuscation.DebuggerCheck
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking

/**
 * Collects all environment warnings
 */
internal class SecurityWarningsCollector(
    private val environmentChecksManager: EnvironmentChecksManager,
    private val platformVersionChecker: DeviceCheck,
    private val appUrlChecker: AppUrlHolder,
) {
    companion object {
        /**
         * A preset value that callers can pass as the timeout argument of collectWarnings.
         */
        const val ENVIRONMENT_CHECKS_TIMEOUT = 2000L
    }

    fun collectWarnings(timeout: Long = -1L): SecurityWarningsResult {
        val warnings = arrayListOf<Warning>()
        val checkJobs = arrayListOf<Job>()

        // only schedule the checks whose result is not known yet
        if (environmentChecksManager.isRooted.not()) {
            // A flag that is already true is still reported below, but its check is not run again.
            environmentChecksManager.addLazyJob(checkJobs, RootCheckLambda(environmentChecksManager))
        }
        if (environmentChecksManager.isIntegrityTampered.not()) {
            environmentChecksManager.addLazyJob(
                checkJobs,
                CollectorMethodCountCheck(environmentChecksManager),
            )
        }
        if (environmentChecksManager.isEmulator.not()) {
            environmentChecksManager.addLazyJob(checkJobs, FingerprintCheck(environmentChecksManager))
        }
        // Unlike the other checks, the debugger check is wrapped in a lambda that builds and
        // executes it.
        if (environmentChecksManager.isDebuggerAttached.not()) {
            environmentChecksManager.addLazyJob(
                checkJobs,
                { DebuggerCheck(environmentChecksManager).execute() },
            )
        }

        // Returned with the warnings so a caller can tell the flags may not yet reflect every
        // scheduled check.
        val hasRegisteredChecksCompleted: Boolean =
            runBlocking { checkJobs.awaitJobsWithTimeout(timeout) }

        val rooted = environmentChecksManager.isRooted
        val collectorMethodTampered = environmentChecksManager.isIntegrityTampered
        val emulator = environmentChecksManager.isEmulator
        val debugger = environmentChecksManager.isDebuggerAttached

        // Warnings are added in this fixed order, so a rooted emulator yields DeviceRooted before
        // EmulatorUsed.
        if (rooted) warnings.add(Warning.DeviceRooted)
        if (collectorMethodTampered) warnings.add(Warning.IntegrityTampered)
        if (emulator) warnings.add(Warning.EmulatorUsed)
        if (debugger) warnings.add(Warning.DebuggerAttached)
        if (platformVersionChecker.isLegacyAndroid()) {
            warnings.add(Warning.OsVersionNotSupported)
        }
        // Both URL warnings can be present together when the URL is both too long and invalid.
        if (appUrlChecker.appUrl.urlTooLong) warnings.add(Warning.AppUrlTooLong)
        if (appUrlChecker.appUrl.urlInvalid) warnings.add(Warning.AppUrlNotValid)

        return SecurityWarningsResult(warnings, hasRegisteredChecksCompleted)
    }
}
