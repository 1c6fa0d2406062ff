/*
 * Runs one 3DS2 transaction on an AuthenticationComponent built from the configuration's context.
 * Construction creates that component, hands it and the transaction to a launcher, and stores it
 * in the shared ChallengeViewModelFactory object, so each new transaction replaces the component
 * held there. Request parameters are produced through the crash client's safe wrapper and turned
 * into a Failure result on error. buildChannelData assembles encrypted channel data with the
 * security provider from that shared state. doChallenge records the completed status before
 * forwarding each result, and close runs its close action once.
 */
package com.garvatro.threeds.standalone.api

import android.app.Activity
import androidx.annotation.UiThread
import com.garvatro.crash.CheckoutCrashClient
import com.garvatro.threeds.AuthenticationCallback
import com.garvatro.threeds.Environment
import com.garvatro.threeds.domain.error.AuthenticationProcessErrorCode
import com.garvatro.threeds.domain.model.AuthenticationCompleted
import com.garvatro.threeds.domain.model.AuthenticationError
import com.garvatro.threeds.domain.model.AuthenticationErrorType
import com.garvatro.threeds.domain.model.AuthenticationParameters
import com.garvatro.threeds.domain.model.AuthenticationResult
import com.garvatro.threeds.sessions.data.mapper.KeyMapper
import com.garvatro.threeds.sessions.domain.model.ChannelData
import com.garvatro.threeds.standalone.dochallenge.models.ChallengeParameters
import com.garvatro.threeds.standalone.dochallenge.models.InternalChallengeParameters
import com.garvatro.threeds.standalone.models.AuthenticationRequestParameters
import com.garvatro.threeds.standalone.models.StandaloneResult
import com.garvatro.threeds.standalone.models.ThreeDS2ServiceConfiguration
import com.garvatro.threedsobfuscation.AuthRequestResultProvider
import com.garvatro.threedsobfuscation.AuthenticationComponent
import com.garvatro.threedsobfuscation.ChallengeLauncher
import com.garvatro.threedsobfuscation.ChallengeRequestAction
import com.garvatro.threedsobfuscation.ChallengeViewModelFactory
import com.garvatro.threedsobfuscation.ChannelDataConfigurator
import com.garvatro.threedsobfuscation.Checkout3DSParameters
import com.garvatro.threedsobfuscation.DsChannelDataParams
import com.garvatro.threedsobfuscation.ECEphemeralKey
import com.garvatro.threedsobfuscation.InternalError4000
import com.garvatro.threedsobfuscation.InternalError4046
import com.garvatro.threedsobfuscation.InternalError4047
import com.garvatro.threedsobfuscation.InternalSdkException
import com.garvatro.threedsobfuscation.ThreeDSEventLogger
import com.garvatro.threedsobfuscation.ThreeDSException
import com.garvatro.threedsobfuscation.TransactionLauncher
import com.garvatro.threedsobfuscation.TransactionParamsLambda
import com.garvatro.threedsobfuscation.TransactionCloseAction
import com.garvatro.threedsobfuscation.toAuthenticationError
import com.nimbusds.jose.jwk.ECKey
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

