/*
 * Checks that ACTION_MY_PACKAGE_REPLACED, sent to the app's own package, empties the SDK's local
 * shared preferences.
 */
package com.garvatro.threeds.sec

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PackageUpdateBroadcastReceiverTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun `MY_PACKAGE_REPLACED clears the stored SDK app id`() {
        val prefs = app.getSharedPreferences("com.garvatro.3ds.local_shared_prefs", Context.MODE_PRIVATE)
        // commit writes synchronously, so the value is stored before the broadcast.
        prefs.edit().putString("SDK_APP_ID_KEY", "stored-id").commit()

        app.sendBroadcast(Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.packageName))
        // Idling delivers the broadcast; the assertion requires the whole file empty, not just
        // this key.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(prefs.all.isEmpty())
    }
}
