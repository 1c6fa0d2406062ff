/*
 * An SdkFailure that carries a ResultPayload as its challengeData.
 */
package com.garvatro.threedsobfuscation

internal class ChallengeDataResult(val challengeData: ResultPayload) : SdkFailure()
