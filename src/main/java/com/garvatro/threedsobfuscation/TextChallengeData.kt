/*
 * Holds the data for a text challenge screen: the shared ChallengeData fields plus an optional
 * alternate button label and data-entry configuration. The constructor is internal, so only this
 * module can create instances, while the generated equals and copy cover every field.
 */
package com.garvatro.threedsobfuscation

data class TextChallengeData internal constructor(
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
        internal val alternateButtonLabel: String?,
        internal val challengeDataEntryConfig: ChallengeDataEntryConfig?,
) : ChallengeData()
