package com.garvatro.threedsobfuscation

import com.garvatro.threeds.data.deviceInfo.SecurityWarningsCollector

class CollectorMethodCountCheck(val state: ScopedJobLauncher) : (Any?) -> Unit {
    override fun invoke(scope: Any?) {
        state.isRunning = state.checksProtocol.run {
            // getMethods() counts inherited public methods too. Any count other than 11 sets
            // isRunning.
            SecurityWarningsCollector::class.java.methods.size != 11
        }
    }
}
