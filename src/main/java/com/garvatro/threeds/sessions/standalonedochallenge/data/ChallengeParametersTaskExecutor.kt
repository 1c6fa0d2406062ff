/*
 * Builds the challenge-parameter pipeline once, at construction. A SessionConfig made from the
 * environment, protocol versions and user agent supplies the ACS signed-content verifier. Together
 * with a KeyMapper, that verifier forms the use case, which the repository runs on the stored
 * request. Callers then only need getChallengeParametersResult, which hands back the repository's
 * SessionsResult.
 */
package com.garvatro.threeds.sessions.standalonedochallenge.data

import com.garvatro.threeds.sessions.Environment
import com.garvatro.threeds.sessions.data.mapper.KeyMapper
import com.garvatro.threeds.sessions.domain.model.ProtocolVersion
import com.garvatro.threeds.sessions.domain.model.SessionsResult
import com.garvatro.threeds.sessions.standalonedochallenge.models.ProcessedChallengeParameters
import com.garvatro.threeds.sessions.standalonedochallenge.models.RequestChallengeParameters
import com.garvatro.threedsobfuscation.ChallengeParametersUseCase
import com.garvatro.threedsobfuscation.SessionConfig

internal class ChallengeParametersTaskExecutor(
    params: RequestChallengeParameters,
    environment: Environment,
    supportedProtocolVersions: List<ProtocolVersion>,
    userAgent: String
) {

    /**
     * Set once in init. The constructor parameters are not kept as fields, so they live on only
     * inside this repository.
     */
    private val repository: ChallengeParametersRepositoryImpl

    init {
        val sessionConfig = SessionConfig(environment, supportedProtocolVersions, userAgent)
        val processChallengeParametersUseCase =
            ChallengeParametersUseCase(sessionConfig.acsSignedContentVerifier, KeyMapper())

        repository = ChallengeParametersRepositoryImpl(
            requestChallengeParameters = params,
            processDoChallengeParametersUseCase = processChallengeParametersUseCase
        )
    }

    /**
     * Every call repeats the whole processing, because results are not cached here.
     */
    suspend fun getChallengeParametersResult(): SessionsResult<ProcessedChallengeParameters> =
        repository.getProcessedDoChallengeParameters()
}
