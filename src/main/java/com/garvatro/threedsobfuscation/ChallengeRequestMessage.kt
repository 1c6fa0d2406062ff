/*
 * Challenge request sent to the ACS and serialized by Gson under the SerializedName keys; the
 * header fields go to AcsMessage with type CHALLENGE_REQUEST, and the optional fields below stay
 * null unless callers set them.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.data.acs.AcsChallengeCancelReason
import com.garvatro.threeds.data.acs.AcsMessage
import com.garvatro.threeds.data.acs.AcsMessageType
import com.garvatro.threeds.data.acs.AcsYesIndicator
import com.garvatro.threeds.data.acs.AcsYesNoIndicator
import com.google.gson.annotations.SerializedName

/**
 * sdkCounterStoA is carried as a String, so callers must convert the numeric counter.
 */
class ChallengeRequestMessage(
    threeDSServerTransId: String,
    acsTransId: String,
    messageVersion: String,
    sdkTransId: String,
    @SerializedName("sdkCounterStoA") val sdkCounterStoA: String
) : AcsMessage(
    messageType = AcsMessageType.CHALLENGE_REQUEST,
    threeDSServerTransId = threeDSServerTransId,
    acsTransId = acsTransId,
    messageVersion = messageVersion,
    sdkTransId = sdkTransId
) {

    @SerializedName("challengeDataEntry")
    var challengeDataEntry: String? = null

    @SerializedName("challengeHTMLDataEntry")
    var challengeHTMLDataEntry: String? = null

    // OOB data field
    @SerializedName("oobContinue")
    var oobContinue: Boolean? = null
        /**
         * Only setOobContinue can set it, so it is either null or true.
         */
        private set

    /**
     * The property name differs from its JSON key challengeCancel.
     */
    @SerializedName("challengeCancel")
    var challengeCancelReason: AcsChallengeCancelReason? = null

    @SerializedName("resendChallenge")
    var resendChallenge: AcsYesNoIndicator? = null

    @SerializedName("messageExtension")
    var messageExtension: List<AcsMessageExtension>? = null

    @SerializedName("threeDSRequestorAppURL")
    var threeDSRequestorAppURL: String? = null

    @SerializedName("challengeNoEntry")
    var challengeNoEntry: AcsYesIndicator? = null

    @SerializedName("whitelistingDataEntry")
    var whitelistingDataEntry: AcsYesNoIndicator? = null

    fun setOobContinue() {
        oobContinue = true
    }
}
