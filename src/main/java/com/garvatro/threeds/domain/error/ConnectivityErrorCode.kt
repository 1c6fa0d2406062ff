/*
 * Lists network-level failures as singleton objects with the BaseErrorCode shape. Keeping them
 * apart from the authentication-process codes lets callers single out connection problems with a
 * when over this sealed type.
 */
package com.garvatro.threeds.domain.error

import com.google.gson.annotations.SerializedName

internal sealed class ConnectivityErrorCode(
    @SerializedName("code")
    public override val code: String,
    @SerializedName("message")
    public override val publicMessage: String
) : BaseErrorCode(code, publicMessage) {
    object E2001_connection_failed :
        ConnectivityErrorCode(
            "connection_failed",
            "Internet connection failed."
        )
    object E2002_connection_timeout :
        ConnectivityErrorCode(
            "connection_timeout",
            "Internet connection timeout."
        )
    /**
     * Covers a failed certificate transparency check during connection setup, which is not the
     * same as a plain network outage.
     */
    object E2006_certificate_transparency_checks_failed :
        ConnectivityErrorCode(
            "certificate_transparency_checks_failed",
            "A critical certificate transparency check failed, preventing a secure connection."
        )
}
