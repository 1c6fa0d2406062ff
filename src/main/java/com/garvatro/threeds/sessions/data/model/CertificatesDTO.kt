/*
 * Gson model for the CA and DS public certificate strings. Either may be null.
 */
package com.garvatro.threeds.sessions.data.model

import com.google.gson.annotations.SerializedName

data class CertificatesDTO(
    @SerializedName("ca_public")
    var caPublicCertificate: String?,
    @SerializedName("ds_public")
    var dsPublicCertificate: String?,
)
