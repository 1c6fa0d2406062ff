/*
 * Models the two JSON shapes a challenge-result response can take: a success carrying a
 * transaction ID and a status, or an error whose request ID, type and codes may each be null. Gson
 * decoding of the sealed type goes through the adapter named in its annotation.
 */
package com.garvatro.threeds.data.sessions

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

@JsonAdapter(ThreeDS1ChallengeResultDTOJsonAdapter::class)
sealed class ThreeDS1ChallengeResultDTO {

    internal data class ChallengeResultDTO(
        @SerializedName("transaction_id")
        val transactionId: String,
        @SerializedName("status")
        val status: String
    ) : ThreeDS1ChallengeResultDTO()

    internal data class ErrorDTO(
        @SerializedName("request_id")
        val requestId: String?,
        @SerializedName("error_type")
        val errorType: String?,
        @SerializedName("error_codes")
        val errorCodes: List<String>?
    ) : ThreeDS1ChallengeResultDTO()
}
