/*
 * STAND-IN, not the real services: starts the local stand-in server (sessions API, issuer ACS, image
 * host) and prints what a person needs to point the SDK or the example at it. With "--self-check" it
 * plays the SDK's side of each flow against itself over HTTPS and prints what it got.
 *
 * Usage: StandInServerMainKt [port] [--self-check]
 * JVM settings: -Djdk.net.hosts.file=<file> and -Djavax.net.ssl.trustStore=<path> (see StandInServer).
 */
package com.garvatro.threeds.stubs

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.nimbusds.jose.EncryptionMethod
import com.nimbusds.jose.JWEAlgorithm
import com.nimbusds.jose.JWEHeader
import com.nimbusds.jose.JWEObject
import com.nimbusds.jose.JWSObject
import com.nimbusds.jose.Payload
import com.nimbusds.jose.crypto.ECDSAVerifier
import com.nimbusds.jose.crypto.RSAEncrypter
import com.nimbusds.jose.crypto.impl.AAD
import com.nimbusds.jose.crypto.impl.AESCBC
import com.nimbusds.jose.jwk.ECKey
import com.nimbusds.jose.jwk.JWK
import com.nimbusds.jose.util.Base64
import com.nimbusds.jose.util.Base64URL
import okhttp3.ConnectionSpec
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.security.interfaces.ECPublicKey

fun main(args: Array<String>) {
    val port = args.firstNotNullOfOrNull { it.toIntOrNull() } ?: 443
    val server = StandInServer(port, requireLoopbackSessionsHost = port == 443 && "--self-check" !in args).start()
    if ("--self-check" in args) {
        try {
            StandInSelfCheck(server).runAll()
        } finally {
            server.close()
        }
        return
    }
    println("Stand-in server (NOT the real services) on 127.0.0.1:$port")
    println("  sessions API:     ${server.sessionsUrl}   handed-out URLs: ${server.baseUrl}")
    println("  trust store:      ${server.trustStorePath} (password: ${server.trustStorePassword ?: "none"})")
    println("  DS id:            ${server.keys.dsId}")
    println("  DS public (EC):   ${server.keys.dsPublicKeyBase64()}")
    println("  DS root (Base64): ${server.keys.rootCertificateBase64}")
    for (flow in Flow.values()) {
        val s = server.createSession(flow)
        println("  session %-14s id=%s secret=%s version=%s".format(flow, s.id, s.secret, s.scenario.protocolVersion))
    }
    Runtime.getRuntime().addShutdownHook(Thread { server.close() })
    Thread.currentThread().join()
}

/** Plays the SDK's side of the wire against the stand-in (checks only the stand-in itself). */
class StandInSelfCheck(private val server: StandInServer) {
    private val client = OkHttpClient.Builder()
        .sslSocketFactory(StandInTls.clientHandshake.sslSocketFactory(), StandInTls.clientHandshake.trustManager).build()
    private val base = server.baseUrl

    fun runAll() {
        println("frictionless: " + sessionFlow(Scenario(Flow.FRICTIONLESS), emptyList()))
        println("text right:   " + sessionFlow(Scenario(Flow.TEXT), listOf("challengeDataEntry" to "1234")))
        println("text wrong:   " + sessionFlow(Scenario(Flow.TEXT, protocolVersion = "2.1.0"), listOf("challengeDataEntry" to "0000")))
        println("multi:        " + sessionFlow(Scenario(Flow.MULTI_SELECT, whitelisting = true), listOf("challengeDataEntry" to "3,1")))
        println("oob + resend: " + sessionFlow(Scenario(Flow.OOB), listOf("resendChallenge" to "Y", "oobContinue" to true)))
        println("html gcm:     " + sessionFlow(Scenario(Flow.HTML, cresEncryption = EncryptionMethod.A128GCM), listOf("challengeHTMLDataEntry" to "otp=1234")))
        println("rsa + cancel: " + sessionFlow(Scenario(Flow.SINGLE_SELECT, dsKeyType = DsKeyType.RSA), listOf("challengeCancel" to "01")))
        println("erro fault:   " + sessionFlow(Scenario(Flow.TEXT, fault = AcsFault.ERRO), emptyList()))
        println("bad counter:  " + sessionFlow(Scenario(Flow.TEXT, fault = AcsFault.WRONG_COUNTER), emptyList()))
        val s = server.createSession(Scenario(Flow.TEXT))
        println("bad secret:   " + call(Request.Builder().url("$base/sessions/${s.id}").header("Authorization", "nope").build()).first)
        println("unknown id:   " + call(Request.Builder().url("$base/sessions/sid_x").header("Authorization", "x").build()))
        println("3ds1:         " + threeDS1())
        println("standalone:   " + standalone())
        val img = client.newCall(Request.Builder().url("$base/images/issuer-high.png").build()).execute().use { it.code to it.body!!.bytes().size }
        println("image:        $img")
        // The SDK's clients: JVM default trust (the written trust store), RESTRICTED_TLS / MODERN_TLS only.
        for ((name, spec) in listOf("RESTRICTED_TLS" to ConnectionSpec.RESTRICTED_TLS, "MODERN_TLS" to ConnectionSpec.MODERN_TLS)) {
            val sdkLike = OkHttpClient.Builder().connectionSpecs(listOf(spec)).build()
            val r = sdkLike.newCall(Request.Builder().url("$base/images/psImage-medium.png").build()).execute()
            println("default trust, $name: ${r.code} ${r.handshake?.tlsVersion} ${r.handshake?.cipherSuite} ${r.protocol}")
            r.close()
        }
    }

