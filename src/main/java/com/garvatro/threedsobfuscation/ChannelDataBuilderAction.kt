/*
 * Acts as a function value that, given a ChannelDataBuilder, sets it up with the SDK's ephemeral
 * public key and a channel data encryptor for the session's directory server. It takes the key
 * material and providers from the handler's authentication security provider, and the DS public
 * key and directory server id from the session. It bundles these into DsChannelDataParams and
 * passes the JWK JSON plus the resulting encryptor to ChannelDataEncryptorSetup. When either
 * session value is missing it throws an InternalSdkException naming which one.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.domain.model.ChannelDataBuilder
import com.garvatro.threeds.sessions.domain.model.Session
import com.nimbusds.jose.jwk.ECKey

internal class ChannelDataBuilderAction(
    private val sessionNextActionHandler: SessionNextActionHandler,
    private val session: Session
) : (ChannelDataBuilder) -> Unit {

    override fun invoke(channelDataBuilder: ChannelDataBuilder) {
        val securityProvider = sessionNextActionHandler.authenticationSecurityProvider
        val channelDataEncryptorSetup = ChannelDataEncryptorSetup(channelDataBuilder)
        try {
            securityProvider.authenticationDetailsRepository.requireEncryptionKey()
            val dsPublicKey = session.dsPublicKey
            val directoryServerId = session.ds?.directoryServerId
            if (dsPublicKey != null && directoryServerId != null) {
                val authenticationDetailsRepository = securityProvider.authenticationDetailsRepository
                authenticationDetailsRepository.requireEncryptionKey()
                // The public half of sdkKey becomes a public-only EC JWK JSON string; the !! means
                // a null sdkKey raises a NullPointerException, which the generic catch below
                // wraps.
                val ephemeralPublicKeyJson = with(authenticationDetailsRepository.sdkKey!!) {
                    ECKey.Builder(curve, toECPublicKey()).build().toJSONString()
                }
                val dsChannelDataParams = DsChannelDataParams(
                    publicKey = dsPublicKey,
                    ephemeralKey = ECEphemeralKey(
                        securityProvider.ephemeralKeyGenerator.generateEphemeralKey()
                    ),
                    directoryServerId = directoryServerId,
                    encryptionProvider = securityProvider.encryptionProvider
                )
                val channelDataEncryptor = securityProvider.channelDataEncryptionProvider
                    .createChannelDataEncryptor(dsChannelDataParams)
                channelDataEncryptorSetup(ephemeralPublicKeyJson, channelDataEncryptor)
            } else {
                // dsPublicKey is checked first, so a session missing both values reports
                // InternalError4046.
                when {
                    dsPublicKey == null -> {
                        throw InternalSdkException(
                            sdkErrorCode = InternalError4046.instance,
                            detail = "dsPublicKey not available"
                        )
                    }

                    directoryServerId == null -> {
                        throw InternalSdkException(
                            sdkErrorCode = InternalError4047.instance,
                            detail = "directoryServerId not available"
                        )
                    }

                    else -> {}
                }
            }
        } catch (e: SdkException) {
            // SDK exceptions pass through unchanged; anything else gets wrapped
            throw e
        } catch (e: Exception) {
            // Any other Exception, such as a provider failure, is rethrown as InternalSdkException
            // with InternalError4000 and the original exception as its cause.
            throw InternalSdkException(
                sdkErrorCode = InternalError4000.instance,
                cause = e
            )
        }
    }

}
