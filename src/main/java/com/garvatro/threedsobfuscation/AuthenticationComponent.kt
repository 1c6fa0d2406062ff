/*
 * Holds one SDK instance's configuration and builds its collaborators, most of them through lazy
 * values whose factories run once, on first access. Construction sets the shared locale and maps
 * the public environment. createAuthenticationDetails makes a fresh correlation UUID and the
 * repository that createSecurityProvider needs to build the ACS session manager, which
 * createChallengeSender then wraps. validateConfiguration checks the stored app id and ephemeral
 * key generation.
 */
package com.garvatro.threedsobfuscation

import android.content.Context
import android.net.Uri
import com.garvatro.eventlogger.CheckoutEventLoggerExtensions
import com.garvatro.threeds.domain.model.AppUrl
import com.garvatro.threeds.domain.model.UICustomization
import com.garvatro.threeds.sessions.Environment
import com.garvatro.threeds.sessions.domain.model.SessionIdentity
import java.util.Locale
import java.util.UUID
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class AuthenticationComponent(
  context: Context,
  env: com.garvatro.threeds.Environment,
  val locale: Locale,
  val uiCustomization: UICustomization?,
  uri: Uri?
) {

  init {
    // The init block is declared first, so it runs before any of the properties below are
    // initialized.
    LocaleSettings.instanceProvider.getInstance().locale = locale
  }

  internal val applicationContext: Context = context.applicationContext
  /**
   * Maps the public environment onto the sessions environment of the same name.
   */
  internal val environment: Environment = when (env) {
    com.garvatro.threeds.Environment.SANDBOX -> Environment.SANDBOX
    com.garvatro.threeds.Environment.PRODUCTION -> Environment.PRODUCTION
  }
  /**
   * Session timeout handed to every AuthenticationDetailsRepository this component builds.
   */
  private val sessionTimeout = 15
  internal val appUrl: AppUrl = AppUrl(uri)
  /**
   * Passing this here is allowed because each factory runs only on the first .value read, not
   * during construction.
   */
  internal val securityWarningsCollector = lazy(SecurityWarningsCollectorFactory(this))
  internal val lazyGson = lazy(GsonProvider())
  internal val channelDataBuilder = lazy(ChannelDataBuilderFactory(this))
  internal val identityProvider = lazy(IdentityProviderInitializer(this))
  val sdkVersion = ""
  /**
   * Null until createAuthenticationDetails runs; each call replaces it with a new UUID.
   */
  internal var sessionCorrelationId: UUID? = null

  internal val deviceDataProviders = lazy(DeviceDataProvidersFactory(this))
  internal val deviceInfoBuilder = lazy(DeviceInfoSupplier(this))
  internal val deviceInfoCache = lazy(DeviceInfoCacheFactory(this, context))
  internal val appIdStore = lazy(SecureStorageInitializer(context))
  internal val challengeMappers = lazy(ChallengeMappersFactory)
  internal val challengeResultParser = lazy(ChallengeResultParserFactory(this))
  internal val encryptionProvider = lazy(BouncyCastleProviderFactory)
  internal val ephemeralKeyGenerator = lazy(EphemeralKeyGeneratorFactory(this))
  internal val okHttpClientFactory = lazy(OkHttpClientFactoryProvider(this))

  /**
   * Builds a new Retrofit client on every call, while the Gson instance, key generator, encryption
   * provider and OkHttp factory are shared through their lazy values.
   */
  internal fun createSecurityProvider(authenticationDetailsRepository: AuthenticationDetailsRepository): AcsSessionManager {
    val cryptoParams = CryptoParamsFactory()
    val httpClientFactory = okHttpClientFactory.value

    // Retrofit tries converters in the order they are added, so the scalars converter handles
    // String and primitive bodies before Gson.
    val acsApi = Retrofit.Builder().client(with(httpClientFactory) { OkHttpClient.Builder().buildOkHttpClient() })
      .addConverterFactory(ScalarsConverterFactory.create())
      .addConverterFactory(GsonConverterFactory.create(lazyGson.value))
      .addCallAdapterFactory(AcsResponseCallAdapterFactory())
      .baseUrl("https://none/")
      .build().create(AcsChallengeApi::class.java)

    val challengeResponseValidator = ChallengeResponseValidator(authenticationDetailsRepository)

    return AcsSessionManager(
      authenticationDetailsRepository, cryptoParams,
      challengeResponseValidator, ephemeralKeyGenerator.value, acsApi, lazyGson.value, encryptionProvider.value
    )
  }

  @Suppress("TooGenericExceptionCaught")
  fun validateConfiguration() {
    // Checks run in order, so a bad app id is reported as InternalError4002 even if key generation
    // would also fail.
    try {
      val appId = appIdStore.value.getAppId()
      // A missing app id passes. Only a stored id that is not a UUID string fails, because
      // UUID.fromString throws IllegalArgumentException.
      appId?.let { UUID.fromString(it) }
    } catch (exception: Exception) {
      throw SdkExceptionWithCause(InternalError4002.instance, exception)
    }

    try {
      // The key is generated and discarded; this only proves that the generator works.
      ephemeralKeyGenerator.value.generateEphemeralKey()
    } catch (exception: Exception) {
      throw SdkExceptionWithCause(InternalError4003.instance, exception)
    }
  }

  internal fun createChallengeSender(authenticationSecurityProvider: AcsSessionManager): ChallengeRequestProcessor {
    return ChallengeRequestProcessor(authenticationSecurityProvider)
  }

  internal fun createAuthenticationDetails(sessionSecret: String, sessionId: String, correlationId: String): AuthenticationDetailsRepository {
    val identity = identityProvider.value
    val sessionIdentity = SessionIdentity(sessionSecret, correlationId, sessionId)
    // One new UUID per call, used as the repository's id, in the app URL and in the logged
    // metadata.
    sessionCorrelationId = UUID.randomUUID()
    // The identity's lazy value is cast to UUID, so any other value throws ClassCastException
    // here.
    val authenticationDetails = AuthenticationDetailsRepository(
      sessionIdentity,
      sessionCorrelationId as UUID,
      identity.lazyDelegate.value as UUID,
      identity.loaVersionTag, sessionTimeout, appUrl.buildThreeDSAppUrl(sessionCorrelationId as UUID)
    )
    with(CheckoutEventLoggerExtensions) {
      this@AuthenticationComponent.log(SdkTransIdMetadataSetter(sessionCorrelationId as UUID))
    }
    return authenticationDetails
  }
}
