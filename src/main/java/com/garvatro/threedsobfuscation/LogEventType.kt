/*
 * Lists the monitoring event types, each with the name handed to the event logger; every
 * identifier equals its constant's name in lowercase, but it is written out, so renaming a
 * constant leaves the logged name unchanged.
 */
package com.garvatro.threedsobfuscation

/**
 * The SDK's monitoring event types. typeIdentifier is the event name sent to the event logger.
 */
enum class LogEventType(val typeIdentifier: String) {
    SDK_INITIALISED("sdk_initialised"),
    GET_AUTHENTICATION_REQUEST_PARAMETERS("get_authentication_request_parameters"),
    EXCEPTION("exception"),
    TRANSACTION_CLOSED("transaction_closed"),
    AUTHENTICATION_INITIATED("authentication_initiated"),
    AUTHENTICATION_COMPLETED("authentication_completed"),
    SECURITY_CHECK("security_check"),
    SECURITY_WARNING("security_warning"),
    CREQ_SENT("creq_sent"),
    CRES_RECEIVED("cres_received"),
    THREEDS1_CHALLENGE_REQUESTED("threeds1_challenge_requested"),
    THREEDS1_CHALLENGE_RESPONSE_RECEIVED("threeds1_challenge_response_received"),
    /**
     * Sent and received protocol errors are distinct types; LogProtocolErrorLambda logs with the
     * sent one.
     */
    THREEDS_PROTOCOL_ERROR_SENT("threeds_protocol_error_sent"),
    THREEDS_PROTOCOL_ERROR_RECEIVED("threeds_protocol_error_received"),
    DO_CHALLENGE("do_challenge"),
    CLEANUP("cleanup")
}
