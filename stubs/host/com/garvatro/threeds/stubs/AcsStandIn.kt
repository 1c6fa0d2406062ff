/*
 * STAND-IN for the card issuer's ACS (3-D Secure 2 CReq/CRes), not the real service. It decrypts each
 * CReq with the channel key (ECDH of its ephemeral key and the SDK's, Concat KDF), checks it against
 * the transaction's state and answers an encrypted CRes computed from the request and that state.
 */
package com.garvatro.threeds.stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.nimbusds.jose.jwk.ECKey
import com.nimbusds.jose.util.Base64URL
import okhttp3.mockwebserver.MockResponse
import java.net.URLDecoder
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

internal class AcsStandIn(private val keys: DsKeys, private val baseUrl: String) {
    val transactions = ConcurrentHashMap<String, AcsTransaction>()

    fun register(
        threeDSServerTransId: String, dsTransId: String?, scenario: Scenario, sdkKey: ECKey,
        sdkReferenceNumber: String, sdkTransId: String?, session: StandInSession?,
    ): AcsTransaction {
        val id = uuid()
        val tx = AcsTransaction(
            id, threeDSServerTransId, dsTransId, scenario.protocolVersion, scenario, sdkKey.toPublicJWK(),
            sdkReferenceNumber, sdkTransId, "$baseUrl/acs/$id", session,
        )
        tx.signedContent = keys.signAcsContent(tx.acsUrl, tx.acsEphemeralKey, tx.sdkEphemeralPublicKey)
        transactions[id] = tx
        return tx
    }

    /** POST /acs/{acsTransID}: a CReq (JWE) or an Erro the SDK posts (plain JSON). */
    fun handle(acsTransId: String, body: String): MockResponse {
        val tx = transactions[acsTransId] ?: return text(404, "unknown ACS transaction $acsTransId")
        if (body.trimStart().startsWith("{")) {
            tx.errorsReceived += body
            return MockResponse().setResponseCode(200)
        }
        val json = try {
            decryptChannel(body.trim(), tx.sdkEphemeralPublicKey.toECPublicKey(), tx.acsEphemeralKey.toECPrivateKey(), tx.sdkReferenceNumber)
        } catch (e: Exception) {
            return erro(tx, "302", "Data Decryption Failure", "CReq could not be decrypted: ${e.message}")
        }
        tx.creqs += json
        val index = tx.creqs.size - 1
        val creq = try {
            JsonParser.parseString(json).asJsonObject
        } catch (e: Exception) {
            return erro(tx, "203", "Data element not in the required format", "CReq is not a JSON object")
        }
        if (tx.sdkTransId == null) tx.sdkTransId = creq.str("sdkTransID")
        creq.str("whitelistingDataEntry")?.let { tx.whitelistingDataEntry = it }
        when {
            creq.str("messageType") != "CReq" -> return erro(tx, "101", "Message Received Invalid", "messageType")
            creq.str("messageVersion") != tx.messageVersion -> return erro(tx, "102", "Message Version Number Not Supported", "messageVersion")
            creq.str("threeDSServerTransID") != tx.threeDSServerTransId || creq.str("acsTransID") != tx.acsTransId ||
                creq.str("sdkTransID") != tx.sdkTransId -> return erro(tx, "301", "Transaction ID Not Recognised", "threeDSServerTransID/acsTransID/sdkTransID")
            creq.str("sdkCounterStoA") != counter(index) -> return erro(tx, "302", "Data Decryption Failure", "sdkCounterStoA ${creq.str("sdkCounterStoA")}, expected ${counter(index)}")
            tx.completed -> return erro(tx, "101", "Message Received Invalid", "challenge already completed")
        }
        // A test can pick one CReq, by its zero-based index, to be answered wrongly on purpose,
        // which a real ACS never does: an Erro with code 203 instead of a CRes, an acsCounterAtoS
        // seven above the one base just wrote (the first CRes carries "007" instead of "000"), or
        // a fresh random acsTransID.
        val fault = if (index == tx.scenario.faultAtCReq) tx.scenario.fault else AcsFault.NONE
        if (fault == AcsFault.ERRO) return erro(tx, "203", "Data element not in the required format", "stand-in fault chosen by the test")
        val cres = next(tx, creq)
        when (fault) {
            AcsFault.WRONG_COUNTER -> cres.addProperty("acsCounterAtoS", counter(tx.acsCounterAtoS + 6))
            AcsFault.WRONG_ACS_TRANS_ID -> cres.addProperty("acsTransID", uuid())
            else -> Unit
        }
        val plain = cres.toString()
        tx.answers += plain
        val jwe = encryptChannel(
            plain, tx.scenario.cresEncryption, tx.acsTransId, tx.sdkEphemeralPublicKey.toECPublicKey(),
            tx.acsEphemeralKey.toECPrivateKey(), tx.sdkReferenceNumber,
        )
        return MockResponse().setResponseCode(200).setHeader("Content-Type", "application/jose; charset=UTF-8").setBody(jwe)
    }

