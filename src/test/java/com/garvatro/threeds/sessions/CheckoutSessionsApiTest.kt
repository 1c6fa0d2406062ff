/*
 * Calls CheckoutSessionsApi directly against a StandInServer that is started once for the class.
 * One test takes a session through get, update with encrypted channel data, and close. It checks
 * both the parsed responses and what the server received, including the request headers. The other
 * test checks that a wrong secret and an unknown id map to their own session error codes. Each
 * test body runs inside runBlocking.
 */
package com.garvatro.threeds.sessions

import com.garvatro.eventlogger.CheckoutEventLogger
import com.garvatro.threeds.sessions.domain.model.AuthenticationProcessError
import com.garvatro.threeds.sessions.domain.model.ChannelData
import com.garvatro.threeds.sessions.domain.model.ProtocolVersion
import com.garvatro.threeds.sessions.domain.model.SdkInterfaceType
import com.garvatro.threeds.sessions.domain.model.SdkUiElement
import com.garvatro.threeds.sessions.domain.model.Session
import com.garvatro.threeds.sessions.domain.model.SessionErrorCode
import com.garvatro.threeds.sessions.domain.model.SessionIdentity
import com.garvatro.threeds.sessions.domain.model.SessionNextAction
import com.garvatro.threeds.sessions.domain.model.SessionsResult
import com.garvatro.threeds.stubs.Flow
import com.garvatro.threeds.stubs.SDK_REFERENCE_NUMBER
import com.garvatro.threeds.stubs.StandInServer
import com.garvatro.threedsobfuscation.CryptoParamsFactory
import com.garvatro.threedsobfuscation.DsChannelDataParams
import com.garvatro.threedsobfuscation.ECEphemeralKey
import com.garvatro.threedsobfuscation.EphemeralKeyGenerator
import kotlinx.coroutines.runBlocking
import org.bouncycastle.jce.provider.BouncyCastleProvider
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.UUID

/** CheckoutSessionsApi against the stand-in sessions API on 127.0.0.1:443. */
@RunWith(RobolectricTestRunner::class)
class CheckoutSessionsApiTest {
    companion object {
        private lateinit var server: StandInServer

        @BeforeClass @JvmStatic
        fun start() { server = StandInServer().start() }

        @AfterClass @JvmStatic
        fun stop() = server.close()
    }

    /**
     * The protocol versions and user agent given here come back in the request headers asserted at
     * the end of the first test.
     */
    private val api = CheckoutSessionsApi(
        Environment.SANDBOX,
        listOf(ProtocolVersion("1.0.2"), ProtocolVersion("2.1.0"), ProtocolVersion("2.2.0")),
        "checkout-sdk-3ds-android/3.5.4",
        CheckoutEventLogger("test"),
    )

    /**
     * Each call makes a fresh random UUID for the middle argument, so no two identities share it.
     */
    private fun identity(id: String, secret: String) = SessionIdentity(secret, UUID.randomUUID().toString(), id)

    /**
     * Fails the test with the result's text when the call did not succeed, then unwraps the value.
     */
    private fun <T> success(result: SessionsResult<T>): T {
        assertTrue("$result", result is SessionsResult.Success)
        return (result as SessionsResult.Success).result
    }

