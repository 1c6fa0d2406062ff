/*
 * Builds the phone and SIM part of a device-info map, pairing each DeviceInfoKey with either a
 * DataValue or a reason code. buildConfigMap is the only entry point: it checks permissions and
 * TelephonyManager availability, then either fills every key with one shared reason code or hands
 * off to buildPhoneInfoMap. That method reads each data point in a fixed order. Each value passes
 * through toDataValue, and reads that may throw are wrapped in lambdas for captureAndFormat.
 * Values whose API is missing at the running SDK level get ReasonCodeRe02. getDataPointKeys must
 * name the same keys that buildPhoneInfoMap writes, so the fallback maps cover the same set.
 */
package com.garvatro.threedsobfuscation

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.telecom.TelecomManager
import android.telephony.TelephonyManager
import androidx.annotation.RequiresApi

/**
 * Collects phone and SIM information from TelephonyManager.
 *
 * PERMISSIONS (all are required, otherwise every data point is reported as restricted):
 *   READ_PHONE_STATE
 *   SEND_SMS
 *   READ_PHONE_NUMBERS
 */
internal class PhoneInfoCollector : ConfigMapProvider {

    /**
     * The result always has the same 37 keys. Only the values differ: ReasonCodeRe03 for all keys,
     * ReasonCodeRe02 for all keys, or per-key values from buildPhoneInfoMap.
     */
    override fun buildConfigMap(context: Context): Map<DeviceInfoKey, SdkErrorBase> {
        val phonePermissions =
            arrayOf(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.SEND_SMS,
                Manifest.permission.READ_PHONE_NUMBERS,
            )
        // On failure no TelephonyManager call is made at all, so no partial data appears next to
        // restricted entries.
        if (!DeviceSettingsHelper.hasAllPermissions(context, phonePermissions)) {
            return getDataPointKeys().associateWith {
                ReasonCodeRe03.instance
            }
        }
        // The safe cast turns both a null service and an unexpected type into null, and the elvis
        // then reports every key as ReasonCodeRe02.
        return (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.let {
            buildPhoneInfoMap(context, it)
        } ?: (getDataPointKeys().associateWith { ReasonCodeRe02.instance })
    }

    /**
     * The MissingPermission suppression relies on buildConfigMap having checked the three
     * permissions before this method is called. A new caller must do the same check first.
     */
    @SuppressLint("MissingPermission")
    @Suppress("DEPRECATION", "CyclomaticComplexMethod")
    private fun buildPhoneInfoMap(
        context: Context,
        mgr: TelephonyManager,
    ): LinkedHashMap<DeviceInfoKey, SdkErrorBase> =
        LinkedHashMap<DeviceInfoKey, SdkErrorBase>().apply {

            // getDeviceIdentifier runs inside the lambda so that a SecurityException from imei,
            // meid or deviceId becomes ReasonCodeRe03 instead of escaping.
            put(DeviceInfoKey.DEVICE_ID, { getDeviceIdentifier(mgr) }.captureAndFormat())

            put(DeviceInfoKey.SUBSCRIBER_ID, { mgr.getSubscriberId() }.captureAndFormat())

            put(
                DeviceInfoKey.IMEI_SV,
                { mgr.getDeviceSoftwareVersion() }.captureAndFormat(),
            )

            put(
                DeviceInfoKey.GROUP_ID_1,
                { mgr.getGroupIdLevel1() }.captureAndFormat(),
            )

            put(
                DeviceInfoKey.LINE1_NUMBER,
                { mgr.getLine1Number() }.captureAndFormat(),
            )
            // These plain getters are read directly rather than through captureAndFormat. A null
            // or blank result still becomes ReasonCodeRe04 through toDataValue.
            put(DeviceInfoKey.MMS_PROFILE_URL, mgr.mmsUAProfUrl.toDataValue())
            put(DeviceInfoKey.MMS_USER_AGENT, mgr.mmsUserAgent.toDataValue())
            put(DeviceInfoKey.NETWORK_COUNTRY_ISO, mgr.networkCountryIso.toDataValue())
            put(DeviceInfoKey.NETWORK_OPERATOR, mgr.networkOperator.toDataValue())
            put(DeviceInfoKey.NETWORK_OPERATOR_NAME, mgr.networkOperatorName.toDataValue())

            // Integer results are stored as their decimal text. For example, a network type of 13
            // becomes DataValue("13").
            put(
                DeviceInfoKey.NETWORK_TYPE,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mgr.dataNetworkType.toDataValue()
                } else {
                    mgr.networkType.toDataValue()
                },
            )

            // activeModemCount is used from R on and phoneCount on M through Q. Below M there is
            // no count, so the entry is ReasonCodeRe02 rather than a guess.
            put(
                DeviceInfoKey.PHONE_COUNT,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    mgr.activeModemCount.toDataValue()
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mgr.phoneCount.toDataValue()
                } else {
                    ReasonCodeRe02.instance
                },
            )

