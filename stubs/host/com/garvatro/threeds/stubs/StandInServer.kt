/*
 * STAND-IN, not the real services: one local HTTPS server (OkHttp MockWebServer with a Dispatcher)
 * standing in for the sessions API (api.sandbox.garvatro.com), the card issuer's ACS (3DS2 CReq/CRes
 * and the 3DS1 form post with its term-URL page) and the issuer/scheme image host. It never calls any
 * real host. Every answer is computed from the request and the session's state.
 *
 * JVM settings it expects (set by the build, the SDK code is not changed):
 *  - -Djdk.net.hosts.file=<file> mapping api.sandbox.garvatro.com AND localhost to 127.0.0.1
 *    (the JDK then resolves names only from that file; if the file is missing, start() writes it);
 *  - -Djavax.net.ssl.trustStore=<path>: start() writes a PKCS12 store holding the stand-in TLS CA there
 *    (password: javax.net.ssl.trustStorePassword if set, else a store with no password). If unset,
 *    start() writes one to a temporary file and sets the property.
 * It listens on 127.0.0.1:443 (runs as root here); the URLs it hands out are https://localhost:<port>/….
 */
package com.garvatro.threeds.stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.nimbusds.jose.jwk.JWK
import com.nimbusds.jose.util.Base64
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.File
import java.net.InetAddress
import java.nio.ByteBuffer
import java.security.SecureRandom
import java.util.concurrent.ConcurrentHashMap
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream

/**
 * @param port 443 so the SDK's fixed sessions host reaches it; another port serves only the
 *   handed-out URLs (ACS, 3DS1, images)
 * @param requireLoopbackSessionsHost with port 443, start() fails unless api.sandbox.garvatro.com
 *   resolves to loopback, so the SDK never reaches the real host
 */
