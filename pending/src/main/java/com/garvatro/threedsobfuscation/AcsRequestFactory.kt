package com.garvatro.threedsobfuscation

/**
 * Wraps the ACS URL in ChallengeRequestParameters without validating it.
 */
internal object AcsRequestFactory : (String) -> (ChallengeRequestParameters) {
    override fun invoke(acsUrl: String) = ChallengeRequestParameters(acsUrl)
}
