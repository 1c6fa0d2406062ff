package com.garvatro.threeds.domain.model

/**
 * The kind of an [AuthenticationError]. The constant name is reported as the error type.
 */
enum class AuthenticationErrorType {
    AuthenticationProcessError,
    ConnectivityError,
    InternalError,
    ThreeDS1ProtocolError,
    ThreeDS2ProtocolError
}
