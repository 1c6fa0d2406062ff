/*
 * Builds the app ID store over one private SharedPreferences file, using a Keystore secret key on
 * API 23 and above and a master key below that. If setup throws SdkRuntimeException, the failure
 * is logged, the file's contents are wiped, and a SecureStorageException is thrown in its place,
 * so callers get either a store or an exception.
 */
package com.garvatro.threedsobfuscation

import android.content.Context
import android.os.Build
import com.garvatro.eventlogger.domain.model.MonitoringLevel

/**
 * Provides a secure storage for app-related persistent data.
 */
internal fun createSecureStorage(context: Context): AppIdStore {
    // Must equal the file name used in createEncryptedPrefs, or the reset would clear a different
    // file.
    val storageName = "com.garvatro.3ds.local_shared_prefs"

    try {
        return AppIdStore(createEncryptedPrefs(context))
    } catch (error: SdkRuntimeException) {
        ThreeDSEventLogger.logMessageEvent("Exception while creating secure storage", MonitoringLevel.ERROR, error)
        // Creating the encrypted storage failed: clear all the stored data,
        // and throw even if clearing fails
        try {
            // Failures here are only logged, so the SecureStorageException below is still thrown.
            context.getSharedPreferences(storageName, Context.MODE_PRIVATE)
                .edit()
                .clear()
                .apply()
        } catch (e: Exception) {
            ThreeDSEventLogger.logMessageEvent("Exception while trying to reset shared pref", MonitoringLevel.ERROR, e)
        }
        throw SecureStorageException(error)
    }
}

private fun createEncryptedPrefs(context: Context): ValueStore {
    val sharedPreferences = context.getSharedPreferences(
        "com.garvatro.3ds.local_shared_prefs",
        Context.MODE_PRIVATE
    )

    // VERSION_CODES.M is API 23. In either branch, a missing key becomes an SdkRuntimeException,
    // which createSecureStorage catches.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val secretKey = KeystoreKeyProvider.secretKey()
            ?: throw SdkRuntimeException("Failed to retrieve secret key from Keystore.")
        EncryptedAppIdStore(sharedPreferences, secretKey)
    } else {
        val masterKey = MasterKeyManager.getOrCreateMasterKey(
            context = context,
            preferencesStore = sharedPreferences
        ) ?: throw SdkRuntimeException("Failed to retrieve secret key from Keystore (API < 23).")

        MasterKeyAppIdStore(sharedPreferences, masterKey)
    }
}
