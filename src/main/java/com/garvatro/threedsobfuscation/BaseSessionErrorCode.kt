/*
 * Abstract base for session error codes whose code and public message map to the JSON fields
 * "code" and "message" under Gson.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.domain.error.BaseErrorCode
import com.google.gson.annotations.SerializedName

public abstract class BaseSessionErrorCode(
    @field:SerializedName("code") final override val code: String,
    @field:SerializedName("message") final override val publicMessage: String
) : BaseErrorCode(code = code, publicMessage = publicMessage )
