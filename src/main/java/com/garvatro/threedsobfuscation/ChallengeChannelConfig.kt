package com.garvatro.threedsobfuscation

import com.google.gson.Gson

/**
 * Bundles what the challenge channel needs for serialising, encrypting, decrypting and validating
 * responses. dsTransactionId may be null.
 */
internal class ChallengeChannelConfig(
    val dsTransactionId: String?,
    val gson: Gson,
    val channelDataEncryptor: DirectJweEncrypter,
    val channelDataDecryptor: ContentKeyDeriver,
    val challengeResponseValidator: ChallengeResponseValidator
)
