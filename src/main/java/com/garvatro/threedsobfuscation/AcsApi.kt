/*
 * Declares a Retrofit form-encoded POST to an ACS URL given per call, sending the MD, TermUrl and
 * PaReq fields and returning an AcsResponse of String.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.data.network.impl.AcsResponse

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

internal interface AcsApi {
    @POST
    @FormUrlEncoded
    suspend fun postAcsForm(
        @Url acsUrl: String,
        @Field("MD") md: String,
        @Field("TermUrl") termUrl: String,
        @Field("PaReq") payerAuthRequest: String,
    ): AcsResponse<String>
}
