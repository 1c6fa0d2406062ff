/*
 * Sets isEmulator on the shared checks state when Build.FINGERPRINT contains any of the detector's
 * fingerprint substrings.
 */
package com.garvatro.threedsobfuscation

import android.os.Build

class FingerprintCheck(val state: EnvironmentChecksManager) : (Any?) -> Unit {
    override fun invoke(scope: Any?) {
        val fingerprints: List<String> = state.emulatorDetector.emulatorNames.fingerprintSubstrings as List<String>
        state.isEmulator = fingerprints.any { Build.FINGERPRINT.contains(it) }
    }
}