            put(
                DeviceInfoKey.DATA_ROAMING,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // Below TIRAMISU the raw global setting is parsed. A non-numeric string fails
                    // toIntOrNull, becomes null and ends as ReasonCodeRe04, while "1" ends as
                    // DataValue("true").
                    mgr.isDataRoamingEnabled.toDataValue()
                } else {
                    // 0 and 1 are reported as booleans, any other value as the raw integer. An
                    // absent setting (kept per subscription on multi-SIM devices) stays null.
                    Settings.Global
                        .getString(context.contentResolver, "data_roaming")?.toIntOrNull()
                        ?.let { raw -> if (raw == 1 || raw == 0) raw == 1 else raw }
                        .toDataValue()
                },
            )

            put(DeviceInfoKey.PHONE_TYPE, mgr.phoneType.toDataValue())
            put(DeviceInfoKey.SIM_COUNTRY_ISO, mgr.simCountryIso.toDataValue())
            put(DeviceInfoKey.SIM_OPERATOR, mgr.simOperator.toDataValue())
            put(DeviceInfoKey.SIM_OPERATOR_NAME, mgr.simOperatorName.toDataValue())
            put(
                DeviceInfoKey.SIM_SERIAL_NUMBER,
                { mgr.getSimSerialNumber() }.captureAndFormat(),
            )

            put(DeviceInfoKey.SIM_STATE, mgr.simState.toDataValue())

            put(
                DeviceInfoKey.VOICE_MAIL_ALPHA_TAG,
                { mgr.getVoiceMailAlphaTag() }.captureAndFormat(),
            )
            put(
                DeviceInfoKey.VOICE_MAIL_NUMBER,
                { mgr.getVoiceMailNumber() }.captureAndFormat(),
            )

            // Boolean results also go through toString, so they are stored as "true" or "false".
            put(DeviceInfoKey.HAS_ICC_CARD, mgr.hasIccCard().toDataValue())

            put(
                DeviceInfoKey.HEARING_AID_COMPATIBILITY_SUPPORTED,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mgr.isHearingAidCompatibilitySupported.toDataValue()
                } else {
                    ReasonCodeRe02.instance
                },
            )

            put(DeviceInfoKey.NETWORK_ROAMING, mgr.isNetworkRoaming.toDataValue())

            // From VANILLA_ICE_CREAM on, the device-level capability getter replaces the older
            // isSmsCapable. Both results end as "true" or "false".
            put(
                DeviceInfoKey.SMS_CAPABLE,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    mgr.isDeviceSmsCapable.toDataValue()
                } else {
                    mgr.isSmsCapable.toDataValue()
                },
            )

            // TTY support is resolved by getTtyModeSupported, which picks TelecomManager or
            // TelephonyManager by SDK level.
            put(DeviceInfoKey.TTY_MODE_SUPPORTED, context.getTtyModeSupported(mgr))

            put(
                DeviceInfoKey.WORLD_PHONE,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mgr.isWorldPhone.toDataValue()
                } else {
                    ReasonCodeRe02.instance
                },
            )
            put(
                DeviceInfoKey.SIM_CARRIER_ID,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    mgr.simCarrierId.toDataValue()
                } else {
                    ReasonCodeRe02.instance
                },
            )
            put(
                DeviceInfoKey.SIM_CARRIER_ID_NAME,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    mgr.simCarrierIdName.toDataValue()
                } else {
                    ReasonCodeRe02.instance
                },
            )

            put(
                DeviceInfoKey.MANUFACTURER_CODE,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    mgr.manufacturerCode.toDataValue()
                } else {
                    ReasonCodeRe02.instance
                },
            )
            put(
                DeviceInfoKey.SIM_SPECIFIC_CARRIER_ID,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    mgr.simSpecificCarrierId.toDataValue()
                } else {
                    ReasonCodeRe02.instance
                },
            )
            put(
                DeviceInfoKey.SIM_SPECIFIC_CARRIER_ID_NAME,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    mgr.simSpecificCarrierIdName.toDataValue()
                } else {
                    ReasonCodeRe02.instance
                },
            )
            put(
                DeviceInfoKey.MULTI_SIM_SUPPORTED,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    mgr.isMultiSimSupported.toDataValue()
                } else {
                    ReasonCodeRe02.instance
                },
            )

            put(
                DeviceInfoKey.SUBSCRIPTION_ID,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    mgr.subscriptionId.toDataValue()
                } else {
                    ReasonCodeRe02.instance
                },
            )

            put(
                DeviceInfoKey.VOICE_CAPABLE,
                when {
                    // The when branches are checked top-down, so the newest API must stay first.
                    // Moving the LOLLIPOP_MR1 branch above it would shadow the newer getter.
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM -> mgr.isDeviceVoiceCapable.toDataValue()
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 ->
                        mgr.isVoiceCapable.toDataValue()
                    else -> ReasonCodeRe02.instance
                },
            )
            put(
                DeviceInfoKey.PREMIUM_FOR_PURCHASE,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    // This gate is stricter than the UPSIDE_DOWN_CAKE requirement on
                    // premiumForPurchase, so the call is always allowed here.
                    mgr.premiumForPurchase()
                } else {
                    ReasonCodeRe02.instance
                },
            )

            // nonTerrestrialNet does its own SDK check, so no branch is needed at this call site.
            put(
                DeviceInfoKey.NON_TERRESTRIAL_NET,
                mgr.nonTerrestrialNet(),
            )
        }

    /** Private helpers -------------------------------------------------------------------------------**/
    @RequiresApi(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
    @Suppress("UNCHECKED_CAST")
    private fun TelephonyManager?.premiumForPurchase(): SdkErrorBase =
        try {
            // If the receiver or method is null, invoke yields null and the non-null Boolean cast
            // throws. The catch reports that case, and any reflection failure, as ReasonCodeRe04.
            @SuppressLint("SoonBlockedPrivateApi")
            val method = this?.javaClass?.getMethod("isPremiumCapabilityAvailableForPurchase", Int::class.java)
            (method?.invoke(this, TelephonyManager.PREMIUM_CAPABILITY_PRIORITIZE_LATENCY) as Boolean).toDataValue()
        } catch (_: Exception) {
            ReasonCodeRe04.instance
        }

    /**
     * Reports, via reflection, whether any network registration of the current service state
     * is a non-terrestrial network.
     * */
    @Suppress("TooGenericExceptionCaught")
    private fun TelephonyManager.nonTerrestrialNet(): SdkErrorBase =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            try {
                // The return leaves the whole function, so a null service state gives
                // ReasonCodeRe04 and not "false".
                val state =
                    javaClass.getMethod("getServiceState").invoke(this)
                        ?: return ReasonCodeRe04.instance

                // A result that is not a List becomes null, and the later elvis reports it as
                // "false".
                val regs =
                    state.javaClass
                        .getMethod("getNetworkRegistrationInfoList")
                        .invoke(state) as? List<*>

                (regs?.any { info ->
                    try {
                        // A failure on one registration entry counts as false for that entry only,
                        // so the remaining entries are still checked.
                        info?.javaClass?.getMethod("isNonTerrestrialNetwork")?.invoke(info) as? Boolean ?: false
                    } catch (_: Exception) {
                        false
                    }
                } ?: false).toDataValue()
            } catch (_: Exception) {
                // An empty list makes any return false, giving DataValue("false").
                ReasonCodeRe04.instance
            }
        } else {
            ReasonCodeRe02.instance
        }

    // Reads a value that may be restricted: a SecurityException marks it as restricted,
    // any other failure is logged and reported as unavailable.
    private fun (() -> Any?).captureAndFormat(): SdkErrorBase =
        try {
            // A lambda that returns null, a blank string or an empty list ends as ReasonCodeRe04,
            // the same code used for a caught failure.
            invoke().toDataValue()
        } catch (_: SecurityException) {
            ReasonCodeRe03.instance
        } catch (e: Exception) {
            // Only failures other than SecurityException are logged. Restricted reads stay silent.
            ThreeDSEventLogger.logError("Failed to capture device info data point", e)
            ReasonCodeRe04.instance
        }

    /**
     * This list is the key set for both fallback maps in buildConfigMap. It holds the same 37 keys
     * as buildPhoneInfoMap, in a different order, and a key added to one must be added to the
     * other.
     */
    private fun getDataPointKeys() =
        listOf(
            DeviceInfoKey.DEVICE_ID,
            DeviceInfoKey.SUBSCRIBER_ID,
            DeviceInfoKey.IMEI_SV,
            DeviceInfoKey.GROUP_ID_1,
            DeviceInfoKey.LINE1_NUMBER,
            DeviceInfoKey.MMS_PROFILE_URL,
            DeviceInfoKey.MMS_USER_AGENT,
            DeviceInfoKey.NETWORK_COUNTRY_ISO,
            DeviceInfoKey.NETWORK_OPERATOR,
            DeviceInfoKey.NETWORK_OPERATOR_NAME,
            DeviceInfoKey.NETWORK_ROAMING,
            DeviceInfoKey.NETWORK_TYPE,
            DeviceInfoKey.PHONE_COUNT,
            DeviceInfoKey.PHONE_TYPE,
            DeviceInfoKey.SIM_CARRIER_ID,
            DeviceInfoKey.SIM_CARRIER_ID_NAME,
            DeviceInfoKey.SIM_COUNTRY_ISO,
            DeviceInfoKey.SIM_OPERATOR,
            DeviceInfoKey.SIM_OPERATOR_NAME,
            DeviceInfoKey.SIM_SERIAL_NUMBER,
            DeviceInfoKey.SIM_SPECIFIC_CARRIER_ID,
            DeviceInfoKey.SIM_SPECIFIC_CARRIER_ID_NAME,
            DeviceInfoKey.SIM_STATE,
            DeviceInfoKey.VOICE_MAIL_ALPHA_TAG,
            DeviceInfoKey.VOICE_MAIL_NUMBER,
            DeviceInfoKey.HAS_ICC_CARD,
            DeviceInfoKey.HEARING_AID_COMPATIBILITY_SUPPORTED,
            DeviceInfoKey.MANUFACTURER_CODE,
            DeviceInfoKey.MULTI_SIM_SUPPORTED,
            DeviceInfoKey.SMS_CAPABLE,
            DeviceInfoKey.SUBSCRIPTION_ID,
            DeviceInfoKey.TTY_MODE_SUPPORTED,
            DeviceInfoKey.WORLD_PHONE,
            DeviceInfoKey.VOICE_CAPABLE,
            DeviceInfoKey.DATA_ROAMING,
            DeviceInfoKey.PREMIUM_FOR_PURCHASE,
            DeviceInfoKey.NON_TERRESTRIAL_NET,
        )

    /**
     * The caller wraps this in captureAndFormat, which turns a SecurityException into
     * ReasonCodeRe03.
     */
    @SuppressLint("MissingPermission")
    private fun getDeviceIdentifier(mgr: TelephonyManager): String? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From O on, the identifier depends on phone type. Any type other than GSM or CDMA
            // returns null, which becomes ReasonCodeRe04.
            when (mgr.phoneType) {
                TelephonyManager.PHONE_TYPE_GSM -> mgr.imei
                TelephonyManager.PHONE_TYPE_CDMA -> mgr.meid
                else -> null
            }
        } else {
            @Suppress("DEPRECATION")
            mgr.deviceId
        }

    private fun Context.getTtyModeSupported(mgr: TelephonyManager): SdkErrorBase =
        when {
            // A missing TelecomManager makes the safe call yield null, which toDataValue turns
            // into ReasonCodeRe04.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ->
                getSystemService(TelecomManager::class.java)?.isTtySupported.toDataValue()
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> mgr.isTtyModeSupported.toDataValue()
            else -> ReasonCodeRe02.instance
        }

    /**
     * Every value in the map passes through here. NaN floats, blank strings, empty lists and null
     * all become ReasonCodeRe04. Other floats use DeviceSettingsHelper.formatFloat, non-empty
     * lists keep the list itself, and anything else is stored as its toString text, so 2 becomes
     * "2" and true becomes "true".
     */
    private fun Any?.toDataValue(): SdkErrorBase =
        when (this) {
            is Float ->
                if (this.isNaN()) {
                    ReasonCodeRe04.instance
                } else {
                    DataValue(DeviceSettingsHelper.formatFloat(this))
                }
            is String -> if (isBlank()) ReasonCodeRe04.instance else DataValue(this)
            is List<*> -> if (isEmpty()) ReasonCodeRe04.instance else DataValue(this)
            null -> ReasonCodeRe04.instance
            else -> DataValue(toString())
        }
}
