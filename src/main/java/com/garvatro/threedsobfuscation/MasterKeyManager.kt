/*
 * Provides an AES key that survives restarts. The key is stored in shared preferences, encrypted
 * with an RSA key pair held in the Android keystore. On first use both keys are created and the
 * wrapped AES key is saved; later calls unwrap the saved value with the keystore private key. The
 * method is synchronized, so two calls on this object never run at the same time, and any
 * exception is logged and yields null.
 */
package com.garvatro.threedsobfuscation

import android.content.Context
import android.content.SharedPreferences
import android.security.KeyPairGeneratorSpec
import android.util.Base64

import java.math.BigInteger
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.util.Calendar

import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec
import javax.security.auth.x500.X500Principal

@ObfuscateMe
internal object MasterKeyManager {
    private const val ANDROID_KEYSTORE = "AndroidKeyStore"
    private val ALIAS = "com.garvatro.3ds.master_key"
    private val WRAPPED_AES_KEY = "wrapped_aes_key"

    @Synchronized
    fun getOrCreateMasterKey(context: Context, preferencesStore: SharedPreferences): SecretKey? {
        try {
            val keyStore = KeyStore.getInstance(ANDROID_KEYSTORE).apply {
                load(null)
            }

            if (!keyStore.containsAlias(ALIAS)) {
                // The generated certificate is valid from now for ten years.
                val start = Calendar.getInstance()
                val end = Calendar.getInstance()
                end.add(Calendar.YEAR, 10)
                val spec = KeyPairGeneratorSpec.Builder(context)
                    .setAlias(ALIAS)
                    .setSubject(X500Principal("CN=$ALIAS"))
                    .setSerialNumber(BigInteger.ONE)
                    .setStartDate(start.time)
                    .setEndDate(end.time)
                    .build()
                KeyPairGenerator.getInstance("RSA", ANDROID_KEYSTORE).apply {
                    initialize(spec)
                }.generateKeyPair()
                val aesKey = KeyGenerator.getInstance("AES").apply {
                    init(256)
                }.generateKey()
                // The fresh AES key is wrapped with the new pair's public key. The plain key
                // object is returned only here; later calls rebuild it from the stored ciphertext.
                val publicKey = keyStore.getCertificate(ALIAS).publicKey
                val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply {
                    init(Cipher.ENCRYPT_MODE, publicKey)
                }
                val encryptedKey = cipher.doFinal(aesKey.encoded)
                // apply updates the in-memory preferences at once and writes to disk in the
                // background.
                preferencesStore
                    .edit()
                    .putString(WRAPPED_AES_KEY, Base64.encodeToString(encryptedKey, Base64.NO_WRAP))
                    .apply()
                return aesKey
            }

            val wrappedAesKey = preferencesStore.getString(WRAPPED_AES_KEY, null)

            // A keystore entry without its stored ciphertext cannot yield the old key. The entry
            // is therefore deleted, and the recursive call takes the creation branch, producing a
            // new AES key.
            return if (wrappedAesKey == null) {
                ThreeDSEventLogger.logInconsistentKeystoreState()
                keyStore.deleteEntry(ALIAS)
                getOrCreateMasterKey(context, preferencesStore)
            } else {
                val privateKey = keyStore.getKey(ALIAS, null) as PrivateKey
                val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply {
                    init(Cipher.DECRYPT_MODE, privateKey)
                }
                val decrypted = cipher.doFinal(Base64.decode(wrappedAesKey, Base64.NO_WRAP))
                SecretKeySpec(decrypted, "AES")
            }
        } catch (exception: Exception) {
            ThreeDSEventLogger.logError("Exception while generating or retrieving the secret key", exception)
            return null
        }
    }
}
