/*
 * Keeps challenge error codes as String constants, so they stay text.
 */
package com.garvatro.threeds.domain.model

object ChallengeErrorCode {

    const val CHALLENGE_ERROR_CODE_203 = "203"
    const val CHALLENGE_ERROR_CODE_101 = "101"
}
