/*
 * A no-argument function that supplies the Environment, and each invocation returns PRODUCTION.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.Environment
import com.garvatro.threeds.sec.PackageUpdateBroadcastReceiver

internal class EnvironmentProvider(private val receiver: PackageUpdateBroadcastReceiver) :
    () -> Environment {

    override fun invoke(): Environment = Environment.PRODUCTION
}
