/*
 * Runs a 3DS challenge from setup to result and publishes its progress through two LiveData
 * streams: uiModel carries processing and completion, and stateLiveData carries the challenge
 * screen to show. Construction launches either session-based or standalone setup on the IO
 * dispatcher under challengeOperationJob. doChallengeAction and handleSessionStart send a request
 * and pass the result to onChallengeResultReceived, which wraps challenge data in a
 * ChallengeDataResult or ends the flow through completeAuthentication. postAuthenticationState
 * turns those results into LiveData posts. The timer runs under its own job: completion and
 * cancellation cancel that job, while onChallengeTimerExpired cancels the operation job and
 * publishes a timeout error.
 */
package com.garvatro.threedsobfuscation

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garvatro.eventlogger.CheckoutEventLoggerExtensions
import com.garvatro.threeds.domain.error.AuthenticationProcessErrorCode
import com.garvatro.threeds.domain.model.AuthenticationChallengeResult
import com.garvatro.threeds.domain.model.AuthenticationError
import com.garvatro.threeds.domain.model.AuthenticationErrorType
import com.garvatro.threeds.domain.model.AuthenticationResult
import com.garvatro.threeds.domain.model.ThreeDS1ChallengeRequest
import com.garvatro.threeds.domain.model.UICustomization
import com.garvatro.threeds.sessions.domain.model.Session
import com.garvatro.threeds.sessions.standalonedochallenge.data.ChallengeParametersTaskExecutor
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class AuthenticationViewModel @JvmOverloads constructor(
    val uiCustomization: UICustomization?,
    locale: Locale,
    internal val cardBrand: CardBrand?,
    internal val authenticationDetailsRepository: AuthenticationDetailsRepository,
    internal val challengeInteractor: ChallengeInteractor,
    internal val challengeMappers: ChallengeMappers,
    private val threeDS1ChallengeInteractor: ThreeDS1AcsRepository? = null,
    internal val challengeResultParser: ChallengeResultParser,
    internal val startDelayMs: Long = 2000L,
    internal val retryDelayMs: Long = 2000L,
    internal val challengeTimeoutMs: Long,
    internal val threeDSSession: SessionNextActionHandler? = null,
    internal val challengeParametersExecutor: ChallengeParametersTaskExecutor? = null,
) : ViewModel() {

    /**
     * Parent job for the challenge network work, so an expired timer can cancel every in-flight
     * operation at once. A child of viewModelScope's job, so clearing the view model cancels it.
     */
    private val challengeOperationJob by lazy { Job(viewModelScope.coroutineContext[Job]) }
    /**
     * Kept apart from challengeOperationJob so that ending the timer does not cancel network work,
     * and expiry can cancel that work without cancelling itself. As a child of viewModelScope's
     * job, it is cancelled when the view model is cleared.
     */
    private val challengeTimerJob by lazy { Job(viewModelScope.coroutineContext[Job]) }
    /**
     * Flips from false to true once, in notifySessionComplete; every later call sees true and
     * returns early.
     */
    private val sessionCompleteNotified = AtomicBoolean(false)

    /**
     * Set directly with value from the public methods and with postValue from
     * postAuthenticationState, which may run off the main thread.
     */
    val uiModel = MutableLiveData<ProcessingState>()
    /**
     * EmptyResult here also acts as a busy flag: performChallengeOperation, processPares and
     * cancelChallenge all refuse to act while the state is EmptyResult.
     */
    val stateLiveData = MutableLiveData<ChallengeViewState>()

    /**
     * Both streams start empty, and both setup paths then switch uiModel to Processing(cardBrand)
     * before any work runs.
     */
    init {
        uiModel.value = ProcessingEmpty.instance
        stateLiveData.value = EmptyResult.instance
        if (threeDSSession != null) {
            ThreeDSEventLogger.requireMessage("startAuthentication")
            uiModel.value = Processing(cardBrand)
            // Launched under challengeOperationJob on IO, so timer expiry or clearing the view
            // model cancels the setup.
            viewModelScope.launch(challengeOperationJob + Dispatchers.IO) {
                handleAuthenticationResult()
            }
        } else {
            ThreeDSEventLogger.requireMessage("startStandAloneDoChallengeAuthentication")
            uiModel.value = Processing(cardBrand)
            viewModelScope.launch(challengeOperationJob + Dispatchers.IO, block = ChallengeSetupCoroutine(this))
        }
    }

    /**
     * Starts the 3DS1 challenge of the session
     */
    internal suspend fun handleSessionStart(session: Session): SdkFailure {
        // The timer starts before any request, with TimeUnit.MINUTES.toMillis(7) = 420000 ms, so
        // it also bounds the ACS request below.
        ThreeDSEventLogger.requireMessage("onStart3DS1Challenge")
        // start the challenge timer
        startChallengeTimer(TimeUnit.MINUTES.toMillis(7))

        // Copies the session's identifiers into the repository before the request, so that later
        // challenge parameters come from this session. The DS transaction id and the ACS fields
        // are written only when the session carries them, and sessionActive is set to true.
        authenticationDetailsRepository.apply {
            messageVersion = session.protocolVersion
            threeDsServerTransactionId = session.transactionId
            session.ds?.transactionId?.let { dsTransactionId = it }
            session.acs?.let { acs ->
                acsTransactionId = acs.transactionId
                acsPublicKey = acs.publicKey
                acsUrl = acs.url
            }
            sessionActive = true
        }

        // acsUrl and termUrl come from session.links and are null when links is null; the whole
        // result is null when no ThreeDS1AcsRepository was supplied.
        val result = threeDS1ChallengeInteractor?.let { nonNullThreeDS1ChallengeInteractor ->
            nonNullThreeDS1ChallengeInteractor.sendChallengeRequest(
                ThreeDS1ChallengeRequest(
                    session.links?.acsUrl,
                    session.paReq,
                    session.transactionId,
                    session.links?.termUrl,
                )
            )
        }
        return onChallengeResultReceived(result!!)
    }

    /**
     * Starts the authentication timeout timer with the provided [timeOut]
     */
    fun startChallengeTimer(timeOut: Long) {
        ThreeDSEventLogger.requireMessage("startChallengeTimer (Timeout: ${timeOut}ms")
        // Each call launches another timer under the same challengeTimerJob on Main, so a single
        // cancel of that job stops all of them.
        viewModelScope.launch(challengeTimerJob + Dispatchers.Main) {
            DelayedInvokeLambda(timeOut, this@AuthenticationViewModel)()
        }
    }

    /**
     * Launches the requested [challengeOperation]
     */
    fun performChallengeOperation(challengeOperation: ChallengeOperation) {
        // An operation is accepted only while a challenge is displayed. The state is reset to
        // EmptyResult before launching, so if two taps arrive, the first sees a display state and
        // proceeds, and the second sees EmptyResult, logs a warning and returns.
        when (stateLiveData.value) {
            EmptyResult.instance -> {
                ThreeDSEventLogger.requireMessage("Warning: Attempting to perform ChallengeOperation in state ${stateLiveData.value}")
                return
            }
            else -> stateLiveData.value = EmptyResult.instance
        }
        uiModel.value = Processing()

        // Runs under challengeOperationJob, so timer expiry cancels an operation that is still in
        // flight.
        viewModelScope.launch(challengeOperationJob + Dispatchers.IO, block = PollingDelayLambda(this, challengeOperation))
    }

    /**
     * A challenge option chosen on a challenge screen
     */
    fun submitChallengeOption(challengeOption: ChallengeOperation) = performChallengeOperation(challengeOption)

    /**
     * Launches the process to handle the PARes received after a 3DS1 Challenge
     */
    fun processPares(pares: String) {
        // Same guard as performChallengeOperation: PARes is handled only while a challenge is
        // displayed, and the state is cleared so that a second PARes is rejected.
        when (stateLiveData.value) {
            EmptyResult.instance -> {
                ThreeDSEventLogger.requireMessage("Warning: Attempting to process PARes in state ${stateLiveData.value}")
                return
            }
            else -> stateLiveData.value = EmptyResult.instance
        }

        uiModel.value = Processing()
        // Not started under challengeOperationJob, so cancelling that job on timer expiry does not
        // reach this coroutine; only viewModelScope cancels it.
        viewModelScope.launch(Dispatchers.IO) {
            AwaitAuthenticationResult(this@AuthenticationViewModel, pares)()
        }
    }

    /**
     * The PARes posted by the 3DS1 challenge page
     */
    fun postCompletion(pares: String) = processPares(pares)

    /**
     * A back press cancels the challenge, as the navigation bar's cancel button does
     */
    fun handleBackPressed() = cancelChallenge()

    /**
     * Cancels the current challenge and its timer
     */
    fun cancelChallenge() {
        when (stateLiveData.value) {
            EmptyResult.instance -> {
                ThreeDSEventLogger.requireMessage("Warning: Attempting to cancel challenge in state ${stateLiveData.value}")
                return
            }
            else -> Unit
        }

        ThreeDSEventLogger.requireMessage("cancelChallengeTimer")
        // The timer is cancelled first, so its expiry handling cannot run after the cancellation
        // error below has been published.
        if (challengeTimerJob.isActive) {
            challengeTimerJob.cancel(CancellationException("Authentication complete"))
        }

        // The cancel request is fire-and-forget: it is not under challengeOperationJob and is
        // NonCancellable, so it still goes out if the view model is cleared, and the error below
        // is published without waiting for it.
        viewModelScope.launch(Dispatchers.IO + NonCancellable) {
            cancelChallengeAsync()
        }

        // Builds an E1002 AuthenticationProcessError from the code and public message, then clears
        // the display state and completes the UI with it.
        val errorCode = AuthenticationProcessErrorCode.E1002_Challenge_cancelled
        val authenticationError = AuthenticationError(
            AuthenticationErrorType.AuthenticationProcessError,
            errorCode.code,
            null,
            errorCode.publicMessage
        )
        stateLiveData.value = EmptyResult.instance
        uiModel.value = Complete(authenticationError)
    }

    /**
     * Sends the challenge request built from the given [action]
     */
    internal suspend fun doChallengeAction(action: TerminalOutcome): SdkFailure {
        // Parameters are rebuilt from the repository on every action, so they reflect the
        // identifiers and counters the repository currently holds.
        ThreeDSEventLogger.requireMessage("doChallengeAction: $action")
        val challengeParameters = authenticationDetailsRepository.createChallengeParameters()
        val challengeRequest = challengeMappers.mapChallengeRequest(challengeParameters, action)
        val result = challengeInteractor.sendChallengeRequest(challengeRequest)
        return onChallengeResultReceived(result)
    }

    internal suspend fun reportChallengeError(error: PendingOutcome): SdkFailure {
        ThreeDSEventLogger.requireMessage("reportChallengeError: $error")
        // Maps the error to an exception, logs it through ChallengeSubmitFailureLogger, and keeps
        // it for its challengeErrorType and the final AuthenticationError.
        val authenticationException = with(CheckoutEventLoggerExtensions) {
            challengeMappers.mapAuthenticationError(error).log(ChallengeSubmitFailureLogger.INSTANCE)
        }
        // Parameters must be built before completeAuthentication, because its
        // notifySessionComplete nulls the repository's transaction ids and resets the counters.
        val challengeParameters = authenticationDetailsRepository.createChallengeParameters()
        challengeInteractor.sendChallengeError(
            challengeMappers.buildChallengeError(challengeParameters, authenticationException.challengeErrorType)
        )
        val authenticationResult = authenticationException.toAuthenticationError()
        return completeAuthentication(authenticationResult)
    }

    /**
     * Handles the outcome of a challenge result [AuthenticationChallengeResult]
     */
    private suspend fun onChallengeResultReceived(result: AuthenticationChallengeResult): SdkFailure {
        ThreeDSEventLogger.requireMessage("onAuthenticationChallengeResultReceived: $result")
        authenticationDetailsRepository.logPciDiagnostics("Authentication Updated")
        // 3DS2 results become native challenge data through mapUiChallenge, and 3DS1 results
        // become HTML data through ChallengeResultParser's static call (not the injected parser).
        // A finished flow goes to completeAuthentication and returns its
        // AuthenticationResultEvent.
        return when (result) {
            is AuthenticationChallengeResult.ThreeDS2ChallengeReceived ->
                ChallengeDataResult(challengeMappers.mapUiChallenge(result.challenge))
            is AuthenticationChallengeResult.ThreeDS1ChallengeReceived ->
                ChallengeDataResult(
                    ChallengeResultParser.toChallengeHtmlData(result.challenge)
                )
            is AuthenticationChallengeResult.ChallengeFlowComplete ->
                completeAuthentication(result.result)
        }
    }

    internal suspend fun completeAuthentication(result: AuthenticationResult): SdkFailure {
        // Stops the timer so it cannot expire after completion. Nothing is published here; the
        // returned event is posted by postAuthenticationState.
        ThreeDSEventLogger.requireMessage("cancelChallengeTimer")
        if (challengeTimerJob.isActive) {
            challengeTimerJob.cancel(CancellationException("Authentication complete"))
        }

        notifySessionComplete()

        return AuthenticationResultEvent(result)
    }

    /**
     * Called when the challenge timer expires before the challenge was completed.
     */
    internal suspend fun onChallengeTimerExpired() {
        // Expiry does nothing once the UI is Complete or has never reached processing
        // (ProcessingEmpty).
        when (uiModel.value) {
            is Complete, is ProcessingEmpty -> {
                ThreeDSEventLogger.requireMessage("Challenge timer expiry ignored in state ${uiModel.value}")
                return
            }
            else -> Unit
        }

        ThreeDSEventLogger.requireMessage("cancelAuthenticationProcess")
        // Cancels every child of the operation job, using the E1003 code as the cancellation
        // message.
        if (challengeOperationJob.isActive) {
            challengeOperationJob.cancel(CancellationException(AuthenticationProcessErrorCode.E1003_Challenge_timeout.code))
        }

        // 1.0.2 wipes the repository; 2.x sends the cancel request and waits for it before the
        // timeout state is published. NonCancellable: the cancel's CRes completes the flow, which
        // cancels the timer job this runs in.
        withContext(NonCancellable) { ChallengeCompletionCoroutine(this@AuthenticationViewModel).run() }
        // Published only after ChallengeCompletionCoroutine has run, so the timeout error appears
        // after the cancel exchange.
        val errorCode = AuthenticationProcessErrorCode.E1003_Challenge_timeout
        val authenticationError = AuthenticationError(
            AuthenticationErrorType.AuthenticationProcessError,
            errorCode.code,
            null,
            errorCode.publicMessage
        )
        stateLiveData.value = EmptyResult.instance
        uiModel.value = Complete(authenticationError)
    }

    /**
     * Informs the [ChallengeInteractor] that the challenge has been cancelled
     */
    private suspend fun cancelChallengeAsync() {
        // Only the cancel request is sent: its response is not waited for and /complete is not
        // posted on this path.
        challengeInteractor.sendChallengeRequest(
            challengeMappers.mapChallengeRequest(authenticationDetailsRepository.createChallengeParameters(), CancelChallenge.instance)
        )
    }

    internal suspend fun notifySessionComplete() {
        // Guard against notifying the end of the session more than once
        if (!sessionCompleteNotified.compareAndSet(false, true)) {
            ThreeDSEventLogger.requireMessage("Session complete notification already sent; skipping duplicate")
            return
        }

        // The session is completed only on the session-based path. coroutineScope does not return
        // until every coroutine launched in it finishes, so the repository is cleared only after
        // that work is done.
        if (threeDSSession != null) {
            coroutineScope {
                CompleteSessionLauncher(this@AuthenticationViewModel)(this)
            }
        }

        // Clears the key, the transaction ids, the ACS public key and URL, and the message
        // version, and resets both message counters to 0, so any later challenge parameters start
        // empty.
        authenticationDetailsRepository.apply {
            sdkKey = null
            dsTransactionId = null
            acsPublicKey = null
            acsTransactionId = null
            threeDsServerTransactionId = null
            acsUrl = null
            messageVersion = null
            sdkCounterStoA = 0
            sdkCounterAtoS = 0
            logPciDiagnostics("Authentication Finished")
        }
    }

    /**
     * Uses postValue because callers may run on a background dispatcher.
     */
    internal fun postAuthenticationState(result: SdkFailure) {
        when (result) {
            is ChallengeDataResult -> {
                // Each new display state starts with challengeViewWasSentToBackground false.
                // Challenge data of any type not matched here posts EmptyResult, which leaves the
                // guarded actions refusing input.
                stateLiveData.postValue(
                    when (val challengeData = result.challengeData) {
                        is ThreeDS1ChallengeData -> Display3DS1Challenge(
                            challengeData,
                            challengeViewWasSentToBackground = false
                        )
                        is ChallengeData -> DisplayNativeChallenge(
                            challengeData,
                            challengeViewWasSentToBackground = false
                        )
                        is HtmlChallengeData -> DisplayHtmlChallenge(
                            challengeData,
                            challengeViewWasSentToBackground = false
                        )
                        else -> EmptyResult.instance
                    }
                )
            }

            is AuthenticationResultEvent -> {
                // A result of neither type posts nothing. A final result logs PCI diagnostics and
                // completes uiModel with that result.
                authenticationDetailsRepository.logPciDiagnostics("Authentication Finished")
                uiModel.postValue(Complete(result.result))
            }
        }
    }

    companion object {
        @JvmField
        var instanceCount = 0
    }
}
