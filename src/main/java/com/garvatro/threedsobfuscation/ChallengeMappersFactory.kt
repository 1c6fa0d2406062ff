/*
 * Supplier for lazy() that returns the ChallengeMappers object on every call.
 */
package com.garvatro.threedsobfuscation

internal object ChallengeMappersFactory : () -> ChallengeMappers {

    override operator fun invoke(): ChallengeMappers {
        return ChallengeMappers
    }
}
