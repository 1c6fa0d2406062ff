/*
 * Converts between challenge domain models and the SDK's own payload and request types. UI
 * challenges from the ACS become ResultPayload data for display: HTML is Base64URL-decoded to
 * text, and native challenges map to text, select or info data with optional branding. User
 * actions (TerminalOutcome) plus the shared ChallengeParameters become the matching
 * ChallengeRequest subtype. The error helpers turn a pending outcome into a
 * ChallengeErrorException, or the transaction identifiers into a ChallengeError. The object holds
 * no state, so its functions can be called in any order.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.data.acs.MessageExtensionField
import com.garvatro.threeds.data.acs.OOBAppUrlIndicator
import com.garvatro.threeds.domain.model.CancelChallengeRequest
import com.garvatro.threeds.domain.model.ChallengeError
import com.garvatro.threeds.domain.model.ChallengeImageUrls
import com.garvatro.threeds.domain.model.ChallengeParameters
import com.garvatro.threeds.domain.model.ChallengeRequest
import com.garvatro.threeds.domain.model.HtmlChallengeCompleteRequest
import com.garvatro.threeds.domain.model.InitialChallengeRequest
import com.garvatro.threeds.domain.model.NativeChallengeCompleteRequest
import com.garvatro.threeds.domain.model.OobChallengeCompleteRequest
import com.garvatro.threeds.domain.model.ResendChallengeRequest
import com.garvatro.threeds.domain.model.UiChallenge
import com.nimbusds.jose.util.Base64URL

internal object ChallengeMappers {

    /**
     * Native challenges go to mapNativeChallengeData. For HTML, both the challenge page and the
     * optional refresh page arrive Base64URL-encoded and are decoded to strings; a null
     * acsHTMLRefresh stays null instead of failing.
     */
    internal fun mapUiChallenge(uiChallenge: UiChallenge): ResultPayload =
        when (uiChallenge) {
            is UiChallenge.NativeUiChallenge -> mapNativeChallengeData(uiChallenge)
            is UiChallenge.HtmlUiChallenge -> HtmlChallengeData(
                challengeHTML = Base64URL(uiChallenge.challengeHTML).decodeToString(),
                refreshHTML = uiChallenge.acsHTMLRefresh?.let { Base64URL(it).decodeToString() }
            )
        }

    /**
     * Every branch copies the same six identifiers from challengeParameters and differs only in
     * the extra entry data it adds. Callers may pass only Start, CancelChallenge, ResendChallenge,
     * SubmitHtmlResponse, ContinueOobChallenge or SubmitNativeResponse; any other TerminalOutcome
     * reaches the else branch and fails its cast with a ClassCastException.
     */
    internal fun mapChallengeRequest(
        challengeParameters: ChallengeParameters,
        challengeAction: TerminalOutcome
    ): ChallengeRequest =
        when (challengeAction) {
            is Start -> {
                // Only an explicit true adds an extension; false or null leaves messageExtension
                // null, not an empty list.
                val messageExtensions = if (challengeAction.isBridgeMessageExtensionSupported == true) {
                    val builder = OobMessageBuilder()
                        .withAppUrlIndicator(OOBAppUrlIndicator.SUPPORTED)
                    // Called on the same builder after the URL indicator is set, so build() on the
                    // next line sees both settings. The list then holds exactly one OOB extension.
                    builder.withVersion()
                    listOf(builder.build())
                } else {
                    null
                }
                // An initial request carries no user entry, only the optional bridge extension.
                InitialChallengeRequest(
                    threeDSServerTransactionId = challengeParameters.threeDsServerTransactionId,
                    acsTransactionId = challengeParameters.acsTransactionId,
                    messageVersion = challengeParameters.messageVersion,
                    sdkTransactionId = challengeParameters.sdkTransactionId,
                    sdkCounterStoA = challengeParameters.sdkCounterStoA,
                    threeDsRequestorAppURL = challengeParameters.threeDsRequestorAppURL,
                    messageExtension = messageExtensions
                )
            }
            is CancelChallenge -> CancelChallengeRequest(
                threeDSServerTransactionId = challengeParameters.threeDsServerTransactionId,
                acsTransactionId = challengeParameters.acsTransactionId,
                messageVersion = challengeParameters.messageVersion,
                sdkTransactionId = challengeParameters.sdkTransactionId,
                sdkCounterStoA = challengeParameters.sdkCounterStoA,
                threeDsRequestorAppURL = challengeParameters.threeDsRequestorAppURL
            )
            is ResendChallenge -> ResendChallengeRequest(
                threeDSServerTransactionId = challengeParameters.threeDsServerTransactionId,
                acsTransactionId = challengeParameters.acsTransactionId,
                messageVersion = challengeParameters.messageVersion,
                sdkTransactionId = challengeParameters.sdkTransactionId,
                sdkCounterStoA = challengeParameters.sdkCounterStoA,
                threeDsRequestorAppURL = challengeParameters.threeDsRequestorAppURL
            )
            is SubmitHtmlResponse -> HtmlChallengeCompleteRequest(
                threeDSServerTransactionId = challengeParameters.threeDsServerTransactionId,
                acsTransactionId = challengeParameters.acsTransactionId,
                messageVersion = challengeParameters.messageVersion,
                sdkTransactionId = challengeParameters.sdkTransactionId,
                sdkCounterStoA = challengeParameters.sdkCounterStoA,
                threeDsRequestorAppURL = challengeParameters.threeDsRequestorAppURL,
                challengeHTMLDataEntry = challengeAction.htmlResponseData
            )
            is ContinueOobChallenge -> OobChallengeCompleteRequest(
                threeDSServerTransactionId = challengeParameters.threeDsServerTransactionId,
                acsTransactionId = challengeParameters.acsTransactionId,
                messageVersion = challengeParameters.messageVersion,
                sdkTransactionId = challengeParameters.sdkTransactionId,
                sdkCounterStoA = challengeParameters.sdkCounterStoA,
                threeDsRequestorAppURL = challengeParameters.threeDsRequestorAppURL,
                messageExtension = challengeAction.messageExtension,
                whitelistingDataEntry = challengeAction.whitelistingDataEntry
            )
            else -> NativeChallengeCompleteRequest(
                threeDSServerTransactionId = challengeParameters.threeDsServerTransactionId,
                acsTransactionId = challengeParameters.acsTransactionId,
                messageVersion = challengeParameters.messageVersion,
                sdkTransactionId = challengeParameters.sdkTransactionId,
                sdkCounterStoA = challengeParameters.sdkCounterStoA,
                threeDsRequestorAppURL = challengeParameters.threeDsRequestorAppURL,
                challengeDataEntry = (challengeAction as SubmitNativeResponse).challengeDataEntry,
                whitelistingDataEntry = challengeAction.whitelistingDataEntry
            )
        }

    /**
     * The when has only an else branch, so every input is cast to InvalidHtmlChallenge, and any
     * other PendingOutcome throws a ClassCastException. The result uses ChallengeDataError as the
     * SDK code, builds its error type from the challenge's baseUrl and httpMethod, and keeps the
     * original message as detail.
     */
    internal fun mapAuthenticationError(error: PendingOutcome): ChallengeErrorException =
        when (error) {
            else -> ChallengeErrorException(
                sdkErrorCode = ChallengeDataError.instance,
                challengeErrorType = ChallengeErrorFactory.invalidHtmlActionError((error as InvalidHtmlChallenge).baseUrl, error.httpMethod),
                detail = error.message
            )
        }

    /**
     * Unlike the request mappers, this also copies dsTransactionId, and the target fields use the
     * shorter names such as threeDSServerTransId. The error type is passed through unchanged.
     */
    internal fun buildChallengeError(
        challengeParameters: ChallengeParameters, challengeErrorType: ChallengeErrorType
    ) = ChallengeError(
        threeDSServerTransId = challengeParameters.threeDsServerTransactionId,
        acsTransId = challengeParameters.acsTransactionId,
        messageVersion = challengeParameters.messageVersion,
        sdkTransId = challengeParameters.sdkTransactionId,
        dsTransId = challengeParameters.dsTransactionId,
        challengeErrorType = challengeErrorType
    )

    /**
     * Each native kind maps to its own data class, and the button labels are routed differently.
     * TextChallenge sends its submit label to actionButtonLabel and its resend label to
     * alternateButtonLabel. SelectChallenge has no alternate button. OutOfBoundChallenge uses
     * oobContinueLabel as the action button and adds the out-of-band app label, app URL and
     * auto-continue flag.
     */
    private fun mapNativeChallengeData(uiChallenge: UiChallenge.NativeUiChallenge): ChallengeData =
        when (uiChallenge) {
            is UiChallenge.NativeUiChallenge.TextChallenge -> TextChallengeData(
                brandingData = mapImageUrls(uiChallenge.issuerImage, uiChallenge.paymentSystemImage),
                challengeInfoHeader = uiChallenge.challengeInfoHeader,
                challengeInfoLabel = uiChallenge.challengeInfoLabel,
                challengeInfoText = uiChallenge.challengeInfoText,
                challengeInfoTextIndicator = uiChallenge.challengeInfoTextIndicator,
                actionButtonLabel = uiChallenge.submitAuthenticationLabel,
                expandInfoLabel = uiChallenge.expandInfoLabel,
                expandInfoText = uiChallenge.expandInfoText,
                whitelistingInfoText = uiChallenge.whitelistingInfoText,
                whyInfoLabel = uiChallenge.whyInfoLabel,
                whyInfoText = uiChallenge.whyInfoText,
                alternateButtonLabel = uiChallenge.resendInformationLabel,
                challengeDataEntryConfig = uiChallenge.challengeDataEntryConfig
            )
            is UiChallenge.NativeUiChallenge.SelectChallenge -> SelectChallengeData(
                brandingData = mapImageUrls(uiChallenge.issuerImage, uiChallenge.paymentSystemImage),
                challengeInfoHeader = uiChallenge.challengeInfoHeader,
                challengeInfoLabel = uiChallenge.challengeInfoLabel,
                challengeInfoText = uiChallenge.challengeInfoText,
                challengeInfoTextIndicator = uiChallenge.challengeInfoTextIndicator,
                actionButtonLabel = uiChallenge.submitAuthenticationLabel,
                expandInfoLabel = uiChallenge.expandInfoLabel,
                expandInfoText = uiChallenge.expandInfoText,
                whitelistingInfoText = uiChallenge.whitelistingInfoText,
                whyInfoLabel = uiChallenge.whyInfoLabel,
                whyInfoText = uiChallenge.whyInfoText,
                challengeSelectInformation = uiChallenge.challengeSelectInformation.map {
                    // Each option's name becomes the key and its value stays the value, in the
                    // same order as the source list. Whether several may be chosen comes from
                    // multiSelectChallenge.
                    SelectionData(
                        key = it.name,
                        value = it.value
                    )
                },
                multiSelectionAllowed = uiChallenge.multiSelectChallenge
            )
            is UiChallenge.NativeUiChallenge.OutOfBoundChallenge -> InfoChallengeData(
                brandingData = mapImageUrls(uiChallenge.issuerImage, uiChallenge.paymentSystemImage),
                challengeInfoHeader = uiChallenge.challengeInfoHeader,
                challengeInfoLabel = uiChallenge.challengeInfoLabel,
                challengeInfoText = uiChallenge.challengeInfoText,
                challengeInfoTextIndicator = uiChallenge.challengeInfoTextIndicator,
                actionButtonLabel = uiChallenge.oobContinueLabel,
                expandInfoLabel = uiChallenge.expandInfoLabel,
                expandInfoText = uiChallenge.expandInfoText,
                whitelistingInfoText = uiChallenge.whitelistingInfoText,
                whyInfoLabel = uiChallenge.whyInfoLabel,
                whyInfoText = uiChallenge.whyInfoText,
                challengeAdditionalInfo = uiChallenge.challengeAdditionalInfo,
                oobAutoContinue = uiChallenge.autoContinueEnabled,
                oobAppLabel = uiChallenge.oobAppLabel,
                oobAppUrl = uiChallenge.oobAppUrl
            )
        }

    /**
     * Returns null only when both inputs are null. If only one is present, the BrandingData still
     * exists and the other side is null; for example, issuer URLs with no payment-system URLs give
     * BrandingData(issuerImage = copied URLs, paymentSystemImage = null). The three resolutions
     * are copied field for field.
     */
    internal fun mapImageUrls(issuerUrls: ChallengeImageUrls?, paymentSystemUrls: ChallengeImageUrls?): BrandingData? =
        if (issuerUrls != null || paymentSystemUrls != null) {
            BrandingData(
                issuerImage = issuerUrls?.let {
                    BrandingImageUrls(
                        medium = it.medium,
                        high = it.high,
                        extraHigh = it.extraHigh
                    )
                },
                paymentSystemImage = paymentSystemUrls?.let {
                    BrandingImageUrls(
                        medium = it.medium,
                        high = it.high,
                        extraHigh = it.extraHigh
                    )
                }
            )
        } else {
            null
        }
}
