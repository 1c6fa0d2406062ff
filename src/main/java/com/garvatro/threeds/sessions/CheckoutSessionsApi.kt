package com.garvatro.threeds.sessions

import com.garvatro.eventlogger.CheckoutEventLogger
import com.garvatro.eventlogger.domain.model.MonitoringLevel
import com.garvatro.threeds.sessions.domain.model.ChannelData
import com.garvatro.threeds.sessions.domain.model.ProtocolVersion
import com.garvatro.threeds.sessions.domain.model.Session
import com.garvatro.threeds.sessions.domain.model.SessionIdentity
import com.garvatro.threeds.sessions.domain.model.SessionsResult
import com.garvatro.threedsobfuscation.SessionConfig
import com.garvatro.threedsobfuscation.SessionEventLogger
import com.garvatro.threedsobfuscation.SessionsRepository

/**
 * Checkout Sessions Api
 */
class CheckoutSessionsApi(
    environment: Environment,
    supportedProtocolVersions: List<ProtocolVersion>,
    consumerUserAgent: String,
    logger: CheckoutEventLogger
) {

    /**
     * Every public call below delegates straight to this repository and returns its SessionsResult
     * unchanged.
     */
    private val sessionService : SessionsRepository

    init {
        // The logger is shared rather than per instance. The most recently constructed
        // CheckoutSessionsApi sets the logger every instance uses.
        SessionEventLogger.logger = logger

        // One config supplies all four repository dependencies. The environment, supported
        // protocol versions and user agent are passed in as given.
        val config = SessionConfig(environment, supportedProtocolVersions, consumerUserAgent)
        sessionService = SessionsRepository(
                sessionsRestApi = config.apiClient,
                gson = config.gson,
                sessionNetworkDataMapper = config.sessionMapper,
                emptyNetworkDataMapper = config.unitResultTransformer
        )
    }


    /**
     * Request to get a session details
     *
     * @param sessionIdentity the details to identify the session
     */
    suspend fun getSessionDetails(sessionIdentity: SessionIdentity): SessionsResult<Session> =
        sessionService.fetchSession(sessionIdentity)

    /**
     * Request to update the channel data of a session
     *
     * @param sessionIdentity the details to identify the session
     * @param channelData the channel data to update the session with
     */
    suspend fun updateSession(sessionIdentity: SessionIdentity, channelData: ChannelData): SessionsResult<Session> =
        sessionService.sendChannelData(sessionIdentity, channelData)

    /**
     * Request to close a session
     *
     * @param sessionIdentity the details to identify the session
     */
    suspend fun closeSession(sessionIdentity: SessionIdentity): SessionsResult<Unit> =
        sessionService.closeSession(sessionIdentity)

    /**
     * Enable error logging only
     */
    fun enableErrorLogging() {
        // This changes the shared logger, so it affects every CheckoutSessionsApi instance, not
        // just this one.
        SessionEventLogger.logger.enableLocalProcessor(MonitoringLevel.ERROR)
    }
}
