/*
 * Holds a mutable locale that starts at the JVM default when created, plus a volatile shared
 * instance slot and an instance provider.
 */
package com.garvatro.threedsobfuscation

import java.util.Locale

internal class LocaleSettings {
    var locale: Locale = Locale.getDefault()

    companion object {
        @JvmField
        @Volatile
        internal var instance: LocaleSettings? = null

        @JvmField
        internal val instanceProvider = ServiceInstanceProvider()
    }
}