class StandInServer(
    val port: Int = 443,
    dsId: String = "A000000003",
    private val requireLoopbackSessionsHost: Boolean = port == 443,
) : Closeable {
    val keys = DsKeys(dsId)
    val baseUrl = "https://localhost:$port"
    val sessionsUrl = "https://${StandInTls.SESSIONS_HOST}" + if (port == 443) "" else ":$port"
    private val server = MockWebServer()
    private val sessions = ConcurrentHashMap<String, StandInSession>()
    private val acs = AcsStandIn(keys, baseUrl)
    private val random = SecureRandom()

    /** Where the trust store was written and its password (null = none), after start(). */
    var trustStorePath: String? = null
        private set
    var trustStorePassword: String? = null
        private set

    // ---------------------------------------------------------------- lifecycle

    fun start(): StandInServer {
        ensureHostsFile()
        val path = System.getProperty("javax.net.ssl.trustStore")
            ?: File.createTempFile("garvatro-standin-truststore", ".p12").path.also { System.setProperty("javax.net.ssl.trustStore", it) }
        trustStorePassword = System.getProperty("javax.net.ssl.trustStorePassword")
        StandInTls.writeTrustStore(path, trustStorePassword)
        trustStorePath = path
        if (requireLoopbackSessionsHost) {
            val addresses = runCatching { InetAddress.getAllByName(StandInTls.SESSIONS_HOST).toList() }.getOrDefault(emptyList())
            check(addresses.isNotEmpty() && addresses.all { it.isLoopbackAddress }) {
                "${StandInTls.SESSIONS_HOST} resolves to $addresses, not loopback: run the JVM with " +
                    "-Djdk.net.hosts.file=<file with '127.0.0.1 ${StandInTls.SESSIONS_HOST} localhost'>"
            }
        }
        server.useHttps(StandInTls.serverHandshake.sslSocketFactory(), false)
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = synchronized(this@StandInServer) {
                try {
                    route(request)
                } catch (e: Exception) {
                    errorJson(500, "internal_error", listOf(e.toString().take(200)))
                }
            }
        }
        server.start(InetAddress.getByName("127.0.0.1"), port)
        return this
    }

    override fun close() = server.shutdown()

    /** Requests served so far (all paths). */
    val requestCount: Int get() = server.requestCount

    private fun ensureHostsFile() {
        val path = System.getProperty("jdk.net.hosts.file") ?: return
        val file = File(path)
        if (!file.exists()) {
            file.absoluteFile.parentFile?.mkdirs()
            file.writeText("127.0.0.1 ${StandInTls.SESSIONS_HOST} localhost\n")
        }
    }

    // ---------------------------------------------------------------- API for tests and the example

    /** A new session of the sessions API; its [StandInSession.id] and [StandInSession.secret] go to the SDK. */
    @Synchronized
    fun createSession(scenario: Scenario = Scenario()): StandInSession {
        val session = StandInSession("sid_" + token(13), "sek_" + token(18), scenario)
        sessions[session.id] = session
        return session
    }

    fun createSession(flow: Flow, protocolVersion: String = if (flow == Flow.THREEDS1) "1.0.2" else "2.2.0") =
        createSession(Scenario(flow = flow, protocolVersion = protocolVersion))

    fun session(id: String): StandInSession? = sessions[id]

    fun transaction(acsTransId: String): AcsTransaction? = acs.transactions[acsTransId]

    /**
     * Standalone SDK: registers an ACS transaction for the SDK's ephemeral public key (JWK JSON from
     * AuthenticationRequestParameters) and returns what a 3DS server would pass on from the ARes.
     * Device data (the SDK's deviceData JWE), if given, is decrypted and kept on the transaction.
     */
    @Synchronized
    fun registerStandaloneTransaction(
        sdkEphemeralPublicKey: String,
        scenario: Scenario = Scenario(),
        sdkTransactionId: String? = null,
        deviceData: String? = null,
        sdkReferenceNumber: String = SDK_REFERENCE_NUMBER,
    ): AresData {
        val sdkKey = JWK.parse(sdkEphemeralPublicKey).toECKey()
        val tx = acs.register(uuid(), uuid(), scenario, sdkKey, sdkReferenceNumber, sdkTransactionId, null)
        tx.deviceData = deviceData?.let { keys.decryptDeviceData(it) }
        return AresData(
            threeDSServerTransID = tx.threeDSServerTransId,
            acsTransID = tx.acsTransId,
            acsRefNumber = tx.referenceNumber,
            acsSignedContent = tx.signedContent,
            dsTransID = tx.dsTransId!!,
            transStatus = if (scenario.flow == Flow.FRICTIONLESS) scenario.transStatus else "C",
            messageVersion = tx.messageVersion,
            directoryServerID = keys.dsId,
            directoryServerPublicKey = keys.dsPublicKeyBase64(scenario.dsKeyType),
            directoryServerRootCertificate = keys.rootCertificateBase64,
        )
    }

    /**
     * The exact message the 3DS1 term-URL page passes to cko3DSSdkCallback.onMessageReceived for this
     * session; like the page, it records the result and moves the session to "complete".
     */
    @Synchronized
    fun threeDS1TermMessage(sessionId: String): String {
        val s = requireNotNull(sessions[sessionId]) { "unknown session $sessionId" }
        val status = s.scenario.threeDS1Status
        val message = JsonObject().apply {
            if (status == "error") {
                addProperty("request_id", "rid_" + s.transactionId.take(8))
                addProperty("error_type", "processing_error")
                add("error_codes", JsonArray().apply { add("threeds1_authentication_failed") })
            } else {
                addProperty("transaction_id", s.transactionId)
                addProperty("status", status)
            }
        }.toString()
        s.threeDS1Result = message
        s.responseCode = when (status) {
            "approved", "attempted" -> "Y"
            "unavailable" -> "U"
            else -> "N"
        }
        s.nextAction = "complete"
        return message
    }

    // ---------------------------------------------------------------- routing

    private fun route(request: RecordedRequest): MockResponse {
        val url = request.requestUrl ?: return text(400, "no URL")
        val path = url.pathSegments.filter { it.isNotEmpty() }
        val method = request.method ?: ""
        return when {
            path.firstOrNull() == "sessions" && path.size >= 2 -> sessionsApi(request, method, path)
            path.firstOrNull() == "acs" && path.size == 2 && method == "POST" -> acs.handle(path[1], request.body.readUtf8())
            path == listOf("acs1") && method == "POST" -> threeDS1Acs(formFields(request.body.readUtf8()))
            path == listOf("term") -> threeDS1Term(if (method == "POST") formFields(request.body.readUtf8()) else formFields(url.encodedQuery ?: ""))
            path.firstOrNull() == "images" && path.size == 2 && path[1].endsWith(".png") && method == "GET" -> image(path[1].removeSuffix(".png"))
            else -> text(404, "not found: $method ${url.encodedPath}")
        }
    }

    // ---------------------------------------------------------------- sessions API

    private fun sessionsApi(request: RecordedRequest, method: String, path: List<String>): MockResponse {
        val s = sessions[path[1]] ?: return errorJson(404, "resource_not_found", listOf("session_not_found"))
        s.calls += "$method ${request.requestUrl!!.encodedPath}"
        s.lastHeaders = request.headers.associate { (k, v) -> k to v }
        if (request.getHeader("Authorization") != s.secret) return errorJson(401, "unauthorised", listOf("invalid_session_secret"))
        return when {
            path.size == 2 && method == "GET" -> sessionJson(s)
            path.size == 3 && path[2] == "collect-data" && method == "PUT" -> collectData(s, request.body.readUtf8())
            path.size == 3 && path[2] == "complete" && method == "POST" -> {
                s.completeCalls++
                sessionJson(s)
            }
            else -> errorJson(405, "method_not_allowed", listOf("$method not allowed here"))
        }
    }

    private fun collectData(s: StandInSession, body: String): MockResponse {
        if (s.nextAction != "collect_channel_data") return errorJson(422, "invalid_request", listOf("channel_data_not_expected"))
        val data = runCatching { JsonParser.parseString(body).asJsonObject }.getOrNull()
            ?: return errorJson(422, "invalid_request", listOf("channel_data_invalid"))
        val required = listOf("channel", "sdk_app_id", "sdk_ephem_pub_key", "sdk_reference_number", "sdk_encrypted_data", "sdk_transaction_id")
        val missing = required.filter { data.get(it) == null || data.get(it).isJsonNull }
        if (missing.isNotEmpty()) return errorJson(422, "invalid_request", missing.map { "${it}_required" })
        if (data.str("channel") != "app") return errorJson(422, "invalid_request", listOf("channel_invalid"))
        val sdkKey = runCatching { JWK.parse(data.get("sdk_ephem_pub_key").toString()).toECKey() }.getOrNull()
            ?: return errorJson(422, "invalid_request", listOf("sdk_ephem_pub_key_invalid"))
        val deviceData = runCatching { keys.decryptDeviceData(data.str("sdk_encrypted_data")!!) }.getOrNull()
            ?: return errorJson(422, "invalid_request", listOf("sdk_encrypted_data_invalid"))
        s.channelData = data
        s.deviceData = deviceData
        if (s.scenario.flow == Flow.FRICTIONLESS) {
            s.responseCode = s.scenario.transStatus
            s.nextAction = "complete"
        } else {
            s.acs = acs.register(s.transactionId, s.dsTransactionId, s.scenario, sdkKey, data.str("sdk_reference_number")!!, data.str("sdk_transaction_id"), s)
            s.nextAction = "challenge_cardholder"
        }
        return sessionJson(s)
    }

    private fun sessionJson(s: StandInSession): MockResponse {
        val json = JsonObject().apply {
            addProperty("id", s.id)
            addProperty("transaction_id", s.transactionId)
            addProperty("scheme", s.scenario.scheme)
            addProperty("status", s.status)
            addProperty("protocol_version", s.scenario.protocolVersion)
            add("next_actions", JsonArray().apply { add(s.nextAction) })
            if (!s.is3ds1) {
                add("certificates", JsonObject().apply {
                    addProperty("ds_public", keys.dsPublicKeyBase64(s.scenario.dsKeyType))
                    if (s.nextAction == "challenge_cardholder") addProperty("ca_public", keys.rootCertificateBase64)
                })
                add("ds", JsonObject().apply {
                    addProperty("ds_id", keys.dsId)
                    addProperty("transaction_id", s.dsTransactionId)
                })
            }
            val tx = s.acs
            if (tx != null && s.nextAction == "challenge_cardholder") add("acs", JsonObject().apply {
                addProperty("reference_number", tx.referenceNumber)
                addProperty("transaction_id", tx.acsTransId)
                addProperty("signed_content", tx.signedContent)
                addProperty("authentication_type", "challenge")
                addProperty("interface", if (s.scenario.flow == Flow.HTML) "html" else "native_ui")
                addProperty("ui_template", s.scenario.flow.name.lowercase())
            })
            if (s.nextAction == "complete") addProperty("response_code", s.responseCode)
            if (s.nextAction == "redirect_cardholder") {
                addProperty("pareq", s.pareq)
                add("_links", JsonObject().apply {
                    add("acs_url", JsonObject().apply { addProperty("href", "$baseUrl/acs1") })
                    add("term_url", JsonObject().apply { addProperty("href", "$baseUrl/term") })
                })
            }
            if (s.scenario.bridgingAppUrlInd) addProperty("encoded_ares", base64Url(BRIDGING_ARES))
        }
        return MockResponse().setResponseCode(200).setHeader("Content-Type", "application/json").setBody(json.toString())
    }

    private fun errorJson(code: Int, type: String, codes: List<String>): MockResponse {
        val json = JsonObject().apply {
            addProperty("request_id", "rid_" + token(10))
            addProperty("error_type", type)
            add("error_codes", JsonArray().apply { codes.forEach { add(it) } })
        }
        return MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(json.toString())
    }

    // ---------------------------------------------------------------- 3DS1 ACS and term URL

    private fun sessionByMd(md: String?) = sessions.values.firstOrNull { it.is3ds1 && it.transactionId == md }

    /** POST /acs1 (MD, TermUrl, PaReq) → the issuer's page; its form posts PaRes and MD to TermUrl. */
    private fun threeDS1Acs(form: Map<String, String>): MockResponse {
        val s = sessionByMd(form["MD"])
        val termUrl = form["TermUrl"]
        if (s == null || termUrl.isNullOrBlank() || form["PaReq"] != s.pareq) {
            return htmlPage(400, "<p>Payment could not be verified: unknown MD, or TermUrl/PaReq missing or wrong.</p>")
        }
        val pares = Base64.encode("<PARes><xid>${s.transactionId}</xid><status>${s.scenario.threeDS1Status}</status></PARes>".toByteArray()).toString()
        return htmlPage(
            200,
            """
            <h3>Verify your payment</h3>
            <p>Your bank (stand-in ACS) asks for your password to confirm this ${html(s.scenario.scheme)} payment.</p>
            <form method="post" action="${html(termUrl)}">
            <input type="password" name="password" autocomplete="off">
            <input type="hidden" name="MD" value="${html(s.transactionId)}">
            <input type="hidden" name="PaRes" value="${html(pares)}">
            <button type="submit">Submit</button></form>
            """.trimIndent(),
        )
    }

    /** GET/POST /term (MD, PaRes) → a page whose script hands the result to the SDK. */
    private fun threeDS1Term(form: Map<String, String>): MockResponse {
        val s = sessionByMd(form["MD"]) ?: return htmlPage(404, "<p>Unknown MD.</p>")
        val pares = form["PaRes"]?.let { runCatching { String(Base64(it).decode()) }.getOrNull() }
        if (pares != null && !pares.contains("<xid>${s.transactionId}</xid>")) return htmlPage(400, "<p>PaRes does not match MD.</p>")
        val message = threeDS1TermMessage(s.id)
        val js = message.replace("\\", "\\\\").replace("'", "\\'").replace("</", "<\\/")
        return htmlPage(
            200,
            "<p>Returning to the app…</p>\n<script>\nvar message = '$js';\n" +
                "if (window.cko3DSSdkCallback) { cko3DSSdkCallback.onMessageReceived(message); }\n</script>",
        )
    }

    private fun htmlPage(code: Int, body: String) = MockResponse().setResponseCode(code)
        .setHeader("Content-Type", "text/html; charset=UTF-8")
        .setBody("<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">" +
            "<title>Card issuer (stand-in)</title></head><body style=\"font-family:sans-serif\">\n$body\n</body></html>")

    // ---------------------------------------------------------------- images

    /** GET /images/{name}.png → a solid PNG; colour from the name, size from its -medium/-high/-extraHigh suffix. */
    private fun image(name: String): MockResponse {
        val scale = when {
            name.endsWith("-extraHigh") -> 3
            name.endsWith("-high") -> 2
            else -> 1
        }
        val png = solidPng(80 * scale, 40 * scale, name.hashCode() and 0xFFFFFF)
        return MockResponse().setResponseCode(200).setHeader("Content-Type", "image/png").setBody(okio.Buffer().write(png))
    }

    private fun token(bytes: Int): String {
        val b = ByteArray(bytes).also { random.nextBytes(it) }
        return b.joinToString("") { "%02x".format(it) }
    }

    companion object {
        private val BRIDGING_ARES = """{"messageExtension":[{"name":"Bridging","id":"A000000802-004","criticalityIndicator":false,""" +
            """"data":{"addData":{"threeDSRequestorAppURLInd":"Y"}}}]}"""
    }
}

