/*
 * Exercises the CReq/CRes exchange below the UI. The fields build an AuthenticationComponent, then
 * a repository with a fresh transaction id, then its security provider and then a
 * ChallengeInteractor, in that order because each needs the one before. startTransaction registers
 * a transaction with StandInServer for the SDK's ephemeral public key, checks the returned ARes
 * data through ChallengeParametersTaskExecutor and copies the result into the repository; send
 * then maps an action into a CReq and returns the interactor's result. The tests cover completion
 * statuses and counters, the refusal of faulty CRes messages with an Erro sent back, and CRes
 * parsing and validation.
 */
package com.garvatro.threedsobfuscation

import org.robolectric.RuntimeEnvironment
import com.garvatro.threeds.data.acs.AcsImageUrls
import com.garvatro.threeds.data.acs.AcsMessage
import com.garvatro.threeds.domain.model.AuthenticationChallengeResult
import com.garvatro.threeds.domain.model.AuthenticationCompleted
import com.garvatro.threeds.domain.model.AuthenticationError
import com.garvatro.threeds.domain.model.AuthenticationErrorType
import com.garvatro.threeds.domain.model.UiChallenge
import com.garvatro.threeds.sessions.domain.model.ProtocolVersion
import com.garvatro.threeds.sessions.domain.model.SessionsResult
import com.garvatro.threeds.sessions.standalonedochallenge.data.ChallengeParametersTaskExecutor
import com.garvatro.threeds.sessions.standalonedochallenge.models.RequestChallengeParameters
import com.garvatro.threeds.stubs.AcsFault
import com.garvatro.threeds.stubs.AcsTransaction
import com.garvatro.threeds.stubs.AndroidKeyStoreStandIn
import com.garvatro.threeds.stubs.Flow
import com.garvatro.threeds.stubs.Scenario
import com.garvatro.threeds.stubs.StandInServer
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Locale
import java.util.UUID

/**
 * The CReq/CRes exchange through ChallengeInteractor, set up as the view-model factories and the
 * standalone start do, against the stand-in ACS.
 */
@RunWith(RobolectricTestRunner::class)
class ChallengeProtocolTest {
    /**
     * The key store is installed before the server starts, and both happen once before any test in
     * the class; the server is closed once after all of them.
     */
    companion object {
        private lateinit var server: StandInServer

        @BeforeClass @JvmStatic
        fun start() {
            AndroidKeyStoreStandIn.install()
            server = StandInServer().start()
        }

        @AfterClass @JvmStatic
        fun stop() = server.close()
    }

    private val component = AuthenticationComponent(
        RuntimeEnvironment.getApplication(), com.garvatro.threeds.Environment.SANDBOX, Locale.UK, null, null,
    )
    /**
     * Each test instance gets a new random transaction id, and the CRes and Erro messages are
     * matched against it.
     */
    private val repository = component.createAuthenticationDetails("", "", UUID.randomUUID().toString())
    private val acsSessionManager = component.createSecurityProvider(repository)
    private val interactor = ChallengeInteractor(repository, component.createChallengeSender(acsSessionManager))

    /** Registers an ACS transaction for the SDK's ephemeral key and fills the repository from the verified ARes data. */
    private fun startTransaction(scenario: Scenario): AcsTransaction = runBlocking {
        // Reset first because the text test calls this twice on one instance; without it the
        // second round's CReqs would not again count from 000 as the test asserts.
        acsSessionManager.resetSession()
        // The ACS side is registered with the SDK's ephemeral public key, which it needs for the
        // channel key shared with the SDK.
        val ares = server.registerStandaloneTransaction(repository.sdkKey!!.toPublicJWK().toJSONString(), scenario)
        // Runs the ARes checks the standalone start uses, with 2.2.0 as the only supported
        // version.
        val params = ChallengeParametersTaskExecutor(
            RequestChallengeParameters(ares.messageVersion, listOf(ares.directoryServerRootCertificate),
                ares.threeDSServerTransID, ares.acsTransID, ares.acsRefNumber, ares.acsSignedContent),
            com.garvatro.threeds.sessions.Environment.SANDBOX, listOf(ProtocolVersion("2.2.0")), "test-agent",
        ).getChallengeParametersResult()
        // If the checks returned a Failure, this cast throws and fails the test.
        val processed = (params as SessionsResult.Success).result
        repository.apply {
            messageVersion = processed.protocolVersion
            threeDsServerTransactionId = processed.threeDsServerTransactionId
            acsTransactionId = processed.acsTransactionId
            acsPublicKey = processed.acsPublicKey
            acsUrl = processed.acsUrl
            // The DS transaction id is taken straight from the ARes, not from the processed
            // result.
            dsTransactionId = ares.dsTransID
            sessionActive = true
        }
        // Returns the server's record of the transaction, which collects every CReq and Erro for
        // the assertions.
        server.transaction(ares.acsTransID)!!
    }

    private fun send(action: TerminalOutcome) = runBlocking {
        // Each call builds challenge parameters from the repository as it stands now and maps
        // them, with the action, into one CReq.
        interactor.sendChallengeRequest(ChallengeMappers.mapChallengeRequest(repository.createChallengeParameters(), action))
    }

