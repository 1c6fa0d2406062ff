/*
 * Gathers the SDK-side values: app and transaction UUIDs, a timeout in minutes, ephemeral public
 * JWK text, encrypted data and interface settings.
 */
package com.garvatro.threeds.sessions.domain.model

import java.util.UUID

data class ChannelData(
    val sdkAppId: UUID,
    val sdkMaxTimeoutMinutes: Int,
    val sdkEphemeralPubJwk: String,
    val sdkReferenceNumber: String,
    val sdkEncryptedData: String,
    val sdkTransactionId: UUID,
    val sdkInterfaceType: SdkInterfaceType,
    val sdkUiElements: List<SdkUiElement>
)