/** A PaReq-like Base64 value for a 3DS1 session, computed from its ids. */
internal fun threeDS1PaReq(s: StandInSession): String = Base64.encode(
    ("<ThreeDSecure><Message id=\"${s.id}\"><PAReq><version>1.0.2</version><Merchant><merID>stand-in</merID></Merchant>" +
        "<Purchase><xid>${s.transactionId}</xid></Purchase></PAReq></Message></ThreeDSecure>").toByteArray(),
).toString()

/** Writes a width×height RGB PNG of one colour (signature, IHDR, IDAT, IEND). */
internal fun solidPng(width: Int, height: Int, rgb: Int): ByteArray {
    val raw = ByteArrayOutputStream()
    repeat(height) {
        raw.write(0)
        repeat(width) { raw.write(rgb shr 16 and 0xFF); raw.write(rgb shr 8 and 0xFF); raw.write(rgb and 0xFF) }
    }
    val idat = ByteArrayOutputStream().also { DeflaterOutputStream(it).use { z -> z.write(raw.toByteArray()) } }.toByteArray()
    val out = ByteArrayOutputStream()
    out.write(byteArrayOf(0x89.toByte(), 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A))
    fun chunk(type: String, data: ByteArray) {
        val crc = CRC32().apply { update(type.toByteArray()); update(data) }
        out.write(ByteBuffer.allocate(4).putInt(data.size).array())
        out.write(type.toByteArray()); out.write(data)
        out.write(ByteBuffer.allocate(4).putInt(crc.value.toInt()).array())
    }
    chunk("IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put(8).put(2).put(0).put(0).put(0).array())
    chunk("IDAT", idat)
    chunk("IEND", ByteArray(0))
    return out.toByteArray()
}
