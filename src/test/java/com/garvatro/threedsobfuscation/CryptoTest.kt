/*
 * Checks the SDK's crypto classes against DsKeys, which holds the DS key pairs and a root
 * certificate, and against an ACS key made for each test instance. One test verifies ACS signed
 * content with AcsSignedContentVerifier against the right root, against a foreign root and with a
 * swapped signature. Another encrypts a CReq and decrypts CRes messages with the channel key
 * derived from the SDK ephemeral key and the ACS key. The last encrypts device data to each DS key
 * type. The stub helpers decryptChannel, encryptChannel and decryptDeviceData play the other side.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.sessions.data.mapper.KeyMapper
import com.garvatro.threeds.sessions.domain.model.SessionErrorCode
import com.garvatro.threeds.sessions.domain.model.SessionsResult
import com.garvatro.threeds.stubs.DsKeys
import com.garvatro.threeds.stubs.DsKeyType
import com.garvatro.threeds.stubs.SDK_REFERENCE_NUMBER
import com.garvatro.threeds.stubs.decryptChannel
import com.garvatro.threeds.stubs.encryptChannel
import com.google.gson.Gson
import com.nimbusds.jose.EncryptionMethod
import com.nimbusds.jose.JWEObject
import com.nimbusds.jose.jwk.Curve
import com.nimbusds.jose.jwk.gen.ECKeyGenerator
import org.bouncycastle.jce.provider.BouncyCastleProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The SDK's own crypto against a counterpart holding the DS, CA and ACS keys (made for each test). */
@RunWith(RobolectricTestRunner::class)
class CryptoTest {
    private val provider = BouncyCastleProvider()
    private val keys = DsKeys()
    private val sdkKey = EphemeralKeyGenerator(provider).generateEphemeralKey()
    private val acsKey = ECKeyGenerator(Curve.P_256).generate()
    private val verifier = AcsSignedContentVerifier(AcsSignatureVerifier(provider, PkixParamsFactory(provider)), Gson())

    /**
     * Turns base64 certificates into X509 roots for the trust check.
     */
    private fun roots(vararg base64: String) = KeyMapper().toX509Certificates(base64.toList())

    /**
     * Throws ClassCastException on a Success, so an input accepted by mistake fails the test.
     */
    private fun failureCode(result: SessionsResult<*>) = ((result as SessionsResult.Failure).error.sdkErrorCode)

    @Test
    fun `ACS signed content verifies against its DS root and is refused otherwise`() {
        val jws = keys.signAcsContent("https://localhost/acs/1", acsKey, sdkKey)

        val acs = (verifier.parseSignedContents(jws, "acs-1", roots(keys.rootCertificateBase64)) as SessionsResult.Success).result.single()
        assertEquals("https://localhost/acs/1", acs.url)
        assertEquals(acsKey.toECPublicKey(), acs.publicKey)

        assertEquals(SessionErrorCode.E3509_ACS_Public_key_validation_failed,
            failureCode(verifier.parseSignedContents(jws, "acs-1", roots(DsKeys().rootCertificateBase64))))

        // A compact JWS is header.payload.signature. Keeping the first two parts and taking the
        // signature from content signed for acs/2 leaves a signature that does not match the
        // payload.
        val parts = jws.split(".")
        val otherSignature = keys.signAcsContent("https://localhost/acs/2", acsKey, sdkKey).split(".")[2]
        assertEquals(SessionErrorCode.E3518_ACS_Signed_content_validation_failed,
            failureCode(verifier.parseSignedContents("${parts[0]}.${parts[1]}.$otherSignature", "acs-1", roots(keys.rootCertificateBase64))))
    }

    @Test
    fun `CReq and CRes are encrypted with the channel key that both sides derive`() {
        // The ACS transaction id acs-trans is expected below as the JWE key id.
        val params = AcsChannelDataParams(acsKey.toECPublicKey(), ECEphemeralKey(sdkKey), SDK_REFERENCE_NUMBER, "acs-trans", 0, provider)
        val creq = """{"messageType":"CReq","sdkCounterStoA":"000"}"""

        val jwe = CryptoParamsFactory().createDirectJweEncrypter(params).transform(creq)
        assertEquals(creq, decryptChannel(jwe, sdkKey.toECPublicKey(), acsKey.toECPrivateKey(), SDK_REFERENCE_NUMBER))
        assertEquals("acs-trans", JWEObject.parse(jwe).header.keyID)

        val cres = """{"messageType":"CRes","acsCounterAtoS":"000"}"""
        // The CRes must decrypt under both content encryptions, CBC with HMAC and GCM.
        for (enc in listOf(EncryptionMethod.A128CBC_HS256, EncryptionMethod.A128GCM)) {
            val answer = encryptChannel(cres, enc, "acs-trans", sdkKey.toECPublicKey(), acsKey.toECPrivateKey(), SDK_REFERENCE_NUMBER)
            assertEquals(cres, JweDecryptAction(CryptoParamsFactory().createContentKeyDeriver(params), JWEObject.parse(answer)).invoke())
        }
    }

    @Test
    fun `device data encrypted to an EC or RSA DS key is read by the key's holder`() {
        val deviceData = """{"DV":"1.7","DD":{"C001":"Android"}}"""
        // Each DS key type gets its own fresh SDK ephemeral key.
        for (type in DsKeyType.values()) {
            val dsKey = KeyMapper().toDsPublicKey(keys.dsPublicKeyBase64(type))
            val params = DsChannelDataParams(dsKey, ECEphemeralKey(EphemeralKeyGenerator(provider).generateEphemeralKey()), keys.dsId, provider)
            val jwe = CryptoParamsFactory().createChannelDataEncryptor(params).transform(deviceData)
            assertEquals(deviceData, keys.decryptDeviceData(jwe))
            // A compact JWE has five parts, so it contains four dots.
            assertTrue(jwe.count { it == '.' } == 4)
        }
    }
}
