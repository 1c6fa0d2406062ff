/*
 * Base for SDK error codes. The code and public message serialize under the JSON keys "code" and
 * "message", and they are final so subclasses cannot override them.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.domain.error.BaseErrorCode
import com.google.gson.annotations.SerializedName

abstract class SdkErrorCode(
    @SerializedName("code")
    final override val code: String,
    @SerializedName("message")
    final override val publicMessage: String,
) : BaseErrorCode(code, publicMessage)
