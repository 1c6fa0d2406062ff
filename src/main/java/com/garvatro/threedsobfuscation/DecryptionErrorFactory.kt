package com.garvatro.threedsobfuscation

/**
 * The fourth field is always null; detail carries the specific cause.
 */
internal object DecryptionErrorFactory {
    /** 302 — Data could not be decrypted by the SDK. */
    fun decryptionError(detail: String): ChallengeErrorType =
        ChallengeErrorType(
            "302",
            "Data could not be decrypted by the SDK",
            detail,
            null,
        )
}
