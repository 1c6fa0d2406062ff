/*
 * Models the challenge responses that need a screen, split into natively rendered challenges and a
 * challenge delivered as HTML. Each leaf is a data class that repeats the same transaction
 * identifiers, protocol version, SDK transaction id and ACS counter inherited from
 * ChallengeResponse. The native variants (out-of-band, text entry and selection) also share one
 * set of display fields. Because the hierarchy is sealed, a `when` over UiChallenge can handle
 * every case without an else branch.
 */
package com.garvatro.threeds.domain.model

import com.garvatro.threeds.sessions.domain.model.ProtocolVersion
import com.garvatro.threedsobfuscation.ChallengeDataEntryConfig
import java.util.UUID

/**
 * Its only direct subtypes are NativeUiChallenge and HtmlUiChallenge, so exhaustive handling needs
 * just those two branches, or one per leaf.
 */
sealed class UiChallenge : ChallengeResponse() {

    /**
     * The shared display fields are abstract, so each of the three data classes redeclares them as
     * constructor overrides, and adding a shared field means changing all three.
     * challengeInfoTextIndicator is Boolean? here, but every subclass narrows it to a non-null
     * Boolean, so only code reading through this base type sees a nullable value.
     */
    sealed class NativeUiChallenge : UiChallenge() {
        /**
         * Both images, and every shared text field, stay nullable in each subclass, so rendering
         * code must cope with any of them being absent.
         */
        abstract val issuerImage: ChallengeImageUrls?
        abstract val paymentSystemImage: ChallengeImageUrls?

        abstract val challengeInfoHeader: String?
        abstract val challengeInfoLabel: String?
        abstract val challengeInfoText: String?
        abstract val challengeInfoTextIndicator: Boolean?
        abstract val expandInfoLabel: String?
        abstract val expandInfoText: String?
        abstract val whitelistingInfoText: String?
        abstract val whyInfoLabel: String?
        abstract val whyInfoText: String?

        data class OutOfBoundChallenge(
            override val threeDSServerTransactionId: String,
            override val acsTransactionId: String,
            override val messageVersion: ProtocolVersion,
            override val sdkTransactionId: UUID,
            override val acsCounterAtoS: Int,
            override val issuerImage: ChallengeImageUrls?,
            override val paymentSystemImage: ChallengeImageUrls?,
            override val challengeInfoHeader: String?,
            override val challengeInfoLabel: String?,
            override val challengeInfoText: String?,
            override val challengeInfoTextIndicator: Boolean,
            override val expandInfoLabel: String?,
            override val expandInfoText: String?,
            override val whitelistingInfoText: String?,
            override val whyInfoLabel: String?,
            override val whyInfoText: String?,
            val oobContinueLabel: String,
            val challengeAdditionalInfo: String?,
            val autoContinueEnabled: Boolean,
            val oobAppLabel: String?,
            val oobAppUrl: String?
        ) : NativeUiChallenge()

        /**
         * This is the only variant with a resend label and a data-entry config. The config
         * defaults to null, so callers that omit it get none.
         */
        data class TextChallenge(
            override val threeDSServerTransactionId: String,
            override val acsTransactionId: String,
            override val messageVersion: ProtocolVersion,
            override val sdkTransactionId: UUID,
            override val acsCounterAtoS: Int,
            override val issuerImage: ChallengeImageUrls?,
            override val paymentSystemImage: ChallengeImageUrls?,
            override val challengeInfoHeader: String?,
            override val challengeInfoLabel: String?,
            override val challengeInfoText: String?,
            override val challengeInfoTextIndicator: Boolean,
            val submitAuthenticationLabel: String,
            override val expandInfoLabel: String?,
            override val expandInfoText: String?,
            override val whitelistingInfoText: String?,
            override val whyInfoLabel: String?,
            override val whyInfoText: String?,
            val resendInformationLabel: String?,
            val challengeDataEntryConfig: ChallengeDataEntryConfig? = null
        ) : NativeUiChallenge()

        /**
         * The constructor does not check the options list, so an empty list is accepted. Data
         * class equality compares the whole list along with the multi-select flag.
         */
        data class SelectChallenge(
            override val threeDSServerTransactionId: String,
            override val acsTransactionId: String,
            override val messageVersion: ProtocolVersion,
            override val sdkTransactionId: UUID,
            override val acsCounterAtoS: Int,
            override val issuerImage: ChallengeImageUrls?,
            override val paymentSystemImage: ChallengeImageUrls?,
            override val challengeInfoHeader: String?,
            override val challengeInfoLabel: String?,
            override val challengeInfoText: String?,
            override val challengeInfoTextIndicator: Boolean,
            val submitAuthenticationLabel: String,
            override val expandInfoLabel: String?,
            override val expandInfoText: String?,
            override val whitelistingInfoText: String?,
            override val whyInfoLabel: String?,
            override val whyInfoText: String?,
            val challengeSelectInformation: List<ChallengeSelectInfo>,
            val multiSelectChallenge: Boolean
        ) : NativeUiChallenge()
    }

    /**
     * This variant carries none of the native display fields, and its content arrives only as
     * challengeHTML. acsHTMLRefresh may be null.
     */
    data class HtmlUiChallenge(
        override val threeDSServerTransactionId: String,
        override val acsTransactionId: String,
        override val messageVersion: ProtocolVersion,
        override val sdkTransactionId: UUID,
        override val acsCounterAtoS: Int,
        val challengeHTML: String,
        val acsHTMLRefresh: String?
    ) : UiChallenge()
}
