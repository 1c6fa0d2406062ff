/*
 * Decides whether the device looks rooted and stores the answer on the shared checks state. The
 * three tests run in order and stop at the first hit: test-keys in the build tags, a su file at
 * any listed path, and then running which su.
 */
package com.garvatro.threedsobfuscation

import android.os.Build
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader

class RootCheckLambda(val state: EnvironmentChecksManager) : (Any?) -> Unit {
    override fun invoke(scope: Any?) {
        // A null Build.TAGS counts as no match rather than throwing.
        val isRooted = Build.TAGS?.contains("test-keys") == true ||
                listOf(
                    "/system/app/Superuser.apk",
                    "/sbin/su",
                    "/system/bin/su",
                    "/system/xbin/su",
                    "/data/local/xbin/su",
                    "/data/local/bin/su",
                    "/system/sd/xbin/su",
                    "/system/bin/failsafe/su",
                    "/data/local/su",
                    "/su/bin/su"
                ).any { File(it).exists() } ||
                run {
                    // A su binary found on the PATH means the device is rooted
                    var process: Process? = null
                    try {
                        process = Runtime
                            .getRuntime()
                            .exec(arrayOf("/system/xbin/which", "su"))
                        // Only the first output line is read, and any line at all counts as
                        // finding su.
                        BufferedReader(
                            InputStreamReader(
                                process.inputStream
                            )
                        ).readLine() != null
                    } catch (throwable: Throwable) {
                        // Any failure, such as a missing which binary, makes this test report not
                        // rooted.
                        false
                    } finally {
                        // Runs on every path. process is still null if exec threw.
                        process?.destroy()
                    }
                }

        state.isRooted = isRooted
    }
}
