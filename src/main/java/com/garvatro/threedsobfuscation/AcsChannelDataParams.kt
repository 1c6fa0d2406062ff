/*
 * Immutable bundle of a public key, an ephemeral key, two identifiers, an IV byte and a crypto
 * provider, returned as a ChallengeResult.
 */
package com.garvatro.threedsobfuscation

import java.security.Provider
import java.security.PublicKey

internal data class AcsChannelDataParams(
    val publicKey: PublicKey,
    val ephemeralKey: ECEphemeralKey,
    val agreementPartyVInfo: String,
    val keyId: String,
    val ivParameter: Byte,
    val encryptionProvider: Provider
) : ChallengeResult()
