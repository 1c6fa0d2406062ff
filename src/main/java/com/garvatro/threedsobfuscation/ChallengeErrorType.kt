/*
 * Describes a challenge error. @JvmOverloads lets Java callers omit the message type, which
 * defaults to null, and the component, which defaults to THREEDS_SDK.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.domain.model.ChallengeErrorComponent
import com.garvatro.threeds.domain.model.ChallengeErrorMessageType

data class ChallengeErrorType @JvmOverloads constructor(
    val errorCode: String,
    private val errorDescription: String,
    private val errorDetail: String,
    val errorMessageType: ChallengeErrorMessageType? = null,
    val errorComponent: ChallengeErrorComponent = ChallengeErrorComponent.THREEDS_SDK
) {

    /**
     * Description and detail are private properties, so these getters are the only way to read
     * them.
     */
    fun getErrorDescription() = errorDescription

    fun getErrorDetail() = errorDetail
}
