package com.garvatro.threeds.standalone.models

/**
 * Parameters the 3DS Server needs for the authentication request.
 *
 * @property deviceData the device data, JWE-encrypted for the Directory Server.
 * @property sdkTransactionId the SDK transaction id.
 * @property sdkAppId the SDK app id.
 * @property sdkReferenceNumber the SDK reference number.
 * @property sdkEphemeralPublicKey the SDK ephemeral public key as JWK JSON.
 * @property messageVersion the protocol version.
 */
data class AuthenticationRequestParameters(
    val deviceData: String,
    val sdkTransactionId: String,
    val sdkAppId: String,
    val sdkReferenceNumber: String,
    val sdkEphemeralPublicKey: String,
    val messageVersion: String
)
