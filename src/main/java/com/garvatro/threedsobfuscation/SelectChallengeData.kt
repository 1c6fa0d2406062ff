package com.garvatro.threedsobfuscation

/**
 * Single or multi select challenge; challengeSelectInformation holds the options in display order.
 */
data class SelectChallengeData internal constructor(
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
        val challengeSelectInformation: List<SelectionData>,
        val multiSelectionAllowed: Boolean,
) : ChallengeData()
