package com.garvatro.threedsobfuscation

import com.garvatro.eventlogger.CheckoutEventLoggerExtensions

import kotlinx.coroutines.CoroutineScope

/**
 * Hands [ClearMetadataAction] to the event logger for this scope.
 */
internal fun CoroutineScope.eventLoggingCoroutine() = with(CheckoutEventLoggerExtensions) { log(ClearMetadataAction) }
