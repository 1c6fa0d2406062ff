/*
 * Lists authentication-flow failures as singleton objects. Each object pairs a stable snake_case
 * code with a user-facing message and passes both up to BaseErrorCode. Because the parent is
 * sealed, callers can match every case with an exhaustive when.
 */
package com.garvatro.threeds.domain.error

import com.google.gson.annotations.SerializedName

/**
 * The overrides make the base class's internal properties public. The same two values are also
 * forwarded to the BaseErrorCode constructor, so the base fields and the overriding fields hold
 * identical strings under different Gson names.
 */
internal sealed class AuthenticationProcessErrorCode(
    @SerializedName("code")
    public override val code: String,
    @SerializedName("message")
    public override val publicMessage: String
) : BaseErrorCode(code, publicMessage) {
    object E1002_Challenge_cancelled :
        AuthenticationProcessErrorCode(
            "challenge_cancelled",
            "The authentication process was explicitly cancelled by the user."
        )

    object E1003_Challenge_timeout :
        AuthenticationProcessErrorCode(
            "challenge_timeout",
            "The authentication timed out whilst waiting for the user to complete the challenge."
        )

    object E1005_protocol_version_unsupported :
        AuthenticationProcessErrorCode(
            "protocol_version_unsupported",
            "The 3DS protocol version is not supported by the 3DS server."
        )
    /**
     * Duplicate and concurrent requests differ only in whether the second request reuses the same
     * session ID.
     */
    object E1006_duplicate_authentication_request :
        AuthenticationProcessErrorCode(
            "duplicate_authentication_request",
            "A second authentication request was made using the same session ID before the first request was completed."
        )
    object E1007_concurrent_authentication_request :
        AuthenticationProcessErrorCode(
            "concurrent_authentication_request",
            "A second authentication request was made using a different session ID before the first request is completed."
        )
    object E1010_duplicate_sdk_initialised :
        AuthenticationProcessErrorCode(
            "duplicate_sdk_initialised",
            "A second SDK initialization request was made before the first request is completed."
        )
    object E1011_sdk_not_initialised :
        AuthenticationProcessErrorCode(
            "sdk_not_initialised",
            "The SDK was not initialized."
        )
}
