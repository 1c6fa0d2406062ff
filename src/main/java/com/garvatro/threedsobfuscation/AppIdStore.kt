/*
 * Saves and reads the SDK app ID through a ValueStore, logging any WrappedException under a fixed
 * key name. A failed save is only logged. A failed read also clears the store and returns null.
 */
package com.garvatro.threedsobfuscation

internal class AppIdStore(val credentialPreferences: ValueStore) {
    fun saveAppId(value: String?) {
        val key = "SDK_APP_ID_KEY"
        try {
            credentialPreferences.setValue(value)
        } catch (e: WrappedException) {
            ThreeDSEventLogger.logError("Exception storing value with key: $key", e)
        }
    }

    fun getAppId(): String? {
        val key = "SDK_APP_ID_KEY"
        return try {
            credentialPreferences.getValue()
        } catch (e: WrappedException) {
            ThreeDSEventLogger.logError("Exception retrieving value with key: $key", e)
            credentialPreferences.clear()
            null
        }
    }
}
