package com.garvatro.threeds.data.acs

/**
 * The 3DS Requestor App URL indicator of the Bridging additional data; UNABLE_TO_DECODE when it
 * could not be read.
 */
enum class ThreeDSRequestorAppURLInd(val value: String?) {
    SUPPORTED("Y"),
    NOT_SUPPORTED("N"),
    UNABLE_TO_DECODE(null),
}