    /** The CRes for this CReq: a (new) screen, or the final CRes. */
    private fun next(tx: AcsTransaction, creq: JsonObject): JsonObject {
        val s = tx.scenario
        if (creq.has("challengeCancel")) {
            tx.cancelled = true
            return final(tx, "N")
        }
        // A resend only raises the count and says so on the next screen. No new code is made and
        // nothing is sent, so the scenario's fixed answer stays the right one, unlike a real ACS,
        // which sends the challenge again.
        if (creq.str("resendChallenge") == "Y") {
            tx.resends++
            return screen(tx, "A new code has been sent (${tx.resends}).")
        }
        val entry: String? = when {
            s.flow == Flow.OOB -> if (creq.get("oobContinue")?.takeIf { it.isJsonPrimitive }?.asBoolean == true) s.answer else null
            creq.has("challengeHTMLDataEntry") -> formField(creq.str("challengeHTMLDataEntry").orEmpty(), "otp") ?: ""
            creq.has("challengeDataEntry") -> creq.str("challengeDataEntry")
            creq.str("challengeNoEntry") == "Y" -> ""
            else -> null
        }
        if (entry == null) return screen(tx, null)
        // Entries are checked against the scenario's fixed answer ("1234" by default for text and
        // HTML), not against a one-time code sent to the cardholder as a real ACS would do. For
        // MULTI_SELECT, the order of the choices does not matter, so "3, 1" matches "1,3".
        if (isRight(s, entry)) return final(tx, s.transStatus)
        tx.wrongAnswers++
        val left = s.attempts - tx.wrongAnswers
        return if (left > 0) screen(tx, "That was not right. $left attempt(s) left.") else final(tx, "N")
    }

    private fun isRight(s: Scenario, entry: String): Boolean = when (s.flow) {
        Flow.MULTI_SELECT -> entry.split(",").map { it.trim() }.toSet() == s.answer.split(",").map { it.trim() }.toSet()
        else -> entry == s.answer
    }

    private fun base(tx: AcsTransaction) = JsonObject().apply {
        addProperty("messageType", "CRes")
        addProperty("messageVersion", tx.messageVersion)
        addProperty("threeDSServerTransID", tx.threeDSServerTransId)
        addProperty("acsTransID", tx.acsTransId)
        addProperty("sdkTransID", tx.sdkTransId)
        addProperty("acsCounterAtoS", counter(tx.acsCounterAtoS++))
    }

    private fun final(tx: AcsTransaction, transStatus: String): JsonObject {
        tx.transStatus = transStatus
        tx.session?.let {
            it.responseCode = transStatus
            it.nextAction = "complete"
        }
        return base(tx).apply {
            addProperty("challengeCompletionInd", "Y")
            addProperty("transStatus", transStatus)
        }
    }