class DefaultTransaction internal constructor(
    val configuration: ThreeDS2ServiceConfiguration,
    environment: Environment,
    internal val standaloneParametersMapper: Mapper<ChallengeParameters, InternalChallengeParameters>,
    val crash: CheckoutCrashClient,
    val correlationId: UUID = UUID.randomUUID()
) : Transaction {

    /**
     * This refers to a singleton object, so every DefaultTransaction reads and writes the same
     * state.
     */
    internal val state = ChallengeViewModelFactory
    val closed = AtomicBoolean(false)
    /**
     * The component is null when the configuration has no context; inside run, this is that
     * context. The launcher receives the transaction while it is still being constructed, before
     * sessionParameters, transactionStatus and the later properties are assigned.
     */
    val sdk = configuration.context?.run {
        AuthenticationComponent(
            this,
            environment,
            configuration.locale,
            configuration.uiCustomization,
            configuration.appUri
        ).also { sdk ->
            crash.safe(TransactionLauncher(this@DefaultTransaction, sdk))
        }
    }.also {
        // This runs even when sdk is null, so a transaction without a context sets the shared
        // container to null.
        state.dependencyContainer = it
    }

    /**
     * The session parameters carry the configured scheme and this transaction's correlationId as a
     * string.
     */
    val sessionParameters = configuration.configParameters.scheme.let { scheme ->
        AuthenticationParameters("", "", scheme).let { parameters ->
            Checkout3DSParameters(parameters.sessionSecret, parameters.sessionId, parameters.scheme, correlationId.toString())
        }
    }

    /**
     * Set on every result that doChallenge forwards: the status of an AuthenticationCompleted
     * result, otherwise null.
     */
    var transactionStatus: String? = null
    /**
     * Becomes true at the start of doChallenge, before the launch, so it stays true even if
     * launching fails.
     */
    var challengeStarted = false

    /**
     * TransactionParamsLambda, bound to this transaction, computes the value once on first access.
     * lazy with no mode is synchronized, so concurrent first reads share one value.
     */
    internal val authRequestParameters: AuthenticationRequestParameters by lazy(TransactionParamsLambda(this))

    /**
     * Never throws: a missing context or component is logged as E1011, and the call returns
     * normally.
     */
    internal fun checkSdkInitialised() {
        val component = sdk
        if (configuration.context != null && component != null) {
            checkIsSdkReady(component)
        } else {
            val code = AuthenticationProcessErrorCode.E1011_sdk_not_initialised
            val error = AuthenticationError(
                AuthenticationErrorType.AuthenticationProcessError,
                code.code,
                "SDK Not Initialised",
                code.publicMessage
            )
            ThreeDSEventLogger.logAuthenticationErrorException(configuration, error)
        }
    }

    /**
     * Any exception from validateConfiguration is converted and logged but not rethrown, so the
     * caller carries on.
     */
    internal fun checkIsSdkReady(component: AuthenticationComponent) {
        try {
            component.validateConfiguration()
        } catch (e: Exception) {
            ThreeDSEventLogger.logAuthenticationErrorException(configuration, e.toAuthenticationError())
        }
    }

    /**
     * Returns null when there is no sdk component. Without a security provider, it builds with
     * only the authentication parameters applied and skips encryption.
     */
    internal fun buildChannelData(directoryServerId: String, keyMapper: KeyMapper): ChannelData? {
        val securityProvider = state.authenticationSecurityProvider
        securityProvider?.resetSession()
        val directoryServerPublicKey = configuration.configParameters.directoryServerData.directoryServerPublicKey
        val channelDataBuilder = sdk?.channelDataBuilder?.value
        channelDataBuilder?.withAuthenticationParameters(state.getAuthenticationChannelParameters())
        // The key is mapped outside the try, so a failure here propagates as thrown and is not
        // wrapped as InternalError4000.
        val dsPublicKey = keyMapper.toDsPublicKey(directoryServerPublicKey)
        if (securityProvider != null) {
            val block = ChannelDataConfigurator(channelDataBuilder)
            try {
                securityProvider.authenticationDetailsRepository.requireEncryptionKey()
                // The checks run in order: encryption key, then directoryServerId, then the key
                // bytes. An empty id therefore fails with 4047 even when the key bytes are also
                // empty.
                if (directoryServerId.isEmpty()) {
                    throw InternalSdkException(InternalError4047.instance, "directoryServerId not available")
                }
                if (dsPublicKey.encoded.isEmpty()) {
                    throw InternalSdkException(InternalError4046.instance, "dsPublicKey not available")
                }
                val keyPairProvider = securityProvider.authenticationDetailsRepository
                keyPairProvider.requireEncryptionKey()
                // If the key is still null, the resulting NullPointerException is wrapped as
                // InternalError4000 below.
                val ephemeralKey = keyPairProvider.sdkKey!!
                // Only the public part of the ephemeral key is exported as JWK JSON
                val ephemeralPublicKeyJson = ECKey.Builder(ephemeralKey.curve, ephemeralKey.toECPublicKey())
                    .build()
                    .toJSONString()
                // The request pairs the directory server key and id with a newly generated
                // ephemeral key and the provider's encryption provider.
                val request = DsChannelDataParams(
                    dsPublicKey,
                    ECEphemeralKey(securityProvider.ephemeralKeyGenerator.generateEphemeralKey()),
                    directoryServerId,
                    securityProvider.encryptionProvider
                )
                // The configurator wraps the builder and is invoked with the public key JSON and
                // the encryptor created for this request.
                block(ephemeralPublicKeyJson, securityProvider.channelDataEncryptionProvider.createChannelDataEncryptor(request))
            } catch (e: ThreeDSException) {
                throw e
            } catch (e: Exception) {
                throw InternalSdkException(InternalError4000.instance, cause = e)
            }
        }
        return channelDataBuilder?.build()
    }

    /**
     * Because this is a getter, each read runs AuthRequestResultProvider again. A failure is
     * converted, logged and returned as Failure instead of being thrown.
     */
    override val authenticationRequestParameters: StandaloneResult<AuthenticationRequestParameters, AuthenticationError>
        get() = crash.safe<StandaloneResult<AuthenticationRequestParameters, AuthenticationError>>(AuthRequestResultProvider(this@DefaultTransaction))
            .getOrElse { exception ->
                val error = (exception as Exception).toAuthenticationError()

                ThreeDSEventLogger.logAuthenticationErrorMessage("Exception occurred in getAuthenticationRequestParameters", error)

                StandaloneResult.Failure(error)
            }

    @UiThread
    override fun doChallenge(
        activity: Activity,
        challengeParameters: ChallengeParameters,
        callback: AuthenticationCallback
    ) {
        challengeStarted = true
        // Wraps the caller's callback so that transactionStatus is recorded before the caller sees
        // the result.
        val storingCallback = object : AuthenticationCallback { override fun onAuthenticationResult(result: AuthenticationResult) {
            transactionStatus = (result as? AuthenticationCompleted)?.transactionStatus
            callback.onAuthenticationResult(result)
        } }
        // The request action and the launcher both run through the safe wrapper. If it fails, the
        // error goes to the original callback, which leaves transactionStatus unchanged.
        crash.safe(
            ChallengeRequestAction(
                callback = storingCallback,
                transaction = this@DefaultTransaction,
                challengeParameters = challengeParameters
            ),
            ChallengeLauncher(
                transaction = this@DefaultTransaction,
                activity = activity,
                parameters = challengeParameters
            )
        ).onFailure { error ->
            val asException = error as? Exception ?: Exception(error)
            // Throwables that are not Exceptions are wrapped first so that toAuthenticationError
            // can accept them.
            val authenticationError = asException.toAuthenticationError()

            ThreeDSEventLogger.logAuthenticationErrorMessage("Exception occurred in doChallenge", authenticationError)

            callback.onAuthenticationResult(authenticationError)
        }
    }

    override fun close() {
        // getAndSet marks the transaction closed atomically. Only the first caller sees false and
        // runs the close action; later calls return at once.
        if (closed.getAndSet(true)) {
            return
        }

        crash.safe(TransactionCloseAction(this))
    }
}
