/*
 * Declares the suspend HTTP calls for a session: reading its details, submitting collected channel
 * data and marking it complete.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.sessions.data.model.ChannelDataDTO
import com.garvatro.threeds.sessions.data.model.SessionDetailsDTO
import com.garvatro.threeds.sessions.data.network.SessionsResponse

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * Retrofit endpoints for one session. Each call sends the session secret as Authorization plus a
 * correlation id; every outcome, errors included, comes back as a SessionsResponse.
 */
@ObfuscateMe
internal interface SessionsApi {
    /**
     * The path placeholder is filled from sessionId, so an id of abc requests /sessions/abc. The
     * leading slash makes Retrofit resolve the path against the base URL's host root.
     */
    @GET("/sessions/{id}")
    suspend fun getSession(
        @Header("Authorization") sessionSecret: String,
        @Header("Cko-Correlation-Id") correlationId: String,
        @Path("id") sessionId: String
    ): SessionsResponse<SessionDetailsDTO>

    /**
     * Only this call declares a JSON content type, since it is the only one with a request body.
     */
    @Headers("Content-Type: application/json;charset=utf-8")
    @PUT("/sessions/{id}/collect-data")
    suspend fun collectData(
        @Header("Authorization") sessionSecret: String,
        @Header("Cko-Correlation-Id") correlationId: String,
        @Path("id") sessionId: String,
        @Body channelData: ChannelDataDTO
    ): SessionsResponse<SessionDetailsDTO>

    @POST("/sessions/{id}/complete")
    suspend fun completeSession(
        @Header("Authorization") sessionSecret: String,
        @Header("Cko-Correlation-Id") correlationId: String,
        @Path("id") sessionId: String
    ): SessionsResponse<Unit>
}
