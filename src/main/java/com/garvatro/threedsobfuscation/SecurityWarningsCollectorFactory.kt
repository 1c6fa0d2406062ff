/*
 * Builds a new SecurityWarningsCollector on each call. It combines emulator-based environment
 * checks, a pre-Lollipop check and the component's app URL.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.data.deviceInfo.SecurityWarningsCollector

internal class SecurityWarningsCollectorFactory(private val container: AuthenticationComponent) :
    Function0<SecurityWarningsCollector> {
    override fun invoke(): SecurityWarningsCollector {
        return SecurityWarningsCollector(
            EnvironmentChecksManager(EmulatorDetector()),
            PreLollipopCheck(),
            AppUrlHolder(container.appUrl)
        )
    }
}
