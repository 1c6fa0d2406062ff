/*
 * Derives an AES key from a shared secret by repeated hashing. Each round digests a counter, the
 * secret and any other info, the outputs are joined, and the result is cut to the requested
 * length. The seven-argument overload concatenates its info fields and hands them to the
 * three-argument form.
 */
package com.garvatro.threedsobfuscation

import com.nimbusds.jose.JOSEException
import com.nimbusds.jose.util.ByteUtils
import com.nimbusds.jose.util.IntegerUtils
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.security.Provider
import javax.crypto.spec.SecretKeySpec

class ConcatKeyDerivation(
    val provider: Provider?
) {

    fun deriveKey(sharedSecret: SecretKeySpec, keyLengthBits: Int, otherInfo: ByteArray?): SecretKeySpec  {
        val out = ByteArrayOutputStream()
        val digest = KdfUtils.sha256Digest(provider)
        // The round count comes from the digest's output length and the requested bits. digest()
        // resets the MessageDigest, so each round starts clean.
        val repeats = KdfUtils.computeRepetitions(digest.digestLength, keyLengthBits)
        // Each round hashes counter || shared secret || other info.
        for (i in 1..repeats) {
            digest.update(IntegerUtils.toBytes(i))
            digest.update(sharedSecret.encoded)
            if (otherInfo != null) {
                digest.update(otherInfo)
            }
            try {
                out.write(digest.digest())
            } catch (exception: IOException) {
                throw JOSEException("Couldn't write derived key: " + exception.message, exception)
            }
        }
        var derivedKeyMaterial = out.toByteArray()
        val derivedKeyByteLength = ByteUtils.byteLength(keyLengthBits)
        // Example: two 32-byte rounds give 64 bytes; for keyLengthBits 256, byteLength is 32, so
        // only the first 32 bytes are kept.
        if (derivedKeyMaterial.size != derivedKeyByteLength) {
            derivedKeyMaterial = ByteUtils.subArray(derivedKeyMaterial, 0, derivedKeyByteLength)
        }
        // The key is labelled AES whatever its length.
        return SecretKeySpec(derivedKeyMaterial, "AES")
    }

    fun deriveKey(
        sharedSecret: SecretKeySpec,
        keyLengthBits: Int,
        algorithmId: ByteArray?,
        partyUInfo: ByteArray?,
        partyVInfo: ByteArray?,
        suppPubInfo: ByteArray?,
        suppPrivInfo: ByteArray?
    ): SecretKeySpec {
        return deriveKey(sharedSecret, keyLengthBits, ByteUtils.concat(*arrayOf<ByteArray?>(
            algorithmId,
            partyUInfo,
            partyVInfo,
            suppPubInfo,
            suppPrivInfo
        ))
        )
    }
}