    private fun call(request: Request) = client.newCall(request).execute().use { it.code to it.body!!.string() }

    private fun get(s: StandInSession) = call(Request.Builder().url("$base/sessions/${s.id}").header("Authorization", s.secret).build())

    /** GET, PUT collect-data, then CReqs (first empty, then each of [steps]), then POST complete. */
    private fun sessionFlow(scenario: Scenario, steps: List<Pair<String, Any>>): String {
        val s = server.createSession(scenario)
        val first = JsonParser.parseString(get(s).second).asJsonObject
        check(first["next_actions"].asJsonArray[0].asString == "collect_channel_data")
        val dsKey = JWK.parse(String(Base64(first["certificates"].asJsonObject["ds_public"].asString).decode()))
        val dsId = first["ds"].asJsonObject["ds_id"].asString
        val sdkKey = newEcKey()
        val sdkTransId = uuid()
        val channel = JsonObject().apply {
            addProperty("channel", "app"); addProperty("sdk_app_id", uuid()); addProperty("sdk_max_timeout", 15)
            add("sdk_ephem_pub_key", JsonParser.parseString(sdkKey.toPublicJWK().toJSONString()))
            addProperty("sdk_reference_number", SDK_REFERENCE_NUMBER)
            addProperty("sdk_encrypted_data", encryptDeviceData("""{"DV":"1.7","DD":{"C001":"Android"},"DPNA":{},"SW":[]}""", dsKey, dsId))
            addProperty("sdk_transaction_id", sdkTransId); addProperty("sdk_interface_type", "both")
        }
        val put = call(Request.Builder().url("$base/sessions/${s.id}/collect-data").header("Authorization", s.secret)
            .put(channel.toString().toRequestBody("application/json;charset=utf-8".toMediaType())).build())
        val afterPut = JsonParser.parseString(put.second).asJsonObject
        check(s.deviceData!!.contains("C001")) { "device data not decrypted" }
        val result = StringBuilder(afterPut["next_actions"].asJsonArray[0].asString)
        if (afterPut.has("acs")) {
            val acs = afterPut["acs"].asJsonObject
            val (acsUrl, acsKey) = verifySignedContent(acs["signed_content"].asString, afterPut["certificates"].asJsonObject["ca_public"].asString)
            val ids = Triple(afterPut["transaction_id"].asString, acs["transaction_id"].asString, sdkTransId)
            val all = listOf<Pair<String, Any>?>(null) + steps
            all.forEachIndexed { i, step ->
                val creq = JsonObject().apply {
                    addProperty("messageType", "CReq"); addProperty("messageVersion", scenario.protocolVersion)
                    addProperty("threeDSServerTransID", ids.first); addProperty("acsTransID", ids.second)
                    addProperty("sdkTransID", ids.third); addProperty("sdkCounterStoA", counter(i))
                    step?.let { (k, v) -> if (v is Boolean) addProperty(k, v) else addProperty(k, v.toString()) }
                }
                val body = encryptChannel(creq.toString(), EncryptionMethod.A128CBC_HS256, ids.second, acsKey, sdkKey.toECPrivateKey(), SDK_REFERENCE_NUMBER)
                val answer = call(Request.Builder().url(acsUrl).post(body.toRequestBody("application/jose;charset=UTF-8".toMediaType())).build()).second
                val plain = if (answer.startsWith("{")) answer else decryptChannel(answer, acsKey, sdkKey.toECPrivateKey(), SDK_REFERENCE_NUMBER)
                val cres = JsonParser.parseString(plain).asJsonObject
                result.append(" | ").append(listOf("messageType", "acsCounterAtoS", "acsUiType", "challengeCompletionInd", "transStatus", "errorCode")
                    .mapNotNull { k -> cres.str(k)?.let { "$k=$it" } }.joinToString(","))
            }
            result.append(" | session GET: ").append(JsonParser.parseString(get(s).second).asJsonObject.let { "${it["next_actions"]} ${it.str("response_code")}" })
        } else {
            result.append(" response_code=").append(afterPut.str("response_code"))
        }
        call(Request.Builder().url("$base/sessions/${s.id}/complete").header("Authorization", s.secret).post(ByteArray(0).toRequestBody()).build())
        return result.append(" | completed=").append(s.completed).toString()
    }

