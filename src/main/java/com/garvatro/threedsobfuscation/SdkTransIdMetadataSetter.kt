/*
 * Adds the fixed SDK transaction ID to the event logger's metadata under "sdkTransID" each time it
 * runs.
 */
package com.garvatro.threedsobfuscation

import java.util.UUID

internal class SdkTransIdMetadataSetter(
    private val sdkTransId: UUID
) : (AuthenticationComponent) -> Unit {
    override fun invoke(component: AuthenticationComponent) {
        ThreeDSEventLogger.logger.addMetadata("sdkTransID", sdkTransId.toString())
    }
}
