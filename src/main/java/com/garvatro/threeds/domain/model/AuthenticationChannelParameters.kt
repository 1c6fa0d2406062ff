/*
 * Bundles a transaction ID, an SDK app ID, a reference number, a timeout, an interface type and UI
 * elements into one read-only value.
 */
package com.garvatro.threeds.domain.model

import com.garvatro.threeds.sessions.domain.model.SdkInterfaceType
import com.garvatro.threeds.sessions.domain.model.SdkUiElement
import java.util.UUID

/**
 * Equality compares all six fields, with the UI element list compared element by element.
 */
data class AuthenticationChannelParameters(
    val transactionId: UUID,
    val sdkAppId: UUID,
    val sdkReferenceNumber: String,
    val maxTimeoutMinutes: Int,
    val sdkInterfaceType: SdkInterfaceType,
    val sdkUiElements: List<SdkUiElement>
)
