/*
 * Maps a successful challenge-result DTO to the domain result: the transaction ID is kept as is,
 * and the raw status string is converted by toThreeDS1ChallengeStatus.
 */
package com.garvatro.threeds.data.sessions

import com.garvatro.threeds.domain.model.ThreeDS1ChallengeResult
import com.garvatro.threeds.domain.model.toThreeDS1ChallengeStatus

internal fun ThreeDS1ChallengeResultDTO.ChallengeResultDTO.toThreeDS1ChallengeResult(): ThreeDS1ChallengeResult =
    ThreeDS1ChallengeResult(
        transactionId,
        status.toThreeDS1ChallengeStatus()
    )
