/*
 * Maps a permission name to its grant status, such as PackageManager.PERMISSION_GRANTED, for the
 * held Context using ActivityCompat.checkSelfPermission.
 */
package com.garvatro.threedsobfuscation

import android.content.Context
import androidx.core.app.ActivityCompat

public class PermissionChecker(val context: Context) : Function1<String, Int> {
    override fun invoke(permission: String): Int = ActivityCompat.checkSelfPermission(context, permission)
}
