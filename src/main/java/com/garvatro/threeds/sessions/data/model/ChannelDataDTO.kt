/*
 * Gson model of SDK channel data, mapped to snake_case JSON names.
 */
package com.garvatro.threeds.sessions.data.model

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import java.util.UUID

/**
 * The ephemeral public key is held as a raw JsonObject, so Gson writes its JWK members as given.
 * All nine fields are non-nullable.
 */
data class ChannelDataDTO(
    @SerializedName("channel")
    val channelType: ChannelTypeDTO,
    @SerializedName("sdk_app_id")
    val sdkAppId: UUID,
    @SerializedName("sdk_max_timeout")
    val sdkMaxTimeoutMinutes: Int,
    @SerializedName("sdk_ephem_pub_key")
    val sdkEphemeralPubJwk: JsonObject,
    @SerializedName("sdk_reference_number")
    val sdkReferenceNumber: String,
    @SerializedName("sdk_encrypted_data")
    val sdkEncryptedData: String,
    @SerializedName("sdk_transaction_id")
    val sdkTransactionId: UUID,
    @SerializedName("sdk_interface_type")
    val sdkInterfaceType: SdkInterfaceTypeDTO,
    @SerializedName("sdk_ui_elements")
    val sdkUiElements: List<SdkUiElementDTO>
) {
    /**
     * The empty companion object lets extension functions be declared on ChannelDataDTO.Companion.
     */
    companion object
}
