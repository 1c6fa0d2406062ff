/*
 * Turns a raw 3DS1 challenge result string into a checked domain result. toThreeDS1ChallengeResult
 * rejects blank input, parses the JSON with parseResultDto and logs the parsed DTO. It then maps
 * the DTO with toChallengeResult and checks that the result's transaction ID matches the server
 * transaction ID in the parameters. Failures leave as exceptions: detail errors and
 * ThreeDSException are rethrown as they are, and any other exception is logged and rethrown as a
 * protocol exception with the 5005 error. toChallengeHtmlData is a separate mapping that keeps
 * only the ACS URL and HTML of a challenge response.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.eventlogger.CheckoutEventLoggerExtensions
import com.garvatro.threeds.data.sessions.toThreeDS1ChallengeResult
import com.garvatro.threeds.data.sessions.ThreeDS1ChallengeResultDTO
import com.garvatro.threeds.domain.model.ThreeDS1ChallengeParameters
import com.garvatro.threeds.domain.model.ThreeDS1ChallengeResponse
import com.garvatro.threeds.domain.model.ThreeDS1ChallengeResult
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

class ChallengeResultParser(@JvmField val gson: Gson) {
    
    companion object {
        fun toChallengeHtmlData(challengeResponse: ThreeDS1ChallengeResponse) =
            ThreeDS1ChallengeData(
                challengeResponse.acsUrl, 
                challengeResponse.challengeHTML
            )
            
        fun toChallengeResult(result: ThreeDS1ChallengeResultDTO) =
            when (result) {
                is ThreeDS1ChallengeResultDTO.ChallengeResultDTO -> 
                    result.toThreeDS1ChallengeResult()
                    
                is ThreeDS1ChallengeResultDTO.ErrorDTO -> {
                    // joinToString separates codes with ", ", so codes ["A","B"] give ": A, B", an
                    // empty list gives ": ", and null codes give no suffix, leaving the message at
                    // "error".
                    val errorMessage = result.errorCodes?.joinToString(prefix = ": ") ?: ""
                    throw ThreeDs1ProtocolErrorWithDetail("3DS1 challenge result error$errorMessage")
                }
            }
    }
    
    fun toThreeDS1ChallengeResult(
        threeDS1ChallengeParameters: ThreeDS1ChallengeParameters,
        threeDs1ChallengeResult: String?
    ): ThreeDS1ChallengeResult {
        return try {
            // The raw input, null included, goes to the event logger before any validation.
            ThreeDSEventLogger.requireMessage("toThreeDS1ChallengeResult: $threeDs1ChallengeResult")
            
            if (threeDs1ChallengeResult.isNullOrBlank()) {
                throw ThreeDs1ProtocolException(ThreeDs1UnexpectedError.instance, "Empty challenge response detected")
            }
            
            // The with block puts CheckoutEventLoggerExtensions in scope so its log extension can
            // be called on the parsed DTO.
            val challengeResultDTO = with(CheckoutEventLoggerExtensions) {
                parseResultDto(threeDs1ChallengeResult)
                    .log(ChallengeResultLogger.INSTANCE)
            }
                
            val challengeResult = toChallengeResult(challengeResultDTO)
            
            // Compared with Kotlin structural equality, so a null ID on only one side also counts
            // as a mismatch and raises the 5006 error.
            if (threeDS1ChallengeParameters.threeDsServerTransactionId != challengeResult.transactionId) {
                throw ThreeDs1ProtocolException(
                    sdkErrorCode = ThreeDs1ProtocolError5006.instance,
                    message = "Challenge response transaction Id did not match"
                )
            }
            
            challengeResult
            
        } catch (e: ThreeDs1ProtocolErrorWithDetail) {
            // Re-throw protocol errors without wrapping
            throw e
        } catch (e: ThreeDSException) {
            ThreeDSEventLogger.logError("Error processing 3DS1 challenge result", e)
            throw e
        } catch (e: Exception) {
            ThreeDSEventLogger.logError("Unexpected error processing 3DS1 challenge result", e)
            // Carries over only the message and cause of e, not e itself, so e does not become the
            // cause of the new exception.
            throw ThreeDs1ProtocolException(
                ThreeDs1ProtocolError5005.instance,
                e.message,
                e.cause
            )
        }
    }
    
    /**
     * Converts only JsonSyntaxException into a protocol exception with the process error, and any
     * other exception thrown by Gson propagates unchanged.
     */
    fun parseResultDto(result: String): ThreeDS1ChallengeResultDTO {
        return try {
            gson.fromJson(result, ThreeDS1ChallengeResultDTO::class.java)
        } catch (e: JsonSyntaxException) {
            throw ThreeDs1ProtocolException(ThreeDs1ProcessError.instance, "Invalid json data detected", e)
        }
    }
}