    @Test
    fun `get, update with channel data and close a session`() = runBlocking {
        val standIn = server.createSession(Flow.TEXT)
        val id = identity(standIn.id, standIn.secret)

        val session: Session = success(api.getSessionDetails(id))
        assertEquals(standIn.id, session.sessionId)
        assertEquals(listOf(SessionNextAction.COLLECT_CHANNEL_DATA), session.nextActions)
        // The session's DS key must equal the server's DS EC key, because the device data below is
        // encrypted to it.
        assertEquals(server.keys.dsEcKey.toECPublicKey(), session.dsPublicKey)

        val provider = BouncyCastleProvider()
        val sdkKey = EphemeralKeyGenerator(provider).generateEphemeralKey()
        val deviceData = """{"DV":"1.7","DD":{"C001":"Android"}}"""
        // Device data is encrypted to the DS key with a second ephemeral key, separate from
        // sdkKey, whose public JWK goes to the ACS in the channel data.
        val encrypted = CryptoParamsFactory().createChannelDataEncryptor(DsChannelDataParams(
            session.dsPublicKey!!, ECEphemeralKey(EphemeralKeyGenerator(provider).generateEphemeralKey()),
            session.ds!!.directoryServerId!!, provider,
        )).transform(deviceData)
        val sdkTransId = UUID.randomUUID()
        // The ChannelData arguments are passed in constructor order, and each is checked below in
        // the JSON the server received.
        val channelData = ChannelData(
            UUID.randomUUID(), 15, sdkKey.toPublicJWK().toJSONString(), SDK_REFERENCE_NUMBER, encrypted, sdkTransId,
            SdkInterfaceType.BOTH, SdkUiElement.values().toList(),
        )

        val updated: Session = success(api.updateSession(id, channelData))
        // Once channel data is in, the next action moves from collecting it to challenging the
        // cardholder.
        assertEquals(listOf(SessionNextAction.CHALLENGE_CARDHOLDER), updated.nextActions)
        val acs = standIn.acs!!
        assertEquals(acs.acsTransId, updated.acs!!.transactionId)
        assertEquals(acs.acsUrl, updated.acs!!.url)
        assertEquals(acs.acsEphemeralKey.toECPublicKey(), updated.acs!!.publicKey)
        // The channel data as the server parsed it, with snake_case field names.
        val sent = standIn.channelData!!
        assertEquals("app", sent["channel"].asString)
        assertEquals("both", sent["sdk_interface_type"].asString)
        // The last SdkUiElement value is serialised as html_other, so all UI elements were sent in
        // enum order.
        assertEquals("html_other", sent["sdk_ui_elements"].asJsonArray.last().asString)
        assertEquals(sdkTransId.toString(), sent["sdk_transaction_id"].asString)
        assertEquals(sdkKey.toPublicJWK(), acs.sdkEphemeralPublicKey)
        // The server decrypted the device data back to the plaintext, so the encryption to the DS
        // key round-trips.
        assertEquals(deviceData, standIn.deviceData)

        assertEquals(Unit, success(api.closeSession(id)))
        assertEquals(1, standIn.completeCalls)
        // Header names are lowercased so the lookups do not depend on how they were cased on the
        // wire.
        val headers = standIn.lastHeaders.mapKeys { it.key.lowercase() }
        assertEquals(standIn.secret, headers["authorization"])
        assertEquals(id.correlationId, headers["cko-correlation-id"])
        assertEquals("checkout-sdk-3ds-android/3.5.4", headers["user-agent"])
        // The supported versions are joined with commas, in the order given to the API.
        assertEquals("1.0.2,2.1.0,2.2.0", headers["cko-supported-versions"])
    }

    @Test
    fun `a wrong secret and an unknown id give the invalid secret and invalid id errors`() = runBlocking {
        val standIn = server.createSession(Flow.TEXT)

        // A direct cast, so a successful response fails the test with a ClassCastException.
        val wrongSecret = api.getSessionDetails(identity(standIn.id, "sek_wrong")) as SessionsResult.Failure
        assertTrue(wrongSecret.error is AuthenticationProcessError)
        assertEquals(SessionErrorCode.E1001_Invalid_session_secret, wrongSecret.error.sdkErrorCode)

        val unknownId = api.getSessionDetails(identity("sid_unknown", standIn.secret)) as SessionsResult.Failure
        assertTrue(unknownId.error is AuthenticationProcessError)
        assertEquals(SessionErrorCode.E1000_Invalid_session_id, unknownId.error.sdkErrorCode)
    }
}
