package com.garvatro.threeds.sessions.domain.model

import com.garvatro.threeds.domain.error.BaseErrorCode
import com.google.gson.annotations.SerializedName

/**
 * the SDK error codes for the Sessions classes
 */
sealed class SessionErrorCode(
    @SerializedName("code")
    override val code: String,
    @SerializedName("message")
    override val publicMessage: String
) : BaseErrorCode(code, publicMessage) {

    /**
     * When an invalid session ID is provided.
     * This typically corresponds to an HTTP 404 response from the Sessions API.
     */
    object E1000_Invalid_session_id : SessionErrorCode(
        "invalid_session_id",
        "An invalid session ID was provided. This typically corresponds to an HTTP 404 response from " +
            "the Sessions API."
    )

    /**
     * When a sessions API resource is requested without valid authentication credentials. This can occur when an invalid session secret is provided.
     */
    object E1001_Invalid_session_secret : SessionErrorCode(
        "invalid_session_secret",
        "A sessions API resource was requested without valid authentication credentials. This can occur " +
            "when an invalid session secret is provided."
    )

    /**
     * When the internet connection failed.
     */
    object E2001_connection_failed : SessionErrorCode(
        "connection_failed",
        "Internet connection failed."
    )

    /**
     * A certificate transparency check failed, preventing a secure connection.
     */
    object E2006_certificate_transparency_checks_failed : SessionErrorCode(
        "certificate_transparency_checks_failed",
        "A critical certificate transparency check failed, preventing a secure connection."
    )

    /**
     * An error was reported by the 3DS Server.
     */
    object E3501_Session_API_Server_Error : SessionErrorCode(
        "ThreeDS2ProtocolError:3501",
        "An error was reported by the 3DS Server."
    )

    /**
     * A response from the 3DS Server could not be validated.
     */
    object E3502_Session_API_Response_Processing_Error : SessionErrorCode(
        "ThreeDS2ProtocolError:3502",
        "A response from the 3DS Server could not be validated."
    )

    /**
     * A response from the 3DS Server could not be validated.
     */
    object E3503_Session_API_Malformed_JSON : SessionErrorCode(
        "ThreeDS2ProtocolError:3503",
        "A response from the 3DS Server could not be validated."
    )

    /**
     * A response from the 3DS Server could not be validated.
     */
    object E3504_Session_API_NO_DATA : SessionErrorCode(
        "ThreeDS2ProtocolError:3504",
        "A response from the 3DS Server could not be validated."
    )

    /**
     * The CA root certificate is missing.
     */
    object E3505_CA_Root_Certificate_missing : SessionErrorCode(
        "ThreeDS2ProtocolError:3505",
        "A response from the 3DS Server could not be validated."
    )

    /**
     * The JSON of the ACS signed content is malformed.
     */
    object E3506_Malformed_ACS_Signed_content_JSON : SessionErrorCode(
        "ThreeDS2ProtocolError:3506",
        "A response from the 3DS Server could not be validated."
    )

    /**
     * The JWS of the ACS signed content is malformed.
     */
    object E3507_Malformed_ACS_Signed_content_JWS : SessionErrorCode(
        "ThreeDS2ProtocolError:3507",
        "A response from the 3DS Server could not be validated."
    )

    /**
     * A certificate of the ACS signed content caused an error.
     */
    object E3508_ACS_Signed_content_Certificate_error : SessionErrorCode(
        "ThreeDS2ProtocolError:3508",
        "A response from the 3DS Server could not be validated."
    )

    /**
     * The validation of the ACS public key failed.
     */
    object E3509_ACS_Public_key_validation_failed : SessionErrorCode(
        "ThreeDS2ProtocolError:3509",
        "The SDK identified an error in the 3D Secure process."
    )

    /**
     * The ACS public key is invalid.
     */
    object E3510_ACS_Public_key_is_invalid : SessionErrorCode(
        "ThreeDS2ProtocolError:3510",
        "The SDK identified an error in the 3D Secure process."
    )

    /**
     * The DS certificate is malformed.
     */
    object E3511_Malformed_DS_certificate : SessionErrorCode(
        "ThreeDS2ProtocolError:3511",
        "The SDK identified an error in the 3D Secure process."
    )

    /**
     * The DS certificate holds no EC public key.
     */
    object E3512_EC_Pubkey_not_in_DS_certificate : SessionErrorCode(
        "ThreeDS2ProtocolError:3512",
        "The SDK identified an error in the 3D Secure process."
    )

    /**
     * The DS certificate holds no RSA public key.
     */
    object E3513_RSA_Pubkey_not_in_DS_certificate : SessionErrorCode(
        "ThreeDS2ProtocolError:3513",
        "The SDK identified an error in the 3D Secure process."
    )

    /**
     * The DS certificate holds a key of an unknown type.
     */
    object E3514_Unknown_key_type_in_DS_certificate : SessionErrorCode(
        "ThreeDS2ProtocolError:3514",
        "The SDK identified an error in the 3D Secure process."
    )

    /**
     * The validation of the ACS signed content failed.
     */
    object E3518_ACS_Signed_content_validation_failed : SessionErrorCode(
        "ThreeDS2ProtocolError:3518",
        "The SDK identified an error in the 3D Secure process."
    )

    /**
     * ACS Signed body is not valid.
     */
    object E3564_Invalid_AcsSignedContent : SessionErrorCode(
        "ThreeDS2ProtocolError:3564",
        "The SDK identified an error in the 3D Secure process."
    )
}
