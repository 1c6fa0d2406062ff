/*
 * Runs encrypted challenge requests to the ACS using session data kept in the shared
 * authentication details repository. resetSession clears the stored identifiers and counters and
 * generates a new SDK ephemeral key. executeAcsRequest then checks the encryption key and session
 * state, builds an encrypter and a decrypter from the repository's encryption parameters, and
 * hands a configured ChallengeSubmitter to the caller's request. Failures other than ThreeDS
 * exceptions and cancellation reach the caller as protocol error 3515.
 */
package com.garvatro.threedsobfuscation

import com.google.gson.Gson
import java.security.Provider
import kotlin.coroutines.cancellation.CancellationException
import okhttp3.MediaType.Companion.toMediaType

class AcsSessionManager internal constructor(
    internal val authenticationDetailsRepository: AuthenticationDetailsRepository,
    internal val channelDataEncryptionProvider: CryptoParamsFactory,
    private val challengeResponseValidator: ChallengeResponseValidator,
    internal val ephemeralKeyGenerator: EphemeralKeyGenerator,
    private val acsApi: AcsChallengeApi,
    private val gson: Gson,
    internal val encryptionProvider: Provider
) {
    /**
     * Checks the session in a fixed order and throws on the first problem found. An inactive
     * session reports 4006 before a missing transaction ID (4014), URL (4008) or public key
     * (4009). It returns normally only when all four checks pass.
     */
    fun validateSession() {
        with(authenticationDetailsRepository) {
            when {
                !sessionActive -> throw InternalSdkException(InternalError4006.instance, "Session not available")
                acsTransactionId == null -> throw InternalSdkException(InternalError4014.instance, "AcsTransactionId is not available")
                acsUrl == null -> throw InternalSdkException(InternalError4008.instance, "AcsUrl is not available")
                acsPublicKey == null -> throw InternalSdkException(InternalError4009.instance, "AcsPublicKey is not available")
            }
        }
    }

    fun requireEncryptionKey() {
        authenticationDetailsRepository.requireEncryptionKey()
    }

    /**
     * Clears the identifiers and sets both message counters to 0 before generating a new SDK
     * ephemeral key, so the next challenge starts with a new key and zeroed counters.
     */
    fun resetSession() {
        with(authenticationDetailsRepository) {
            sdkKey = null
            dsTransactionId = null
            acsPublicKey = null
            acsTransactionId = null
            threeDsServerTransactionId = null
            acsUrl = null
            messageVersion = null
            sdkCounterAtoS = 0
            sdkCounterStoA = 0
            if (sdkKey != null) {
                throw InternalSdkException(InternalError4010.instance, "SDK ephemeral key already generated")
            }
            sdkKey = ephemeralKeyGenerator.generateEphemeralKey()
        }
    }

    suspend fun <T : Any?> executeAcsRequest(
        acsRequest: suspend (ChallengeSubmitter) -> T
    ): T {
        try {
            // Both checks run before any encryption setup, so missing session data fails before
            // encryption parameters are built from the repository.
            requireEncryptionKey()
            validateSession()

            val encryptionParams = authenticationDetailsRepository.createAuthenticationRequest(
                encryptionProvider = encryptionProvider
            )

            val encrypter = channelDataEncryptionProvider.createDirectJweEncrypter(encryptionParams)
            val decrypter = channelDataEncryptionProvider.createContentKeyDeriver(encryptionParams)

            val channelConfig = ChallengeChannelConfig(
                authenticationDetailsRepository.dsTransactionId,
                gson,
                encrypter,
                decrypter,
                challengeResponseValidator
            )

            return acsRequest(
                ChallengeSubmitter(
                    acsUrl = authenticationDetailsRepository.acsUrl
                        ?: throw InternalSdkException(InternalError4008.instance, "AcsUrl is not available"),
                    acsApi = acsApi,
                    emptyResponseMapper = NoOpResponseMapper(),
                    mediaType = "application/jose;charset=UTF-8".toMediaType(),
                    channelConfig = channelConfig
                )
            )
        } catch (e: ThreeDSException) {
            // ThreeDS exceptions and cancellation pass through unchanged. Any other failure,
            // including one thrown by the request itself, becomes a protocol error with the
            // original as its cause.
            throw e
        } catch (e: CancellationException) {
            // This branch comes before the generic Exception branch so that coroutine cancellation
            // keeps propagating instead of being reported as a 3515 protocol error.
            throw e
        } catch (e: Exception) {
            throw ProtocolErrorException(
                sdkErrorCode = ThreeDs2ProtocolError3515.instance,
                cause = e
            )
        }
    }
}
