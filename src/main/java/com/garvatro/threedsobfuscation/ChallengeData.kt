package com.garvatro.threedsobfuscation

/**
 * A native 3DS2 challenge screen (text, select or OOB). The fields shared by all three kinds are
 * declared here; each subclass adds what its own screen needs.
 */
sealed class ChallengeData : ResultPayload() {
    abstract val brandingData: BrandingData?
    abstract val challengeInfoHeader: String?
    abstract val challengeInfoLabel: String?
    abstract val challengeInfoText: String?
    abstract val challengeInfoTextIndicator: Boolean
    abstract val actionButtonLabel: String
    abstract val expandInfoLabel: String?
    abstract val expandInfoText: String?
    abstract val whitelistingInfoText: String?
    abstract val whyInfoLabel: String?
    abstract val whyInfoText: String?
}
