/*
 * Builds an AuthenticationViewModel and its full dependency graph from the configuration cached in
 * SdkCache and the session parameters this factory holds. On each call, create derives
 * authentication details from the cached config. It then uses them as the repository behind a
 * security provider, a challenge sender, a sessions API and SessionManager, a
 * SessionNextActionHandler, a challenge interactor and a Retrofit-based ACS client for 3DS1
 * challenges. Nothing is reused across calls, so each view model gets its own instances. The
 * cached config must be set before create runs, and only AuthenticationViewModel-compatible
 * classes are accepted.
 */
package com.garvatro.threedsobfuscation

import androidx.lifecycle.ViewModel
import com.garvatro.threeds.sessions.domain.model.ProtocolVersion
import androidx.lifecycle.ViewModelProvider
import com.garvatro.threeds.sessions.CheckoutSessionsApi
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class Checkout3DSViewModelFactory internal constructor(
    private val checkout3DSParameters: Checkout3DSParameters
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        if (modelClass.isAssignableFrom(AuthenticationViewModel::class.java)) {
            // A null cachedConfig falls through to the elvis branch and throws
            // InternalSdkException with InternalError4011.
            SdkCache.cachedConfig?.let { cachedConfig ->
                cachedConfig.createAuthenticationDetails(
                    sessionSecret = checkout3DSParameters.sessionSecret,
                    sessionId = checkout3DSParameters.sessionId,
                    correlationId = checkout3DSParameters.correlationId,
                )
                    .run {
                        val cardBrand = with(CardBrandResolver) { checkout3DSParameters.scheme.resolveBrand() }
                        // Keep a one-minute margin before the maximum timeout, never below zero
                        val timeout =
                            (TimeUnit.MINUTES.toMillis(this.maxTimeoutMinutes.toLong()) - 60000L).coerceAtLeast(0L)
                        val authenticationSecurityProvider =
                            cachedConfig.createSecurityProvider(this)
                        val challengeSender =
                            cachedConfig.createChallengeSender(authenticationSecurityProvider)

                        val checkoutSessionsApi = CheckoutSessionsApi(
                            environment = cachedConfig.environment,
                            supportedProtocolVersions = ProtocolVersions.supportedVersions as List<ProtocolVersion>,
                            consumerUserAgent = "checkout-sdk-3ds-android/3.5.4",
                            logger = ThreeDSEventLogger.logger,
                        )

                        val sessionManager = SessionManager(
                            sessionsApi = checkoutSessionsApi,
                            channelDataBuilder = cachedConfig.channelDataBuilder.value
                        )

                        // The same SessionManager fills three constructor slots, so all three
                        // roles share one instance and its state.
                        val nextActionHandler = SessionNextActionHandler(
                            authenticationSecurityProvider,
                            this.authenticationChannelParameters,
                            sessionManager,
                            sessionManager,
                            sessionManager,
                        )

                        val challengeInteractor = ChallengeInteractor(
                            authenticationDetailsRepository = this,
                            challengeSender = challengeSender,
                        )

                        val networkClientFactory = cachedConfig.okHttpClientFactory.value
                        val okHttpClientBuilder = OkHttpClient.Builder()
                        // The OkHttp client comes from the cached network client factory applied
                        // to a fresh builder, and AcsResponseCallAdapterFactory adapts the ACS
                        // call results. Because the scalars converter is added before Gson, plain
                        // String bodies are handled by it and everything else goes through the
                        // cached Gson.
                        val acsApi = Retrofit.Builder()
                            .client(with(networkClientFactory) { okHttpClientBuilder.buildOkHttpClient() })
                            .addConverterFactory(ScalarsConverterFactory.create())
                            .addConverterFactory(GsonConverterFactory.create(cachedConfig.lazyGson.value))
                            .addCallAdapterFactory(AcsResponseCallAdapterFactory())
                            .baseUrl("https://none/")
                            .build()
                            .create(AcsApi::class.java)

                        val threeDS1AcsRepository = ThreeDS1AcsRepository(
                            threeDsChallengeProcessor = ThreeDsChallengeProcessor(
                                responseHandlerFactory = ThreeDs1ResponseHandlerFactory,
                                acsApi = acsApi,
                            )
                        )

                        // The details object from createAuthenticationDetails serves as the
                        // repository here, and the next action handler is passed to the view model
                        // as its threeDSSession.
                        AuthenticationViewModel(
                            uiCustomization = cachedConfig.uiCustomization,
                            locale = cachedConfig.locale,
                            cardBrand = cardBrand,
                            authenticationDetailsRepository = this,
                            challengeInteractor = challengeInteractor,
                            challengeMappers = cachedConfig.challengeMappers.value,
                            threeDS1ChallengeInteractor = threeDS1AcsRepository,
                            challengeResultParser = cachedConfig.challengeResultParser.value,
                            challengeTimeoutMs = timeout,
                            threeDSSession = nextActionHandler,
                        )
                    } as T
            } ?: throw InternalSdkException(
                sdkErrorCode = InternalError4011.instance,
                detail = "Checkout3DSService has not been initialised"
            )
        } else {
            throw IllegalArgumentException("Unknown view model class: $modelClass")
        }
}
