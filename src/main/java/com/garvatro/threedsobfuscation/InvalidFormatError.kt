package com.garvatro.threedsobfuscation

/**
 * An ACS response body that could not be parsed.
 */
internal object InvalidFormatError : SdkErrorCode(
    "ThreeDS2ProtocolError:3518",
    "A response from the card issuer could not be validated (e.g., response body was null or empty)."
)
