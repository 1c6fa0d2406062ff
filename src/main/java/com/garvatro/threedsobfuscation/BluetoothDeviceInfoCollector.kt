/*
 * Gathers Bluetooth adapter data for six fixed keys and maps each key either to a collected value
 * wrapped in DataValue or to a reason code. Without the BLUETOOTH permission every key gets
 * ReasonCodeRe03, and without an adapter every key gets ReasonCodeRe02. Otherwise each data point
 * is read on its own, so one failing read only affects its own key. Most reads go through
 * collectDataPoint, which turns exceptions into reason codes. The address-type read handles its
 * own exceptions instead.
 */
package com.garvatro.threedsobfuscation

import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Build
import com.garvatro.eventlogger.domain.model.MonitoringLevel

/**
 * Collector for Bluetooth device info.
 *
 * Uses BluetoothManager to obtain the Bluetooth adapter.
 * All data points require the BLUETOOTH permission at runtime.
 * Bonded device aliases require API 30+.
 * Address type requires API 35+.
 */
internal class BluetoothDeviceInfoCollector : ConfigMapProvider {

    override fun buildConfigMap(context: Context): Map<DeviceInfoKey, SdkErrorBase> {
        // The permission is checked before the adapter is touched, so none of the reads below run
        // without it.
        if (!DeviceSettingsHelper.hasAllPermissions(context, arrayOf(android.Manifest.permission.BLUETOOTH))) {
            return listOf(
                DeviceInfoKey.USER_DEVICE_NAME,
                DeviceInfoKey.BLUETOOTH_ADDRESS,
                DeviceInfoKey.BONDED_DEVICES,
                DeviceInfoKey.BLUETOOTH_ENABLED,
                DeviceInfoKey.BONDED_DEVICES_ALIAS,
                DeviceInfoKey.ADDRESS_TYPE,
            ).associateWith { ReasonCodeRe03.instance }
        }

        val bluetoothManager =
            context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
        val adapter = bluetoothManager?.adapter

        if (adapter == null) {
            return listOf(
                DeviceInfoKey.USER_DEVICE_NAME,
                DeviceInfoKey.BLUETOOTH_ADDRESS,
                DeviceInfoKey.BONDED_DEVICES,
                DeviceInfoKey.BLUETOOTH_ENABLED,
                DeviceInfoKey.BONDED_DEVICES_ALIAS,
                DeviceInfoKey.ADDRESS_TYPE,
            ).associateWith { ReasonCodeRe02.instance }
        }

        // LinkedHashMap keeps the keys in the order they are put.
        return LinkedHashMap<DeviceInfoKey, SdkErrorBase>().apply {
            val userDeviceName: SdkErrorBase = collectDataPoint {
                // A blank name is treated like a missing one, so both "" and "  " become
                // ReasonCodeRe04.
                adapter.name?.takeIf { name -> name.isNotBlank() }?.let { name -> DataValue(name) } ?: ReasonCodeRe04.instance
            }
            put(DeviceInfoKey.USER_DEVICE_NAME, userDeviceName)

            val bluetoothAddress: SdkErrorBase = collectDataPoint {
                adapter.address?.takeIf { address -> address.isNotBlank() }?.let { address -> DataValue(address) } ?: ReasonCodeRe04.instance
            }
            put(DeviceInfoKey.BLUETOOTH_ADDRESS, bluetoothAddress)

            val bondedDevices: SdkErrorBase = collectDataPoint {
                // Each bonded device is reported by its toString form. An empty set becomes
                // ReasonCodeRe04 rather than an empty list.
                adapter.bondedDevices?.mapNotNull { device -> device.toString() }?.takeIf { devices -> devices.isNotEmpty() }?.let { devices -> DataValue(devices) }
                    ?: ReasonCodeRe04.instance
            }
            put(DeviceInfoKey.BONDED_DEVICES, bondedDevices)

            // The enabled state is reported as its string form
            val bluetoothEnabled: SdkErrorBase = collectDataPoint {
                 DataValue(adapter.isEnabled.toString())
            }
            put(DeviceInfoKey.BLUETOOTH_ENABLED, bluetoothEnabled)

            // Bonded device aliases (API 30+)
            val aliasedDevices =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // Below API 30 this key gets ReasonCodeRe02, the same code used when no
                    // adapter exists.
                    collectDataPoint {
                        val aliases = adapter.bondedDevices.mapNotNull { it.alias }
                        if (aliases.isNotEmpty()) DataValue(aliases)
                        else ReasonCodeRe04.instance
                    }
                } else {
                    ReasonCodeRe02.instance
                }
            put(DeviceInfoKey.BONDED_DEVICES_ALIAS, aliasedDevices)

            // Bonded device address types (API 35+); failures are not logged
            val addressTypes: SdkErrorBase =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    // This branch does not go through collectDataPoint. A SecurityException here
                    // yields ReasonCodeRe04 instead of ReasonCodeRe03, and nothing is logged.
                    try {
                        val types = (adapter.bondedDevices ?: emptySet()).mapNotNull {
                            // A failure for one device drops only that device. For example, with
                            // three bonded devices where one throws, the list holds two entries.
                            try {
                                it.addressType.toString()
                            } catch (e: Exception) {
                                null
                            }
                        }
                        if (types.isNotEmpty()) DataValue(types)
                        else ReasonCodeRe04.instance
                    } catch (e: Exception) {
                        ReasonCodeRe04.instance
                    }
                } else {
                    ReasonCodeRe02.instance
                }
            put(DeviceInfoKey.ADDRESS_TYPE, addressTypes)
        }
    }

    /**
     * Runs [block], mapping a [SecurityException] to a permission-denied reason and
     * logging any other failure before falling back to [ReasonCodeRe04].
     */
    private inline fun collectDataPoint(block: () -> SdkErrorBase): SdkErrorBase =
        try {
            block()
        } catch (e: SecurityException) {
            // SecurityException is caught before the general Exception clause, so it yields
            // ReasonCodeRe03 without being logged.
            ReasonCodeRe03.instance
        } catch (e: Exception) {
            // Only failures other than SecurityException reach the event logger.
            ThreeDSEventLogger.logMessageEvent("Failed to capture device info data point", MonitoringLevel.ERROR, e)
            ReasonCodeRe04.instance
        }
}
