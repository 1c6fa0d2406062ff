/*
 * Builds the SDK identity part of the device data map from the app ID, a fixed SDK version, the
 * reference number, the transaction ID and the current date-time. Each value becomes a DataValue,
 * or ReasonCodeRe04 when it is empty or unusable.
 */
package com.garvatro.threedsobfuscation

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID

internal class SdkParameters(
    private val sdkAppId: String,
    private val sdkRefNumber: String,
    private val sdkTransId: UUID
) : ConfigMapProvider {

    /**
     * SimpleDateFormat here uses the default locale and time zone and gives 14 digits, from year
     * down to seconds, taken at each call.
     */
    override fun buildConfigMap(context: Context): Map<DeviceInfoKey, SdkErrorBase> = mapOf(
        DeviceInfoKey.SDK_APP_ID to sdkAppId.toDataValue(),
        DeviceInfoKey.SDK_VERSION to "3.5.4".toDataValue(),
        DeviceInfoKey.SDK_REF_NUMBER to sdkRefNumber.toDataValue(),
        DeviceInfoKey.SDK_TRANS_ID to sdkTransId.toDataValue(),
        DeviceInfoKey.DATE_TIME to SimpleDateFormat("yyyyMMddHHmmss").format(Date()).toDataValue()
    )

    /**
     * A UUID falls through to the last branch and becomes its string form. Blank strings, empty
     * lists, NaN floats and null all map to ReasonCodeRe04.
     */
    private fun Any?.toDataValue(): SdkErrorBase =
        when (this) {
            is Float ->
                if (this.isNaN())
                    ReasonCodeRe04.instance
                else
                    DataValue(DeviceSettingsHelper.formatFloat(this))

            is String ->
                if (this.isNotBlank())
                    DataValue(this)
                else
                    ReasonCodeRe04.instance

            is List<*> ->
                if (this.isNotEmpty())
                    DataValue(this)
                else
                    ReasonCodeRe04.instance

            null ->
                ReasonCodeRe04.instance

            else ->
                DataValue(this.toString())
        }
}
