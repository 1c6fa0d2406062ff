package com.garvatro.threedsobfuscation

import kotlinx.coroutines.CoroutineScope

/**
 * Logs the cleanup and clears the metadata of the event logger.
 */
internal object ClearMetadataAction : (CoroutineScope) -> Unit {
    override fun invoke(scope: CoroutineScope) {
        // Cleanup is logged before the logger's metadata is cleared.
        ThreeDSEventLogger.logCleanup()

        ThreeDSEventLogger.logger.clearMetadata()
    }
}
