/*
 * Keeps one app id in SharedPreferences, encrypted with AES-GCM under the given key and Base64
 * encoded. Every public method is synchronized on the store. Setting an empty string deletes the
 * entry, as clear does. Encryption failures are logged and rethrown wrapped in WrappedException,
 * while decryption failures are logged and read back as null.
 */
package com.garvatro.threedsobfuscation

import android.content.SharedPreferences
import android.util.Base64
import java.security.GeneralSecurityException
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

private const val APP_ID_KEY = "SDK_APP_ID_KEY"

internal class EncryptedAppIdStore(
    private val preferences: SharedPreferences,
    private val secretKey: SecretKey
) : ValueStore {

    @Synchronized
    override fun getValue(): String? = if (preferences.contains(APP_ID_KEY)) {
        readDecrypted()
    } else {
        null
    }

    @Synchronized
    override fun setValue(value: String) {
        // An empty value is never encrypted. It removes the entry, so getValue then returns null.
        if (value.isEmpty()) {
            val editor = preferences.edit()
            editor.remove(APP_ID_KEY)
            editor.apply()
        } else {
            storeEncrypted(value)
        }
    }

    @Synchronized
    override fun clear() {
        val editor = preferences.edit()
        editor.remove(APP_ID_KEY)
        editor.apply()
    }

    private fun storeEncrypted(value: String) {
        try {
            val encryptedValue = encrypt(value)
            val editor = preferences.edit()
            editor.putString(APP_ID_KEY, encryptedValue)
            editor.apply()
        } catch (e: Exception) {
            ThreeDSEventLogger.logError("Exception encrypting value with key: $APP_ID_KEY", e)
            throw WrappedException(e)
        }
    }

    private fun readDecrypted(): String? {
        val encryptedValue = preferences.getString(APP_ID_KEY, null)
        if (encryptedValue.isNullOrEmpty()) {
            return null
        }

        return try {
            decrypt(encryptedValue)
        } catch (e: Exception) {
            ThreeDSEventLogger.logError("Exception decrypting value with key: $APP_ID_KEY", e)
            null
        }
    }

    // Output layout: 12-byte IV followed by the ciphertext and the 16-byte GCM tag.
    private fun encrypt(plainText: String): String {
        val plainBytes = plainText.toByteArray()
        // Keeps the buffer size from overflowing Int once the 12-byte IV and the 16-byte tag are
        // added.
        if (plainBytes.size > Int.MAX_VALUE - 12 - 16) {
            throw GeneralSecurityException("plain text too long")
        }
        val cipherText = ByteArray(12 + plainBytes.size + 16)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        // With no parameters given, the cipher generates a fresh IV, which is read back below.
        cipher.init(Cipher.ENCRYPT_MODE, secretKey)
        // Ciphertext and tag are written from offset 12, leaving room for the IV in front. For
        // example, a 5-byte value gives a 33-byte buffer.
        cipher.doFinal(plainBytes, 0, plainBytes.size, cipherText, 12)
        System.arraycopy(cipher.iv, 0, cipherText, 0, 12)
        return Base64.encodeToString(cipherText, Base64.NO_WRAP)
    }

    private fun decrypt(cipherText: String): String {
        val cipherBytes = Base64.decode(cipherText, Base64.NO_WRAP)
        if (cipherBytes.size < 12 + 16) {
            throw GeneralSecurityException("encrypted text too short")
        }
        // The first 12 bytes are the IV and the tag is 128 bits, matching the layout that encrypt
        // writes.
        val spec = GCMParameterSpec(128, cipherBytes, 0, 12)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, secretKey, spec)
        // doFinal verifies the tag, so a wrong key or altered data throws and readDecrypted
        // returns null.
        val plainBytes = cipher.doFinal(cipherBytes, 12, cipherBytes.size - 12)
        return String(plainBytes)
    }
}
