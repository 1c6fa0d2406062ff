/*
 * Runs the initialize action on each call and casts its result to StandaloneResult, failing if it
 * is anything else.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.standalone.InitializeAction
import com.garvatro.threeds.standalone.models.StandaloneResult

internal class StandaloneResultSupplier(
    private val resultSupplier: InitializeAction,
) : () -> Any by { resultSupplier.invoke() as StandaloneResult }
