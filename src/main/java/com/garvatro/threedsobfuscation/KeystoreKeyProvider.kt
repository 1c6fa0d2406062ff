package com.garvatro.threedsobfuscation

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import java.security.KeyStore
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

/**
 * Keeps one AES-256 GCM key in the Android keystore (API 23 and up). Returns null on any failure.
 */
@ObfuscateMe
internal object KeystoreKeyProvider {
    private const val ANDROID_KEYSTORE = "AndroidKeyStore"
    private val ALIAS = "com.garvatro.3ds.secret_key"

    /**
     * Synchronized so two callers cannot both create a key under the same alias.
     */
    @Synchronized
    fun secretKey(): SecretKey? {
        try {
            val keyStore = KeyStore.getInstance(ANDROID_KEYSTORE).apply {
                load(null)
            }

            // The stored key is reused, so values encrypted on an earlier run can still be read.
            (keyStore.getKey(ALIAS, null) as? SecretKey)?.let { return it }

            val spec = KeyGenParameterSpec.Builder(
                ALIAS,
                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
            )
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .setKeySize(256)
                .build()
            return KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEYSTORE).apply {
                init(spec)
            }.generateKey()
        } catch (exception: Exception) {
            ThreeDSEventLogger.logError("Exception while generating or retrieving the secret key", exception)
            return null
        }
    }
}
