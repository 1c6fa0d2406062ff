package com.garvatro.threeds.domain.model

/**
 * Class representation of device schema warnings
 */
sealed class Warning(
    val id: String,
    val message: String,
    val severity: Severity
) {

    /**
     * Device to be warned when:
     * - App URL exceeds character limit
     */
    object AppUrlTooLong :
        Warning(
            id = "CW01",
            message = "The appUrl provided exceeds 211 characters and so has been ignored.",
            severity = Severity.LOW
        )

    /**
     * Device to be warned when:
     * - App URL is not valid
     */
    object AppUrlNotValid :
        Warning(
            id = "CW03",
            message = "The appUrl is not in a recognised Universal App Link format and so has been ignored.",
            severity = Severity.LOW
        )

    /**
     * Device to be warned when:
     * - Device has been rooted
     */
    object DeviceRooted :
        Warning(
            id = "SW01",
            message = "The device is jailbroken.",
            severity = Severity.HIGH
        )

    /**
     * Device to be warned when:
     * - Integrity considered compromised
     */
    object IntegrityTampered :
        Warning(
            id = "SW02",
            message = "The integrity of the SDK has been tampered.",
            severity = Severity.HIGH
        )

    /**
     * Device to be warned when:
     * - Emulator is detected
     */
    object EmulatorUsed :
        Warning(
            id = "SW03",
            message = "An emulator is being used to run the App.",
            severity = Severity.HIGH
        )

    /**
     * Device to be warned when:
     * - Debugger attached
     */
    object DebuggerAttached :
        Warning(
            id = "SW04",
            message = "A debugger is attached to the App.",
            severity = Severity.MEDIUM
        )

    /**
     * Device to be warned when:
     * - OS or version not supported
     */
    object OsVersionNotSupported :
        Warning(
            id = "SW05",
            message = "The OS or the OS version is not supported.",
            severity = Severity.HIGH
        )
}
