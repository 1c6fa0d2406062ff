/*
 * Feeds a full sessions JSON through the Gson and sessionMapper from SessionConfig and checks the
 * mapped Session. This includes the ACS data read from the signed content made with DsKeys.
 * sessionJson builds the body with real keys and signed content, and its dsPublic parameter lets a
 * test put a bad value into that one field. map wraps the parsed DTO in a Success with status 200
 * and empty headers before mapping it. The same Gson then writes a ChannelDataDTO, whose enum
 * values must come out in lower case.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.data.acs.ThreeDSRequestorAppURLInd
import com.garvatro.threeds.sessions.Environment
import com.garvatro.threeds.sessions.data.model.ChannelDataDTO
import com.garvatro.threeds.sessions.data.model.ChannelTypeDTO
import com.garvatro.threeds.sessions.data.model.SdkInterfaceTypeDTO
import com.garvatro.threeds.sessions.data.model.SdkUiElementDTO
import com.garvatro.threeds.sessions.data.model.SessionDetailsDTO
import com.garvatro.threeds.sessions.domain.model.ProtocolVersion
import com.garvatro.threeds.sessions.domain.model.Session
import com.garvatro.threeds.sessions.domain.model.SessionErrorCode
import com.garvatro.threeds.sessions.domain.model.SessionLinks
import com.garvatro.threeds.sessions.domain.model.SessionNextAction
import com.garvatro.threeds.sessions.domain.model.SessionsResult
import com.garvatro.threeds.stubs.DsKeys
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.nimbusds.jose.jwk.Curve
import com.nimbusds.jose.jwk.gen.ECKeyGenerator
import com.nimbusds.jose.util.Base64
import com.nimbusds.jose.util.Base64URL
import okhttp3.Headers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.UUID

/** The sessions JSON through the SDK's own Gson (SessionConfig) and SessionMapper. */
@RunWith(RobolectricTestRunner::class)
class SessionModelTest {
    private val keys = DsKeys()
    private val acsKey = ECKeyGenerator(Curve.P_256).generate()
    private val sdkKey = ECKeyGenerator(Curve.P_256).generate()
    private val config = SessionConfig(Environment.SANDBOX, listOf(ProtocolVersion("2.2.0")), "test-agent")

    /**
     * encoded_ares is base64url JSON holding one Bridging extension whose addData sets
     * threeDSRequestorAppURLInd to Y; the mapper has to read it from there.
     */
    private fun sessionJson(dsPublic: String = keys.dsPublicKeyBase64()) = """
        {"id":"sid_1","transaction_id":"tds-1","scheme":"visa","status":"challenged","status_reason":null,
         "protocol_version":"2.2.0","next_actions":["challenge_cardholder"],
         "certificates":{"ds_public":"$dsPublic","ca_public":"${keys.rootCertificateBase64}"},
         "ds":{"ds_id":"A000000003","transaction_id":"ds-1"},
         "acs":{"reference_number":"ACS_REF_1","transaction_id":"acs-1",
                "signed_content":"${keys.signAcsContent("https://localhost/acs/1", acsKey, sdkKey)}",
                "interface":"native_ui","ui_template":"text"},
         "response_code":null,"pareq":"PAREQ",
         "_links":{"acs_url":{"href":"https://localhost/acs1"},"term_url":{"href":"https://localhost/term"}},
         "encoded_ares":"${Base64URL.encode("""{"messageExtension":[{"name":"Bridging","id":"A000000802-004","criticalityIndicator":false,"data":{"addData":{"threeDSRequestorAppURLInd":"Y"}}}]}""")}"}
    """.trimIndent()

    /**
     * Code 200 and no headers give the mapper the shape of a good HTTP response.
     */
    private fun map(json: String) =
        config.sessionMapper(Success(config.gson.fromJson(json, SessionDetailsDTO::class.java), 200, Headers.headersOf()))

    @Test
    fun `session JSON maps to a verified Session and channel data is written in lower case`() {
        val session = (map(sessionJson()) as SessionsResult.Success<Session>).result

        assertEquals(listOf(SessionNextAction.CHALLENGE_CARDHOLDER), session.nextActions)
        assertEquals(ProtocolVersion("2.2.0"), session.protocolVersion)
        // ds_public holds the DS key in base64; mapping turns it into this EC public key.
        assertEquals(keys.dsEcKey.toECPublicKey(), session.dsPublicKey)
        assertEquals("A000000003", session.ds!!.directoryServerId)
        assertEquals("ds-1", session.ds!!.transactionId)
        // The ACS URL and key come from the verified signed content, not from _links.
        assertEquals("https://localhost/acs/1", session.acs!!.url)
        assertEquals(acsKey.toECPublicKey(), session.acs!!.publicKey)
        assertEquals(SessionLinks("https://localhost/acs1", "https://localhost/term"), session.links)
        assertEquals("PAREQ", session.paReq)
        // The Y inside encoded_ares maps to SUPPORTED.
        assertEquals(ThreeDSRequestorAppURLInd.SUPPORTED, session.threeDSRequestorAppURLInd)

        // Only the enum fields and the key are read back below.
        val channelData = ChannelDataDTO(
            ChannelTypeDTO.APP, UUID.randomUUID(), 15, JsonParser.parseString(sdkKey.toPublicJWK().toJSONString()).asJsonObject,
            "ref", "jwe", UUID.randomUUID(), SdkInterfaceTypeDTO.BOTH, SdkUiElementDTO.values().toList(),
        )
        val written = config.gson.toJsonTree(channelData) as JsonObject
        assertEquals("app", written["channel"].asString)
        assertEquals("both", written["sdk_interface_type"].asString)
        // Each SdkUiElementDTO value is written as its lower-case name, in declaration order.
        assertEquals(listOf("text", "single_select", "multi_select", "oob", "html_other"), written["sdk_ui_elements"].asJsonArray.map { it.asString })
        // The ephemeral key is written as a nested JWK object, not as a string.
        assertEquals("EC", written["sdk_ephem_pub_key"].asJsonObject["kty"].asString)
    }

    @Test
    fun `a ds_public that is no JWK fails the mapping with E3511`() {
        // ds_public here is base64 of plain text, so parsing it as a JWK fails.
        val failure = map(sessionJson(dsPublic = Base64.encode("not a jwk").toString())) as SessionsResult.Failure
        assertEquals(SessionErrorCode.E3511_Malformed_DS_certificate, failure.error.sdkErrorCode)
    }
}
