/*
 * Holds the fixed description texts for challenge errors as compile-time constants.
 */
package com.garvatro.threeds.domain.model

object ChallengeErrorDescription {
    const val ERROR_JWE_OBJECT_VALIDATION = "Parts of generated JweObject using encoded base64URL received from ACS is invalid"
    const val DATA_ELEMENT_INVALID = "Data element is not in the required format or value is invalid"
    /**
     * This text begins with a space, so it is meant to follow a name that is prepended to it.
     */
    const val INVALID_ENCODED_BASE64_URL = " is not valid encoded base64Url and contains padding effect"
}
