/*
 * Holds a service configuration and correlation id, and on log() emits an SDK-initialised log
 * action through the event logger extensions on the given scope.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.eventlogger.CheckoutEventLoggerExtensions
import com.garvatro.threeds.standalone.models.ThreeDS2ServiceConfiguration
import java.util.UUID
import kotlinx.coroutines.CoroutineScope

class ConfigurationLogAction(
  private val configuration: ThreeDS2ServiceConfiguration,
  private val correlationId: UUID
) {

  fun log(scope: CoroutineScope) {
    with(CheckoutEventLoggerExtensions) {
      scope.log(SdkInitialisedLogAction(configuration, correlationId))
    }
  }

}
