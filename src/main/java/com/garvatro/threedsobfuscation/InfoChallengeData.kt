package com.garvatro.threedsobfuscation

/**
 * Out-of-band challenge. The OOB app fields come from the Bridging extension and may be null.
 */
data class InfoChallengeData internal constructor(
        override val brandingData: BrandingData?,
        override val challengeInfoHeader: String?,
        override val challengeInfoLabel: String?,
        override val challengeInfoText: String?,
        override val challengeInfoTextIndicator: Boolean,
        override val actionButtonLabel: String,
        override val expandInfoLabel: String?,
        override val expandInfoText: String?,
        override val whitelistingInfoText: String?,
        override val whyInfoLabel: String?,
        override val whyInfoText: String?,
        val challengeAdditionalInfo: String?,
        val oobAutoContinue: Boolean,
        val oobAppLabel: String?,
        val oobAppUrl: String?,
) : ChallengeData()
