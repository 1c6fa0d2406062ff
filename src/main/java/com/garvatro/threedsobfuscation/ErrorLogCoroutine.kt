/*
 * A two-argument suspend lambda that logs an authentication error through
 * CheckoutEventLoggerExtensions.log with an ErrorReportingAction. create makes a fresh instance
 * holding the configuration, the error and the given scope, and invoke runs it at once. The body
 * never suspends, so invoke returns Unit directly.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.garvatro.threedsobfuscation

import com.garvatro.eventlogger.CheckoutEventLoggerExtensions
import com.garvatro.threeds.domain.model.AuthenticationError
import com.garvatro.threeds.standalone.models.ThreeDS2ServiceConfiguration
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

internal class ErrorLogCoroutine(private val configuration: ThreeDS2ServiceConfiguration, private val error: AuthenticationError, completion: Continuation<Any?>?) : SuspendLambda(2, completion),
    Function2<CoroutineScope, Continuation<Unit>, Any?> {
    lateinit var scope: CoroutineScope
    override fun invokeSuspend(result: Result<Any?>): Any? {
        // Any failure passed in is rethrown before logging.
        result.getOrThrow()
        CheckoutEventLoggerExtensions.log(scope, ErrorReportingAction(configuration, error))
        return Unit
    }

    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val coroutine=ErrorLogCoroutine(this.configuration,this.error,completion as Continuation<Any?>)
        // scope is lateinit, so invokeSuspend works only on instances built by create.
        coroutine.scope = value as CoroutineScope
        return coroutine
    }


    override fun invoke(coroutineScope: CoroutineScope, completion: Continuation<Unit>): Any? {
        return (create(coroutineScope, completion) as ErrorLogCoroutine).invokeSuspend(Result.success(Unit))
    }

}
