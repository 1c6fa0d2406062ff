/*
 * Base for internal SDK error codes, where each subclass supplies the code. The public message is
 * always the same generic text, serialized as "message" while the code serializes as "code".
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.domain.error.BaseErrorCode
import com.google.gson.annotations.SerializedName

abstract class InternalSdkErrorCode(@SerializedName("code") override val code: String) :
    BaseErrorCode(code, "An internal SDK error occurred.") {

    @SerializedName("message")
    override val publicMessage: String = "An internal SDK error occurred."
}
