/*
 * Holds the mutable state of one 3DS authentication: identifiers fixed at construction, ACS values
 * and keys filled in later, and two message counters. createChallengeParameters and
 * createAuthenticationRequest read that state and throw InternalSdkException when a needed value
 * is missing, so the ACS fields, sdkKey and sessionActive must be set first. The counters change
 * only through the increment methods, which log each step.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.domain.model.AuthenticationChannelParameters
import com.garvatro.threeds.domain.model.ChallengeParameters
import com.garvatro.threeds.sessions.domain.model.ProtocolVersion
import com.garvatro.threeds.sessions.domain.model.SdkInterfaceType
import com.garvatro.threeds.sessions.domain.model.SdkUiElement
import com.garvatro.threeds.sessions.domain.model.SessionIdentity
import com.nimbusds.jose.jwk.ECKey
import java.security.Provider
import java.security.interfaces.ECPublicKey
import java.util.UUID

data class AuthenticationDetailsRepository(
    val sessionIdentity: SessionIdentity,
    val transactionId: UUID,
    val sdkAppId: UUID,
    val sdkReferenceNumber: String,
    val maxTimeoutMinutes: Int,
    var threeDsRequestorAppURL: String?
) {
    /**
     * Built once from the constructor values; it advertises interface type BOTH and every
     * SdkUiElement value.
     */
    val authenticationChannelParameters: AuthenticationChannelParameters = AuthenticationChannelParameters(
        transactionId = transactionId,
        sdkAppId = sdkAppId,
        sdkReferenceNumber = sdkReferenceNumber,
        maxTimeoutMinutes = maxTimeoutMinutes,
        sdkInterfaceType = SdkInterfaceType.BOTH,
        sdkUiElements = SdkUiElement.values().asList()
    )

    /**
     * Counts SDK-to-ACS messages; it goes into challenge parameters as is and into encryption
     * parameters truncated to a byte.
     */
    var sdkCounterStoA = 0
    var sdkCounterAtoS = 0
    var threeDsServerTransactionId: String? = null
    var messageVersion: ProtocolVersion? = null
    var acsTransactionId: String? = null
    var acsPublicKey: ECPublicKey? = null
    var dsTransactionId: String? = null
    var acsUrl: String? = null
    var sdkKey: ECKey? = null
    var sessionActive: Boolean = false

    fun requireEncryptionKey() {
        if (sdkKey == null) {
            throw InternalSdkException(InternalError4007.instance, "Encryption key is not available")
        }
    }

    /**
     * Checks run in order: session flag, then acsTransactionId; threeDsServerTransactionId and
     * messageVersion use !!, so a null there throws NullPointerException, not
     * InternalSdkException.
     */
    fun createChallengeParameters(): ChallengeParameters {
        if (!sessionActive) {
            throw InternalSdkException(InternalError4006.instance, "Session not available")
        }
        val currentAcsTransactionId = acsTransactionId ?: throw InternalSdkException(
            InternalError4014.instance,
            "AcsTransactionId is not available"
        )
        return ChallengeParameters(
            threeDsServerTransactionId = threeDsServerTransactionId!!,
            acsTransactionId = currentAcsTransactionId,
            messageVersion = messageVersion!!,
            sdkTransactionId = transactionId,
            sdkCounterStoA = sdkCounterStoA,
            threeDsRequestorAppURL = threeDsRequestorAppURL,
            dsTransactionId = dsTransactionId
        )
    }

    /**
     * Does not check sessionActive. ivParameter is sdkCounterStoA.toByte(), keeping only the low 8
     * bits: 200 gives -56 and 256 gives 0.
     */
    internal fun createAuthenticationRequest(encryptionProvider: Provider): AcsChannelDataParams {
        val currentAcsTransactionId = acsTransactionId ?: throw InternalSdkException(
            InternalError4014.instance,
            "AcsTransactionId is not available"
        )
        val currentAcsPublicKey = acsPublicKey ?: throw InternalSdkException(
            InternalError4009.instance,
            "AcsPublicKey is not available"
        )
        // Runs after the ACS checks, so a missing id or public key is reported before a missing
        // sdkKey, and sdkKey!! below then holds.
        requireEncryptionKey()
        return AcsChannelDataParams(
            publicKey = currentAcsPublicKey,
            ephemeralKey = ECEphemeralKey(sdkKey!!),
            agreementPartyVInfo = sdkReferenceNumber,
            keyId = currentAcsTransactionId,
            ivParameter = sdkCounterStoA.toByte(),
            encryptionProvider = encryptionProvider
        )
    }

    fun incrementSdkCounterStoA() {
        // Reads the old value first, so the log shows e.g. "3 -> 4" before the field is written.
        val previousSdkCounterStoA = sdkCounterStoA
        val nextSdkCounterStoA = previousSdkCounterStoA + 1
        ThreeDSEventLogger.logEvent("SdkCounter - StoA: $previousSdkCounterStoA -> $nextSdkCounterStoA")
        sdkCounterStoA = nextSdkCounterStoA
    }

    fun incrementSdkCounterAtoS() {
        val previousSdkCounterAtoS = sdkCounterAtoS
        val nextSdkCounterAtoS = previousSdkCounterAtoS + 1
        ThreeDSEventLogger.logEvent("SdkCounter - AtoS: $previousSdkCounterAtoS -> $nextSdkCounterAtoS")
        sdkCounterAtoS = nextSdkCounterAtoS
    }

    /**
     * False when messageVersion is null.
     */
    fun isProtocolVersionSupported() = messageVersion?.isNonDefaultVersion ?: false

    fun isProtocolVersionMatch() = messageVersion == ProtocolVersions.protocolV102

    /**
     * Key objects are logged only by hashCode, null shown as "null"; with no "|" markers,
     * trimMargin keeps each line's indentation.
     */
    fun logPciDiagnostics(location: String) {
        ThreeDSEventLogger.logEvent(
            """PCI-2.2: $location
            SDK Key HASH=${sdkKey?.hashCode()}
            threeDsServerTransactionId=$threeDsServerTransactionId
            dsTransactionId=$dsTransactionId
            acsTransactionId=$acsTransactionId
            acsPublicKey HASH=${acsPublicKey?.hashCode()}
            acsUrl=$acsUrl
            messageVersion=$messageVersion
            """.trimMargin()
        )
    }
}
