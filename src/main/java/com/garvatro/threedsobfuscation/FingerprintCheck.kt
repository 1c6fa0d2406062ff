package com.garvatro.threedsobfuscation

import android.os.Build

class FingerprintCheck(val state: ScopedJobLauncher) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        val fingerprints: List<String> = state.checksProtocol.emulatorNames.buildTags as List<String>
        // Substring match against the device fingerprint. An empty rule list never matches.
        val match: Boolean = fingerprints.any { Build.FINGERPRINT.contains(it) }
        state.isCancelled = match
    }
}