    /**
     * Throws ClassCastException unless the interactor reports the flow as complete.
     */
    private fun finalResult(result: AuthenticationChallengeResult) =
        (result as AuthenticationChallengeResult.ChallengeFlowComplete).result

    @Test
    fun `a text challenge answered right completes with Y and answered wrong with N`() {
        // The correct answer is always 1234, so 1234 gives Y and 9999 gives N; each round starts a
        // new transaction.
        for ((answer, status) in listOf("1234" to "Y", "9999" to "N")) {
            val tx = startTransaction(Scenario(flow = Flow.TEXT, answer = "1234"))

            // Start(false) sends the opening CReq, and the ACS answers with the text screen.
            val screen = send(Start(false)) as AuthenticationChallengeResult.ThreeDS2ChallengeReceived
            assertTrue(screen.challenge is UiChallenge.NativeUiChallenge.TextChallenge)

            assertEquals(AuthenticationCompleted(repository.transactionId.toString(), status), finalResult(send(SubmitNativeResponse(answer, null))))
            assertEquals(status, tx.transStatus)
            // The SDK counter is 000 on the opening CReq and 001 on the answer, one step for each
            // message.
            assertEquals(listOf("000", "001"), tx.creqs.map { JsonParser.parseString(it).asJsonObject["sdkCounterStoA"].asString })
            assertEquals(answer, JsonParser.parseString(tx.lastCReq).asJsonObject["challengeDataEntry"].asString)
        }
    }

    @Test
    fun `a CRes with a wrong counter or ACS transaction id is refused and reported to the ACS`() {
        // Each fault is paired with the error code reported to the app and the errorCode the Erro
        // message carries to the ACS.
        for ((fault, code, erroCode) in listOf(
            Triple(AcsFault.WRONG_COUNTER, "ThreeDS2ProtocolError:3010", "302"),
            Triple(AcsFault.WRONG_ACS_TRANS_ID, "ThreeDS2ProtocolError:3301", "301"),
        )) {
            // faultAtCReq = 0 puts the fault into the CRes that answers the very first CReq.
            val tx = startTransaction(Scenario(flow = Flow.TEXT, fault = fault, faultAtCReq = 0))

            val error = finalResult(send(Start(false))) as AuthenticationError
            assertEquals(AuthenticationErrorType.ThreeDS2ProtocolError, error.errorType)
            assertEquals(code, error.errorCode)

            // single() also checks that exactly one Erro reached the ACS.
            val erro = JsonParser.parseString(tx.errorsReceived.single()).asJsonObject
            assertEquals("Erro", erro["messageType"].asString)
            assertEquals(erroCode, erro["errorCode"].asString)
            assertEquals("C", erro["errorComponent"].asString)
            assertEquals(tx.acsTransId, erro["acsTransID"].asString)
            assertEquals(tx.threeDSServerTransId, erro["threeDSServerTransID"].asString)
            assertEquals(repository.transactionId.toString(), erro["sdkTransID"].asString)
        }
    }

    @Test
    fun `a CRes image with a null size parses, and an HTML CRes without messageVersion is refused as missing`() {
        val gson = GsonProvider.instance()
        // The expected AcsImageUrls keeps the medium URL and has null for the other two sizes, one
        // given as JSON null and one absent from the JSON.
        val withImage = gson.fromJson("""{"messageType":"CRes","issuerImage":{"medium":"https://localhost/m.png","high":null}}""", AcsMessage::class.java)
        // Parsing as AcsMessage yields an AcsChallengeResponseMessage here, chosen by messageType
        // CRes.
        assertEquals(AcsImageUrls("https://localhost/m.png", null, null), (withImage as AcsChallengeResponseMessage).issuerImageUrls)

        // A registered transaction supplies ids that match the repository, so a missing
        // messageVersion is the only fault left in the CRes below.
        val tx = startTransaction(Scenario(flow = Flow.HTML))
        val request = ChallengeMappers.mapChallengeRequest(repository.createChallengeParameters(), Start(false))
        // Every id matches the transaction, and counter 000 matches the first CReq; only
        // messageVersion is left out.
        val noVersion = gson.fromJson(
            """{"messageType":"CRes","threeDSServerTransID":"${tx.threeDSServerTransId}","acsTransID":"${tx.acsTransId}",
            "sdkTransID":"${repository.transactionId}","acsCounterAtoS":"000","challengeCompletionInd":"N","acsUiType":"05","acsHTML":"PGh0bWw-"}""",
            AcsMessage::class.java,
        ) as AcsChallengeResponseMessage
        val error = assertThrows(ChallengeException::class.java) {
            ChallengeResponseValidator(repository).validateChallengeResponse(noVersion, request)
        }
        // Error 201 with the detail messageVersion names the missing field.
        assertEquals("201", error.challengeErrorType.errorCode)
        assertEquals("messageVersion", error.challengeErrorType.getErrorDetail())
    }
}
