/*
 * Gson model of the ACS challenge response. Each JSON key reaches its property through a companion
 * constant, and the shared header fields pass to AcsMessage with the type fixed to
 * CHALLENGE_RESPONSE. isChallengeCompleted then reads the completion indicator from the parsed
 * text.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.data.acs.AcsChallengeSelectInfo
import com.garvatro.threeds.data.acs.AcsImageUrls
import com.garvatro.threeds.data.acs.AcsMessage
import com.garvatro.threeds.data.acs.AcsMessageType
import com.google.gson.annotations.SerializedName

/**
 * Every parsed field is nullable, so a missing key leaves null. Values stay raw strings here, with
 * no check of their format. explicitNullFields and invalidFormatFields are transient, so Gson
 * skips them by default and they are not parsed from the JSON.
 */
class AcsChallengeResponseMessage(
    messageVersion: String?,
    threeDSServerTransId: String?,
    acsTransId: String?,
    sdkTransId: String?,
    @SerializedName(FIELD_ACS_COUNTER_ATOS)
    val acsCounterAtoS: String?,
    @SerializedName(FIELD_CHALLENGE_COMPLETION_IND)
    val challengeCompletionInd: String?,
    @SerializedName(FIELD_TRANS_STATUS)
    val transactionStatus: String?,
    @SerializedName(FIELD_ACS_UI_TYPE)
    val acsUiType: String?,
    @SerializedName(FIELD_CHALLENGE_SELECT_INFO)
    val challengeSelectInfo: List<AcsChallengeSelectInfo>?,
    @SerializedName(FIELD_ISSUER_IMAGE)
    val issuerImageUrls: AcsImageUrls?,
    @SerializedName(FIELD_PAYMENT_SYSTEM_IMAGE)
    val paymentSystemImageUrls: AcsImageUrls?,
    @SerializedName(FIELD_CHALLENGE_INFO_HEADER)
    val challengeInfoHeader: String?,
    @SerializedName(FIELD_CHALLENGE_INFO_LABEL)
    val challengeInfoLabel: String?,
    @SerializedName(FIELD_CHALLENGE_INFO_TEXT)
    val challengeInfoText: String?,
    @SerializedName(FIELD_SUBMIT_AUTHENTICATION_LABEL)
    val submitAuthenticationLabel: String?,
    @SerializedName(FIELD_RESEND_INFORMATION_LABEL)
    val resendInformationLabel: String?,
    @SerializedName(FIELD_WHY_INFO_LABEL)
    val whyInfoLabel: String?,
    @SerializedName(FIELD_WHY_INFO_TEXT)
    val whyInfoText: String?,
    @SerializedName(FIELD_EXPAND_INFO_LABEL)
    val expandInfoLabel: String?,
    @SerializedName(FIELD_EXPAND_INFO_TEXT)
    val expandInfoText: String?,
    @SerializedName(FIELD_OOB_CONTINUE_LABEL)
    val oobContinueLabel: String?,
    @SerializedName(FIELD_CHALLENGE_INFO_TEXT_INDICATOR)
    val challengeInfoTextIndicator: String?,
    @SerializedName(FIELD_CHALLENGE_ADDITIONAL_INFO)
    val challengeAdditionalInfo: String?,
    @SerializedName(FIELD_ACS_HTML)
    val acsHtml: String?,
    @SerializedName(FIELD_ACS_HTML_REFRESH)
    val acsHtmlRefresh: String?,
    @SerializedName(FIELD_MESSAGE_EXTENSION)
    val messageExtension: List<AcsMessageExtension>?,
    @SerializedName(FIELD_WHITELISTING_INFO_TEXT)
    val whitelistingInfoText: String?,
    @SerializedName(FIELD_OOB_APP_URL)
    val oobAppUrl: String?,
    @SerializedName(FIELD_OOB_APP_LABEL)
    val oobAppLabel: String?,
    @Transient @JvmField val explicitNullFields: Set<String>,
    @Transient @JvmField val invalidFormatFields: Set<String>
) : AcsMessage(
    messageType = AcsMessageType.CHALLENGE_RESPONSE,
    messageVersion = messageVersion,
    threeDSServerTransId = threeDSServerTransId,
    acsTransId = acsTransId,
    sdkTransId = sdkTransId
) {

    // Only the exact string "Y" counts as completed. Null, "N" or a lowercase "y" give false.
    val isChallengeCompleted: Boolean
        get() = "Y" == challengeCompletionInd

    // These strings are the JSON keys, so renaming one changes what is parsed. Several differ from
    // their property names, such as "transStatus" for transactionStatus.
    companion object {

        /**
         * Same text as the property name, so a rename of either one stays visible here.
         */
        private const val FIELD_ACS_COUNTER_ATOS = "acsCounterAtoS"

        /**
         * Read by isChallengeCompleted, which accepts only the exact value "Y".
         */
        private const val FIELD_CHALLENGE_COMPLETION_IND = "challengeCompletionInd"

        private const val FIELD_TRANS_STATUS = "transStatus"

        /**
         * Kept as raw text, so an unknown UI type still parses.
         */
        private const val FIELD_ACS_UI_TYPE = "acsUiType"

        /**
         * Parsed as a list of AcsChallengeSelectInfo objects. An absent key gives null, not an
         * empty list.
         */
        private const val FIELD_CHALLENGE_SELECT_INFO = "challengeSelectInfo"

        /**
         * Feeds issuerImageUrls, so the key does not match the property name.
         */
        private const val FIELD_ISSUER_IMAGE = "issuerImage"

        /**
         * Feeds paymentSystemImageUrls, so the key does not match the property name.
         */
        private const val FIELD_PAYMENT_SYSTEM_IMAGE = "psImage"

        private const val FIELD_CHALLENGE_INFO_HEADER = "challengeInfoHeader"

        private const val FIELD_CHALLENGE_INFO_LABEL = "challengeInfoLabel"

        private const val FIELD_CHALLENGE_INFO_TEXT = "challengeInfoText"

        private const val FIELD_SUBMIT_AUTHENTICATION_LABEL = "submitAuthenticationLabel"

        private const val FIELD_RESEND_INFORMATION_LABEL = "resendInformationLabel"

        private const val FIELD_WHY_INFO_LABEL = "whyInfoLabel"

        private const val FIELD_WHY_INFO_TEXT = "whyInfoText"

        private const val FIELD_EXPAND_INFO_LABEL = "expandInfoLabel"

        private const val FIELD_EXPAND_INFO_TEXT = "expandInfoText"

        private const val FIELD_OOB_CONTINUE_LABEL = "oobContinueLabel"

        /**
         * Kept as a string here, while ChallengeData holds this indicator as a Boolean.
         */
        private const val FIELD_CHALLENGE_INFO_TEXT_INDICATOR = "challengeInfoTextIndicator"

        /**
         * Feeds challengeAdditionalInfo. The key is shortened and does not match the property
         * name.
         */
        private const val FIELD_CHALLENGE_ADDITIONAL_INFO = "challengeAddInfo"

        /**
         * Gson matches keys case-sensitively, so only "acsHTML" fills acsHtml, and a lowercase
         * "acsHtml" key is ignored.
         */
        private const val FIELD_ACS_HTML = "acsHTML"

        /**
         * Upper-case "HTML" as in the key above, so the key differs from the property
         * acsHtmlRefresh.
         */
        private const val FIELD_ACS_HTML_REFRESH = "acsHTMLRefresh"

        /**
         * Parsed as a list of AcsMessageExtension entries, and null when the key is absent.
         */
        private const val FIELD_MESSAGE_EXTENSION = "messageExtension"

        private const val FIELD_WHITELISTING_INFO_TEXT = "whitelistingInfoText"

        /**
         * The key ends in upper-case "URL" while the property ends in "Url", and the match is
         * case-sensitive.
         */
        private const val FIELD_OOB_APP_URL = "oobAppURL"

        private const val FIELD_OOB_APP_LABEL = "oobAppLabel"

    }
}
