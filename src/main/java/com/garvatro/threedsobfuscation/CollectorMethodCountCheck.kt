package com.garvatro.threedsobfuscation

import com.garvatro.threeds.data.deviceInfo.SecurityWarningsCollector

class CollectorMethodCountCheck(val state: EnvironmentChecksManager) : (Any?) -> Unit {
    override fun invoke(scope: Any?) {
        state.isIntegrityTampered = state.emulatorDetector.run {
            // getMethods() counts inherited public methods too. Any count other than 11 sets
            // isIntegrityTampered.
            SecurityWarningsCollector::class.java.methods.size != 11
        }
    }
}
