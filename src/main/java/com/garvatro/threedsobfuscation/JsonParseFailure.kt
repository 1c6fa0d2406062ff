package com.garvatro.threedsobfuscation

import com.google.gson.JsonParseException

/** [com.google.gson.JsonParseException] that can be turned into a [ChallengeParseException] with a [CresMessageTypeError]. */
class JsonParseFailure(message: String) : JsonParseException(message) {
    /**
     * Passes itself along with the error type, so the original parse message stays with it.
     */
    fun toErrorResponse() = ChallengeParseException(CresMessageTypeError.error, this)
}
