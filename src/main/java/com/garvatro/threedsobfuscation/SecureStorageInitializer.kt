/*
 * Creates the app ID store from the context each time it is invoked.
 */
package com.garvatro.threedsobfuscation

import android.content.Context
import com.garvatro.eventlogger.domain.model.MonitoringLevel

internal class SecureStorageInitializer(
    private val context: Context,
) : () -> AppIdStore by {
    try {
        createSecureStorage(context)
    } catch (error: SecureStorageException) {
        ThreeDSEventLogger.logMessageEvent(
            message = "Failed to initialize secure storage",
            level = MonitoringLevel.ERROR,
            exception = error,
        )
        throw error
    }
}
