/*
 * STAND-IN, not the real service. State kept by the local stand-in for the sessions API and the card
 * issuer's ACS: the scenario a test picks, each session and each ACS transaction, and what they
 * received, so tests can assert on it.
 */
package com.garvatro.threeds.stubs

import com.google.gson.JsonObject
import com.nimbusds.jose.EncryptionMethod
import com.nimbusds.jose.jwk.ECKey
import java.util.concurrent.CopyOnWriteArrayList

/** Which flow a session or ACS transaction takes. */
enum class Flow { FRICTIONLESS, TEXT, SINGLE_SELECT, MULTI_SELECT, OOB, HTML, THREEDS1 }

/** A fault the stand-in ACS puts into its answer to one CReq (see [Scenario.faultAtCReq]). */
enum class AcsFault { NONE, ERRO, WRONG_COUNTER, WRONG_ACS_TRANS_ID }

enum class DsKeyType { EC, RSA }

/**
 * What a test chooses. The answers themselves are computed from the requests and this state.
 *
 * @param answer the right answer: OTP for TEXT and HTML (form field `otp`), the key for SINGLE_SELECT,
 *   keys joined by "," for MULTI_SELECT (order free)
 * @param transStatus frictionless `response_code`, and the transStatus of a right answer / OOB continue
 * @param attempts answers allowed; a wrong last one ends with transStatus "N"
 * @param whitelisting adds whitelistingInfoText to native screens (2.2.0 only)
 * @param threeDS1Status the status the 3DS1 term page reports ("approved", "attempted", "unavailable",
 *   "declined" …), or "error" for the error shape
 * @param bridgingAppUrlInd adds `encoded_ares` with the Bridging threeDSRequestorAppURLInd "Y"
 */
data class Scenario(
    val flow: Flow = Flow.TEXT,
    val protocolVersion: String = if (flow == Flow.THREEDS1) "1.0.2" else "2.2.0",
    val scheme: String = "visa",
    val answer: String = when (flow) {
        Flow.SINGLE_SELECT -> "1"
        Flow.MULTI_SELECT -> "1,3"
        else -> "1234"
    },
    val transStatus: String = "Y",
    val attempts: Int = 1,
    val whitelisting: Boolean = false,
    val fault: AcsFault = AcsFault.NONE,
    val faultAtCReq: Int = 0,
    val dsKeyType: DsKeyType = DsKeyType.EC,
    val cresEncryption: EncryptionMethod = EncryptionMethod.A128CBC_HS256,
    val images: Boolean = true,
    val selectOptions: List<Pair<String, String>> = listOf(
        "1" to "Mobile ending in 34",
        "2" to "Email j***@example.com",
        "3" to "Landline ending in 78",
    ),
    val threeDS1Status: String = "approved",
    val bridgingAppUrlInd: Boolean = false,
)

/** One session of the stand-in sessions API. */
class StandInSession internal constructor(val id: String, val secret: String, val scenario: Scenario) {
    /** threeDSServerTransID (and the 3DS1 MD / result transaction_id). */
    val transactionId: String = uuid()
    val dsTransactionId: String = uuid()
    val is3ds1: Boolean get() = scenario.protocolVersion == "1.0.2"

    /** The next action the sessions API reports now. */
    @Volatile var nextAction: String = if (is3ds1) "redirect_cardholder" else "collect_channel_data"
        internal set
    @Volatile var responseCode: String? = null
        internal set

    /** The channel data JSON of the last PUT collect-data, and its decrypted device data. */
    @Volatile var channelData: JsonObject? = null
        internal set
    @Volatile var deviceData: String? = null
        internal set

    /** The ACS transaction made after collect-data (3DS2 challenge). */
    @Volatile var acs: AcsTransaction? = null
        internal set

    /** PaReq handed out for 3DS1. */
    val pareq: String by lazy { threeDS1PaReq(this) }

    /** The message the 3DS1 term page sent (null until it was reached). */
    @Volatile var threeDS1Result: String? = null
        internal set

    /** Number of POST /complete calls. */
    @Volatile var completeCalls: Int = 0
        internal set
    val completed: Boolean get() = completeCalls > 0

    /** "METHOD /path" of each sessions API call, and the headers of the last one. */
    val calls: MutableList<String> = CopyOnWriteArrayList()
    @Volatile var lastHeaders: Map<String, String> = emptyMap()
        internal set

    val status: String
        get() = when (nextAction) {
            "collect_channel_data" -> "pending"
            "complete" -> statusOf(responseCode)
            else -> "challenged"
        }
}

/** One ACS transaction (3DS2 challenge), from a session or registered for the standalone SDK. */
class AcsTransaction internal constructor(
    val acsTransId: String,
    val threeDSServerTransId: String,
    val dsTransId: String?,
    val messageVersion: String,
    val scenario: Scenario,
    val sdkEphemeralPublicKey: ECKey,
    val sdkReferenceNumber: String,
    sdkTransId: String?,
    val acsUrl: String,
    internal val session: StandInSession?,
) {
    val referenceNumber: String = ACS_REFERENCE_NUMBER
    val acsEphemeralKey: ECKey = newEcKey()
    lateinit var signedContent: String
        internal set

    /** sdkTransID: from the channel data, or the first CReq's when registered without one. */
    @Volatile var sdkTransId: String? = sdkTransId
        internal set

    /** Decrypted CReq JSON, in order received. */
    val creqs: MutableList<String> = CopyOnWriteArrayList()
    val lastCReq: String? get() = creqs.lastOrNull()

    /** Plaintext JSON of each answer sent (CRes or Erro), in order. */
    val answers: MutableList<String> = CopyOnWriteArrayList()

    /** Erro messages the SDK posted to the ACS. */
    val errorsReceived: MutableList<String> = CopyOnWriteArrayList()

    /** Device data decrypted from a standalone registration (if given). */
    @Volatile var deviceData: String? = null
        internal set

    /** Final transStatus once a CRes completed the challenge. */
    @Volatile var transStatus: String? = null
        internal set
    val completed: Boolean get() = transStatus != null
    @Volatile var cancelled: Boolean = false
        internal set
    @Volatile var resends: Int = 0
        internal set
    @Volatile var wrongAnswers: Int = 0
        internal set
    /** Last whitelistingDataEntry received ("Y"/"N"). */
    @Volatile var whitelistingDataEntry: String? = null
        internal set

    internal var acsCounterAtoS = 0
}

/** What a 3DS server would hand the standalone SDK from the ARes (plus the DS data for its config). */
data class AresData(
    val threeDSServerTransID: String,
    val acsTransID: String,
    val acsRefNumber: String,
    val acsSignedContent: String,
    val dsTransID: String,
    val transStatus: String,
    val messageVersion: String,
    val directoryServerID: String,
    val directoryServerPublicKey: String,
    val directoryServerRootCertificate: String,
)

const val ACS_REFERENCE_NUMBER = "3DS_LOA_ACS_STANDIN_020200_00001"

internal fun uuid(): String = java.util.UUID.randomUUID().toString()

internal fun statusOf(transStatus: String?): String = when (transStatus) {
    "Y" -> "approved"
    "A" -> "attempted"
    "U" -> "unavailable"
    "R" -> "rejected"
    else -> "declined"
}
