/*
 * Keeps a single string under the fixed preference entry "SDK_APP_ID_KEY", encrypted with AES-GCM
 * under the given SecretKey and stored as Base64. getValue, setValue and clear are synchronized on
 * the instance. Writing an empty value removes the entry instead of encrypting it. A failure to
 * encrypt is logged and rethrown as WrappedException, so writers see the error. A failure to
 * decrypt is logged and read as null, so readers treat unreadable data as absent. Each stored
 * value is the 12-byte IV, then the cipher text with its 16-byte tag.
 */
package com.garvatro.threedsobfuscation

import android.content.SharedPreferences
import android.util.Base64
import java.nio.charset.StandardCharsets
import java.security.GeneralSecurityException
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

internal class MasterKeyAppIdStore(preferences: SharedPreferences, key: SecretKey) : ValueStore {

    private val preferences: SharedPreferences
    private val key: SecretKey

    init {
        this.preferences = preferences
        this.key = key
    }

    @Synchronized
    override fun getValue(): String? {
        // A missing entry returns null without a read. A stored entry that is empty or fails to
        // decrypt also ends as null in readStoredAppId.
        if (preferences.contains("SDK_APP_ID_KEY")) {
            return readStoredAppId()
        } else {
            return null
        }
    }

    @Synchronized
    override fun setValue(value: String) {
        val keyName = "SDK_APP_ID_KEY"

        // Removing the entry here instead of encrypting "" means getValue returns null afterwards.
        if (value.isEmpty()) {
            val editor = preferences.edit()
            editor.remove(keyName)
            // apply updates the in-memory preferences at once and writes to disk in the
            // background.
            editor.apply()
        } else {
            encryptAndStore(value)
        }
    }

    @Synchronized
    override fun clear() {
        val editor = preferences.edit()
        editor.remove("SDK_APP_ID_KEY")
        editor.apply()
    }

    fun encryptAndStore(value: String) {
        val keyName = "SDK_APP_ID_KEY"
        try {
            val encrypted = key.encrypt(value)

            val editor = preferences.edit()

            editor.putString(keyName, encrypted)
            editor.apply()
        } catch (ex: Exception) {
            // The error is logged before it is rethrown, so the failure is recorded even if the
            // caller handles the exception.
            ThreeDSEventLogger.logError(message = "Exception encrypting value with key: $keyName", exception = ex)

            throw WrappedException(ex)
        }
    }

    fun readStoredAppId(): String? {
        val keyName = "SDK_APP_ID_KEY"
        val encryptedValue = preferences.getString(keyName, null)
        // An empty stored string is handled like a missing one.
        if (encryptedValue != null && !encryptedValue.isEmpty()) {
            try {
                return key.decrypt(encryptedValue)
            } catch (ex: Exception) {
                // A tag mismatch from a different key or altered data lands here and is reported
                // as null, not thrown.
                ThreeDSEventLogger.logError(message = "Exception decrypting value with key: $keyName", exception = ex)
                return null
            }
        }
        return null
    }

    /**
     * AES-GCM encryption; the random 12-byte IV is stored in front of the cipher text.
     */
    @Throws(GeneralSecurityException::class)
    fun SecretKey.encrypt(plainText: String): String {
        val plaintextBytes = plainText.toByteArray(StandardCharsets.UTF_8)

        // Keeps IV (12) plus tag (16) plus text within Int range, so at most 2147483647 - 28 =
        // 2147483619 bytes are accepted.
        if (plaintextBytes.size > Integer.MAX_VALUE - 12 - 16) {
            throw GeneralSecurityException("plain text too long")
        }

        val iv = ByteArray(12)
        // A fresh random IV for each call, because a GCM IV must never repeat under the same key.
        // It also means the same value encrypts differently each time.
        SecureRandom().nextBytes(iv)

        // The 128-bit tag adds 16 bytes. A 36-character UUID gives 52 cipher bytes, plus the
        // 12-byte IV makes 64 bytes, which is 88 Base64 characters.
        val params = GCMParameterSpec(128, iv)

        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, this, params)

        val encryptedBytes = cipher.doFinal(plaintextBytes)
        val result = ByteArray(iv.size + encryptedBytes.size)
        System.arraycopy(iv, 0, result, 0, iv.size)
        System.arraycopy(encryptedBytes, 0, result, iv.size, encryptedBytes.size)
        // NO_WRAP leaves out line breaks, matching the flag decrypt decodes with.
        return Base64.encodeToString(result, Base64.NO_WRAP)
    }

    /**
     * Reverses [encrypt]: the first 12 bytes are the IV, the rest is the cipher text.
     */
    @Throws(GeneralSecurityException::class)
    fun SecretKey.decrypt(encryptedText: String): String {
        val encryptedTextBytes = Base64.decode(encryptedText, Base64.NO_WRAP)

        // 28 bytes is the smallest valid input, which is what an empty plain text produces.
        if (encryptedTextBytes.size < 12 + 16) {
            throw GeneralSecurityException("encrypted text too short")
        }

        // The IV is read from the first 12 bytes of the decoded array.
        val params = GCMParameterSpec(128, encryptedTextBytes, 0, 12)

        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, this, params)

        // doFinal also checks the tag and throws AEADBadTagException on a mismatch.
        val decrypted = cipher.doFinal(encryptedTextBytes, 12, encryptedTextBytes.size - 12)
        return String(decrypted, StandardCharsets.UTF_8)
    }
}
