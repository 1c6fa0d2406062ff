/*
 * An action that takes a CoroutineScope and ignores it, then logs SDK initialisation with the
 * stored configuration and correlation id through ThreeDSEventLogger.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.standalone.models.ThreeDS2ServiceConfiguration
import java.util.UUID
import kotlinx.coroutines.CoroutineScope

internal class SdkInitialisedLogAction(private val configuration: ThreeDS2ServiceConfiguration, private val correlationId: UUID) :
    Function1<CoroutineScope, Unit> {
    override fun invoke(scope: CoroutineScope) {
        ThreeDSEventLogger.logSdkInitialisedWithCorrelationId(configuration, correlationId)
    }
}
