package com.garvatro.threedsobfuscation

/**
 * An ACS response body that could not be parsed. The code fills the gap between
 * EmptyResponseError (3516) and NullResponseError (3519).
 */
internal object InvalidFormatError : SdkErrorCode(
    "ThreeDS2ProtocolError:3518",
    "A response from the card issuer could not be validated (e.g., response body was null or empty)."
)
