/*
 * Builds authentication request parameters for a transaction. It first checks SDK initialisation
 * and, when session parameters exist, loads them with the configured timeout and configuration
 * into the transaction state. It then reads channel data once through a lazy supplier and maps its
 * fields, falling back to empty strings.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.sessions.domain.model.ChannelData
import com.garvatro.threeds.standalone.api.DefaultTransaction
import com.garvatro.threeds.standalone.models.AuthenticationRequestParameters

class TransactionParamsLambda(private val transaction: DefaultTransaction) : () -> (AuthenticationRequestParameters) {
    override fun invoke(): AuthenticationRequestParameters {
        transaction.checkSdkInitialised()
        // State is initialised only when session parameters exist; the timeout is set before
        // initialise runs.
        transaction.sessionParameters?.let {
            transaction.state.timeOut = transaction.configuration.challengeTimeout
            transaction.state.initialise(it)
            transaction.state.configParameters = transaction.configuration.configParameters
        }
        // Evaluated on the first value access and reused by the five reads below.
        val channelData: Lazy<ChannelData?> = lazy(
            ChannelDataSupplier(
                transaction = transaction,
                directoryServerId = transaction.configuration.configParameters.directoryServerData.directoryServerID
            )
        )

        val messageVersion = transaction.configuration.configParameters.messageVersion
        val channelDataJweObject = channelData.value?.sdkEncryptedData ?: ""
        // Kotlin's toString on null yields "null", so without channel data these two IDs become
        // the text "null" rather than an empty string.
        val sdkTransactionId = channelData.value?.sdkTransactionId.toString()
        val sdkAppId = channelData.value?.sdkAppId.toString()
        val sdkReferenceNumber = channelData.value?.sdkReferenceNumber ?: ""
        val ephemeralPublicKey = channelData.value?.sdkEphemeralPubJwk ?: ""

        return AuthenticationRequestParameters(
            channelDataJweObject,
            sdkTransactionId,
            sdkAppId,
            sdkReferenceNumber,
            ephemeralPublicKey,
            messageVersion
        )
    }
}
