/*
 * Builds an out-of-band message extension as Gson JSON through chained calls: the version sits at
 * the top level, while app status, URL indicator and continue codes go into a nested challenge
 * data object that build attaches to the message.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.data.acs.MessageExtensionField
import com.garvatro.threeds.data.acs.MessageExtensionType
import com.garvatro.threeds.data.acs.OOBAppStatus
import com.garvatro.threeds.data.acs.OOBAppUrlIndicator
import com.garvatro.threeds.data.acs.OOBChallengeDataField
import com.garvatro.threeds.data.acs.OOBContinue
import com.google.gson.JsonObject

@Suppress("JsonObject")
internal class OobMessageBuilder {
  private val message = JsonObject()
  private val challengeData = JsonObject()

  fun withVersion() = apply {
    message.addProperty(MessageExtensionField.VERSION.key, "2.0")
  }

  fun withAppStatus(status: OOBAppStatus) = putChallengeData(
      field = OOBChallengeDataField.APP_STATUS,
      value = status.code,
  )

  fun withAppUrlIndicator(indicator: OOBAppUrlIndicator) = putChallengeData(
      field = OOBChallengeDataField.APP_URL_INDICATOR,
      value = indicator.code,
  )

  fun withContinue(continueStatus: OOBContinue) = putChallengeData(
      field = OOBChallengeDataField.CONTINUE,
      value = continueStatus.code
  )

  fun build(): AcsMessageExtension {

    // An empty challenge object is left out, so a builder given only withVersion yields just the
    // version field.
    if (challengeData.size() > 0) {
      message.add(MessageExtensionField.CHALLENGE_DATA.key, challengeData)
    }

    MessageExtensionType.BRIDGING
    return AcsMessageExtension(data = message)
  }

  /**
   * Values that are not Boolean, Number or String, null included, are skipped; setting the same
   * field twice keeps the later value.
   */
  private fun putChallengeData(field: OOBChallengeDataField, value: Any?) = apply {
    when (value) {
      is Boolean -> challengeData.addProperty(field.key, value)
      is Number -> challengeData.addProperty(field.key, value)
      is String -> challengeData.addProperty(field.key, value)
    }
  }
}
