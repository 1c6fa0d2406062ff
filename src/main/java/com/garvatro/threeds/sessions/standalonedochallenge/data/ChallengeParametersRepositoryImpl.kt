/*
 * Runs the challenge-parameter use case on the request it was built with. It returns the outcome
 * as a SessionsResult, so callers check a value instead of catching a SessionError themselves.
 */
package com.garvatro.threeds.sessions.standalonedochallenge.data

import com.garvatro.threeds.sessions.domain.model.SessionError
import com.garvatro.threeds.sessions.domain.model.SessionsResult
import com.garvatro.threeds.sessions.standalonedochallenge.models.ProcessedChallengeParameters
import com.garvatro.threeds.sessions.standalonedochallenge.models.RequestChallengeParameters
import com.garvatro.threeds.sessions.standalonedochallenge.usecase.UseCase

@SuppressWarnings("TooGenericExceptionCaught")
internal class ChallengeParametersRepositoryImpl(
    private val requestChallengeParameters: RequestChallengeParameters,
    private val processDoChallengeParametersUseCase: UseCase<RequestChallengeParameters, ProcessedChallengeParameters>,
) {
    /**
     * Each call runs the use case again with the same stored request.
     */
    suspend fun getProcessedDoChallengeParameters(): SessionsResult<ProcessedChallengeParameters> =
        try {
            SessionsResult.Success(processDoChallengeParametersUseCase.execute(requestChallengeParameters))
        } catch (sdkError: SessionError) {
            // Builds a new SessionError with the caught error's code and message, and passes the
            // original in as well.
            SessionsResult.Failure(error = SessionError(sdkError.sdkErrorCode, sdkError.message, sdkError))
        }
}
