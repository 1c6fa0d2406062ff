/*
 * Represents one of three challenge outcomes: a completed result, a 3DS2 UI challenge or a 3DS1
 * challenge response.
 */
package com.garvatro.threeds.domain.model

/**
 * Because the class is sealed, a when over it can cover all three cases without an else branch.
 */
sealed class AuthenticationChallengeResult {
    class ChallengeFlowComplete(val result: AuthenticationResult) : AuthenticationChallengeResult()
    class ThreeDS2ChallengeReceived(val challenge: UiChallenge) : AuthenticationChallengeResult()
    class ThreeDS1ChallengeReceived(val challenge: ThreeDS1ChallengeResponse) : AuthenticationChallengeResult()
}
