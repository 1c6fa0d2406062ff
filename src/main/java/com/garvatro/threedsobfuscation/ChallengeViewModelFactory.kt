/*
 * Process-wide singleton that holds the standalone challenge state and builds an
 * AuthenticationViewModel from it. Order matters: dependencyContainer must be set before
 * initialise, because initialise creates the details repository and security provider only when a
 * container is present. configParameters, internalChallengeParameters and timeOut are assigned
 * from outside. create then fails at once if any piece is missing.
 */
package com.garvatro.threedsobfuscation

import androidx.lifecycle.ViewModel
import com.garvatro.threeds.sessions.domain.model.ProtocolVersion
import androidx.lifecycle.ViewModelProvider
import com.garvatro.threeds.domain.model.AuthenticationChannelParameters
import com.garvatro.threeds.sessions.standalonedochallenge.data.ChallengeParametersTaskExecutor
import com.garvatro.threeds.sessions.standalonedochallenge.models.RequestChallengeParameters
import com.garvatro.threeds.standalone.api.StandaloneAuthenticationDetails
import com.garvatro.threeds.standalone.dochallenge.models.InternalChallengeParameters
import com.garvatro.threeds.standalone.models.ConfigParameters
import java.util.concurrent.TimeUnit
import kotlin.time.Duration.Companion.minutes

internal object ChallengeViewModelFactory : ViewModelProvider.Factory, StandaloneAuthenticationDetails {
    internal var dependencyContainer: AuthenticationComponent? = null

    private var checkout3DSParameters: Checkout3DSParameters? = null
    override var internalChallengeParameters : InternalChallengeParameters? = null
    override lateinit var configParameters: ConfigParameters
    /**
     * -1 means unset; with this value the idle timeout computed in create clamps to 0.
     */
    override var timeOut : Int = -1
    internal var authenticationDetailsRepository : AuthenticationDetailsRepository? = null
    override var authenticationSecurityProvider: AcsSessionManager? = null

    /**
     * When there is no repository this returns the text "null" instead of throwing.
     */
    override fun getSdkTransactionId(): String = authenticationDetailsRepository?.transactionId.toString()

    /**
     * Throws NullPointerException if called before initialise has created the repository.
     */
    override fun getAuthenticationChannelParameters(): AuthenticationChannelParameters =
        authenticationDetailsRepository?.authenticationChannelParameters!!

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = when {
        // Only AuthenticationViewModel or a supertype of it is accepted; any other class throws
        // IllegalArgumentException.
        modelClass.isAssignableFrom(AuthenticationViewModel::class.java) -> {
            // A missing container raises InternalSdkException with error 4055. Each later missing
            // piece fails through requireNotNull with IllegalArgumentException.
            val dependency =
                dependencyContainer ?: throw InternalSdkException(
                    InternalError4055.instance,
                    "Standalone3DSService is not initialized.",
                )
            val checkout3DSParameters = requireNotNull(checkout3DSParameters){
                "checkout3DSParameters not initialised"
            }

            // Reading the lateinit property throws UninitializedPropertyAccessException if it was
            // never assigned.
            val configParameters = configParameters

            val internalChallengeParameters = requireNotNull(internalChallengeParameters) { "internalChallengeParameters not initialised" }

            val authenticationDetailsRepository = requireNotNull(authenticationDetailsRepository) { "authenticationDetailsRepository not initialised" }

            val authenticationSecurityProvider = requireNotNull(authenticationSecurityProvider) { "authenticationSecurityProvider not initialised" }

            /**
             * sets the threeDSRequestorAppURL in AuthenticationDetailsRepository
             */
            internalChallengeParameters.threeDSRequestorAppURL?.let {
                // Overwrites the repository's URL only when the challenge parameters carry one.
                authenticationDetailsRepository.threeDsRequestorAppURL = it
            }

            val cardBrand = with(CardBrandResolver) { checkout3DSParameters.scheme.resolveBrand() }

            // Timeout is timeOut minutes less one minute, never negative. A timeOut of 5 gives
            // 300000 − 60000 = 240000 ms, while 1 or the unset −1 gives 0.
            val idleTimeout = TimeUnit.MINUTES.toMillis(timeOut.toLong()).minus(1.minutes.inWholeMilliseconds).coerceAtLeast(minimumValue = 0)
            val challengeSender = dependency.createChallengeSender(authenticationSecurityProvider)

            val challengeInteractor = ChallengeInteractor(
                authenticationDetailsRepository,
                challengeSender,
            )

            val challengeResultParser = ChallengeResultParser(dependency.lazyGson.value)

            // Combines the message version and directory server root certificates from the config
            // with the transaction IDs, reference number and signed content from the challenge
            // parameters.
            val requestChallengeParameters = RequestChallengeParameters(
                configParameters.messageVersion,
                configParameters.directoryServerData.directoryServerRootCertificates,
                internalChallengeParameters.threeDSServerTransactionID,
                internalChallengeParameters.acsTransactionID,
                internalChallengeParameters.acsRefNumber,
                internalChallengeParameters.acsSignedContent,
            )

            val challengeParametersTaskExecutor = ChallengeParametersTaskExecutor(
                requestChallengeParameters,
                dependency.environment,
                ProtocolVersions.supportedVersions as List<ProtocolVersion>,
                "checkout-sdk-3ds-android/3.5.4",
            )

            // No session is passed; the view model relies on the computed timeout and the
            // parameters executor built above.
            AuthenticationViewModel(
                uiCustomization = dependency.uiCustomization,
                locale = dependency.locale,
                cardBrand = cardBrand,
                authenticationDetailsRepository = authenticationDetailsRepository,
                challengeInteractor = challengeInteractor,
                challengeMappers = dependency.challengeMappers.value,
                challengeResultParser = challengeResultParser,
                challengeTimeoutMs = idleTimeout,
                threeDSSession = null,
                challengeParametersExecutor = challengeParametersTaskExecutor,
            ) as T
        }

        else -> {
            throw IllegalArgumentException("Unknown view model class: $modelClass")
        }
    }
    /**
     * Stores the parameters even when there is no container. The repository and provider then keep
     * their previous values, and create throws because the container is missing.
     */
    override fun initialise(checkout3DSParameters: Checkout3DSParameters) {
        this.checkout3DSParameters = checkout3DSParameters
        dependencyContainer?.let {
            // The repository is built from the session secret, session ID and correlation ID, and
            // the security provider is derived from that repository, so both belong to the same
            // session.
            val authenticationDetailsRepo = it.createAuthenticationDetails(
                checkout3DSParameters.sessionSecret,
                checkout3DSParameters.sessionId, correlationId = checkout3DSParameters.correlationId)
            this.authenticationDetailsRepository = authenticationDetailsRepo
            this.authenticationSecurityProvider  = it.createSecurityProvider(authenticationDetailsRepo)
        }
    }
    /**
     * Does not clear internalChallengeParameters or configParameters; those keep their last
     * values.
     */
    override fun reset(){
        dependencyContainer = null
        checkout3DSParameters = null
        timeOut = -1
        authenticationDetailsRepository = null
        authenticationSecurityProvider = null
    }
}
