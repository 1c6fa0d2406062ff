/*
 * Retrofit calls to the ACS. postAcsRequest posts a prepared body to the given URL and returns the
 * reply as text, and postErrorMessage sends an ErrorMessage as UTF-8 JSON with no reply body.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.data.network.impl.AcsResponse
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

internal interface AcsChallengeApi {
    @POST
    suspend fun postAcsRequest(
        @Url acsUrl: String,
        @Body requestBody: RequestBody
    ): AcsResponse<String>

    @POST
    @Headers("Content-Type: application/json;charset=UTF-8")
    suspend fun postErrorMessage(
        @Url acsUrl: String,
        @Body errorMessage: ErrorMessage,
    ): AcsResponse<Unit>
}
