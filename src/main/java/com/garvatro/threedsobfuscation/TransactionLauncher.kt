/*
 * Starts a GlobalScope coroutine on the IO dispatcher on each invocation. It runs
 * transaction.checkIsSdkReady and only then logs an SDK-initialised security check with the
 * warnings the component has collected. GlobalScope ties the coroutine to no lifecycle, so the
 * returned Job is the only handle for cancelling it. If the readiness check throws, the security
 * check is never logged.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.eventlogger.CheckoutEventLoggerExtensions
import com.garvatro.threeds.standalone.api.DefaultTransaction
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class TransactionLauncher(
    private val transaction: DefaultTransaction,
    private val sdkHolder: AuthenticationComponent,
) : () -> Job {
    @OptIn(DelicateCoroutinesApi::class)
    override fun invoke(): Job = GlobalScope.launch(Dispatchers.IO) {
        transaction.checkIsSdkReady(sdkHolder)
        with(CheckoutEventLoggerExtensions) {
            log {
                ThreeDSEventLogger.logSecurityCheck(
                    SecurityCheckReason.SDK_INITIALISED,
                    sdkHolder.securityWarningsCollector.value.collectWarnings()
                )
            }
        }
    }
}
