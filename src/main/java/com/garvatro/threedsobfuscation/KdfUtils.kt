package com.garvatro.threedsobfuscation

import com.nimbusds.jose.JOSEException
import com.nimbusds.jose.util.Base64URL
import com.nimbusds.jose.util.ByteUtils
import com.nimbusds.jose.util.IntegerUtils
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.Provider

internal object KdfUtils {

    fun sha256Digest(provider: Provider?): MessageDigest = createDigest(provider)

    /**
     * Number of hash rounds needed to cover keyLength bits, by ceiling division. For a 32-byte
     * (256-bit) digest, keyLength 256 gives 1 and keyLength 512 gives 2.
     */
    fun computeRepetitions(digestLength: Int, keyLength: Int): Int {
        val digestBitLength = ByteUtils.safeBitLength(digestLength)
        return (keyLength + digestBitLength - 1) / digestBitLength
    }

    fun emptyBytes() = ByteArray(0)

    fun intToBytes(i: Int): ByteArray {
        return IntegerUtils.toBytes(i)
    }

    /**
     * Creates a SHA-256 message digest.
     *
     * @param provider    JCA digest provider, or null for the default one
     */
    private fun createDigest(provider: Provider?): MessageDigest {
        // A missing SHA-256 implementation is rethrown as JOSEException.
        try {
            return if (provider == null) {
                MessageDigest.getInstance("SHA-256")
            } else {
                MessageDigest.getInstance("SHA-256", provider)
            }
        } catch (e: NoSuchAlgorithmException) {
            throw JOSEException("Couldn't get message digest for KDF: " + e.message, e)
        }
    }

    /**
     * Four zero bytes: a length prefix with no data after it.
     */
    fun zeroLengthPrefix() = ByteUtils.concat(IntegerUtils.toBytes(0), null)

    /**
     * A four-byte big-endian length followed by the decoded bytes; null gives only 00 00 00 00.
     */
    fun lengthPrefixedBytes(data: Base64URL?): ByteArray {
        val bytes = data?.decode()
        return ByteUtils.concat(IntegerUtils.toBytes(bytes?.size ?: 0), bytes)
    }

}