    private fun screen(tx: AcsTransaction, notice: String?): JsonObject {
        val s = tx.scenario
        val v220 = tx.messageVersion == "2.2.0"
        val cres = base(tx).apply { addProperty("challengeCompletionInd", "N") }
        if (s.flow == Flow.HTML) {
            cres.addProperty("acsUiType", "05")
            cres.addProperty("acsHTML", base64Url(challengePage(tx, notice)))
            if (tx.messageVersion == "2.1.0") cres.addProperty("acsHTMLRefresh", base64Url(challengePage(tx, listOfNotNull("Welcome back.", notice).joinToString(" "))))
            return cres
        }
        val ui = when (s.flow) {
            Flow.SINGLE_SELECT -> "02"
            Flow.MULTI_SELECT -> "03"
            Flow.OOB -> "04"
            else -> "01"
        }
        val info = when (ui) {
            "02" -> "Choose where we should send your one-time code."
            "03" -> "Select every statement that applies to you."
            "04" -> "We sent a notification to your banking app. Approve the payment there, then tap Continue."
            else -> "Enter the one-time code we sent to your mobile phone to confirm this payment."
        }
        cres.apply {
            addProperty("acsUiType", ui)
            addProperty("challengeInfoHeader", "Confirm your payment")
            addProperty("challengeInfoText", if (notice == null) info else "$notice $info")
            addProperty("challengeInfoTextIndicator", if (notice == null) "N" else "Y")
            addProperty("whyInfoLabel", "Why this step?")
            addProperty("whyInfoText", "Your bank checks that it is really you making this payment.")
            addProperty("expandInfoLabel", "Need help?")
            addProperty("expandInfoText", "Contact your bank using the number on the back of your card.")
            if (ui == "04") {
                addProperty("oobContinueLabel", "Continue")
            } else {
                addProperty("challengeInfoLabel", if (ui == "01") "One-time code" else "Your choice")
                addProperty("submitAuthenticationLabel", if (ui == "01") "Submit" else "Continue")
            }
            if (ui == "01") addProperty("resendInformationLabel", "Resend code")
            if (ui == "02" || ui == "03") add("challengeSelectInfo", JsonArray().apply {
                s.selectOptions.forEach { (key, text) -> add(JsonObject().apply { addProperty(key, text) }) }
            })
            if (s.whitelisting && v220) addProperty("whitelistingInfoText", "Trust this merchant next time")
            if (s.images) {
                add("issuerImage", images("issuer"))
                add("psImage", images("scheme-${s.scheme.lowercase(Locale.ROOT)}"))
            }
        }
        return cres
    }

    private fun images(name: String) = JsonObject().apply {
        listOf("medium", "high", "extraHigh").forEach { addProperty(it, "$baseUrl/images/$name-$it.png") }
    }

    /** The HTML challenge page (acsUiType 05): a form that submits `otp` to the SDK's reserved URL. */
    private fun challengePage(tx: AcsTransaction, notice: String?) = """
        <!DOCTYPE html><html><head><meta name="viewport" content="width=device-width, initial-scale=1">
        <title>Confirm your payment</title></head><body style="font-family:sans-serif">
        <h3>Confirm your payment</h3>
        ${notice?.let { "<p style=\"color:#b00\">${html(it)}</p>" } ?: ""}
        <p>Enter the one-time code we sent to your mobile phone. Ref ${html(tx.acsTransId.take(8))}</p>
        <form method="get" action="https://emv3ds/challenge">
        <input type="text" name="otp" inputmode="numeric" autocomplete="one-time-code">
        <button type="submit">Submit</button></form></body></html>
    """.trimIndent()

    private fun erro(tx: AcsTransaction, code: String, description: String, detail: String): MockResponse {
        val erro = JsonObject().apply {
            addProperty("messageType", "Erro")
            addProperty("messageVersion", tx.messageVersion)
            addProperty("threeDSServerTransID", tx.threeDSServerTransId)
            addProperty("acsTransID", tx.acsTransId)
            addProperty("sdkTransID", tx.sdkTransId ?: uuid())
            tx.dsTransId?.let { addProperty("dsTransID", it) }
            addProperty("errorCode", code)
            addProperty("errorComponent", "A")
            addProperty("errorDescription", description)
            addProperty("errorDetail", detail.take(2048))
            addProperty("errorMessageType", "CReq")
        }.toString()
        tx.answers += erro
        return MockResponse().setResponseCode(200).setHeader("Content-Type", "application/json; charset=UTF-8").setBody(erro)
    }
}

internal fun counter(n: Int) = String.format(Locale.ROOT, "%03d", n)

internal fun JsonObject.str(key: String): String? = get(key)?.takeIf { it.isJsonPrimitive }?.asString

internal fun base64Url(text: String): String = Base64URL.encode(text.toByteArray(Charsets.UTF_8)).toString()

/** Value of [name] in a form query ("a=1&otp=1234"), URL-decoded. */
internal fun formField(query: String, name: String): String? = formFields(query)[name]

internal fun formFields(query: String): Map<String, String> = query.split("&").filter { it.isNotEmpty() }.associate {
    val k = it.substringBefore("=")
    val v = it.substringAfter("=", "")
    URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
}

internal fun html(text: String) = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
    .replace("\"", "&quot;").replace("'", "&#39;")

internal fun text(code: Int, body: String) =
    MockResponse().setResponseCode(code).setHeader("Content-Type", "text/plain; charset=UTF-8").setBody(body)
