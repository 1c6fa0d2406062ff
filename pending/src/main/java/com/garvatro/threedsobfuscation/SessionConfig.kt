package com.garvatro.threedsobfuscation

import com.garvatro.threeds.sessions.Environment
import com.garvatro.threeds.sessions.data.network.SessionsTypeAdapterFactory
import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * Dependencies are built on the first .value access. rxRetrofit pulls in the security provider
 * factory, device information provider, logger and interceptor.
 */
class SessionConfig(
    val environment: Environment,
    val supportedProtocolVersions: List<*>,
    val consumerUserAgent: String
) {
    val authenticationViewModel = lazy {
        AuthenticationViewModel(
            environment.baseUrl,
            isLiveEnvironment = environment.isLiveEnvironment,
            supportedProtocolVersions = supportedProtocolVersions,
            consumerUserAgent = consumerUserAgent
        )
    }

    /**
     * Created eagerly because the logger needs it. The factory registers the session model
     * adapters.
     */
    val gson: Gson =
        GsonBuilder()
            .registerTypeAdapterFactory(SessionsTypeAdapterFactory())
            .create()

    val securityProviderFactory = lazy {
        SecurityProviderHelper.BouncyCastleProviderFactory()
    }

    val logger = lazy {
        securityProviderFactory.value.getLogger(gson, supportedProtocolVersions)
    }

    val deviceInformationProvider = lazy {
        DeviceInformationProvider.newInstance(
            logger.value,
            deviceInfoKeyDeviceInfoProviderLookup
        )
    }

    val challengeRequestFactory = lazy {
        SessionServiceInterceptor(consumerUserAgent)
    }

    val rxRetrofit = lazy {
        securityProviderFactory.value.getSessionsRetrofit(environment, deviceInformationProvider.value, challengeRequestFactory.value)
    }

    val httpClientFactory = lazy {
        DefaultHttpClientFactory
    }
}