    private fun verifySignedContent(jws: String, rootB64: String): Pair<String, ECPublicKey> {
        val obj = JWSObject.parse(jws)
        val cf = CertificateFactory.getInstance("X.509")
        val leaf = cf.generateCertificate(obj.header.x509CertChain[0].decode().inputStream()) as X509Certificate
        val root = cf.generateCertificate(Base64(rootB64).decode().inputStream()) as X509Certificate
        leaf.verify(root.publicKey)
        check(root.basicConstraints >= 0 && "2.5.29.19" in root.criticalExtensionOIDs) { "root is not a critical CA" }
        check(obj.verify(ECDSAVerifier(leaf.publicKey as ECPublicKey))) { "JWS signature" }
        check(!jws.endsWith("=") && !jws.contains('+') && !jws.contains('/')) { "padding" }
        val payload = obj.payload.toJSONObject()
        @Suppress("UNCHECKED_CAST")
        val key = ECKey.parse(payload["acsEphemPubKey"] as Map<String, Any>)
        return payload["acsURL"] as String to key.toECPublicKey()
    }

    /** Device data as the SDK encrypts it: ECDH-ES with its own KDF (PartyVInfo = DS id), or RSA-OAEP-256. */
    private fun encryptDeviceData(json: String, dsKey: JWK, dsId: String): String {
        if (dsKey !is ECKey) {
            return JWEObject(JWEHeader(JWEAlgorithm.RSA_OAEP_256, EncryptionMethod.A128CBC_HS256), Payload(json))
                .apply { encrypt(RSAEncrypter(dsKey.toRSAKey())) }.serialize()
        }
        val epk = newEcKey()
        val cek = concatKdf(dsKey.toECPublicKey(), epk.toECPrivateKey(), 256, dsId)
        val header = JWEHeader.Builder(JWEAlgorithm.ECDH_ES, EncryptionMethod.A128CBC_HS256).ephemeralPublicKey(epk.toPublicJWK()).build()
        val iv = ByteArray(16).also { java.security.SecureRandom().nextBytes(it) }
        val ct = AESCBC.encryptAuthenticated(cek, iv, json.toByteArray(), AAD.compute(header), null, null)
        return listOf(header.toBase64URL(), Base64URL(""), Base64URL.encode(iv), Base64URL.encode(ct.cipherText), Base64URL.encode(ct.authenticationTag))
            .joinToString(".")
    }

    private fun threeDS1(): String {
        val s = server.createSession(Scenario(Flow.THREEDS1))
        val sess = JsonParser.parseString(get(s).second).asJsonObject
        val links = sess["_links"].asJsonObject
        val form = FormBody.Builder().add("MD", sess["transaction_id"].asString).add("TermUrl", links["term_url"].asJsonObject["href"].asString)
            .add("PaReq", sess["pareq"].asString).build()
        val acsPage = call(Request.Builder().url(links["acs_url"].asJsonObject["href"].asString).post(form).build())
        val pares = Regex("name=\"PaRes\" value=\"([^\"]+)\"").find(acsPage.second)!!.groupValues[1]
        val term = call(Request.Builder().url("$base/term").post(FormBody.Builder().add("MD", s.transactionId).add("PaRes", pares).build()).build())
        check(term.second.contains(s.threeDS1Result!!.replace("'", "\\'"))) { "term page lacks the message" }
        return "${sess["next_actions"]} acs=${acsPage.first} term=${term.first} message=${s.threeDS1Result}"
    }

    private fun standalone(): String {
        val sdkKey = newEcKey()
        val ares = server.registerStandaloneTransaction(sdkKey.toPublicJWK().toJSONString(), Scenario(Flow.TEXT))
        val (acsUrl, _) = verifySignedContent(ares.acsSignedContent, ares.directoryServerRootCertificate)
        return "acsURL=$acsUrl ref=${ares.acsRefNumber} ds=${ares.directoryServerID}"
    }
}
