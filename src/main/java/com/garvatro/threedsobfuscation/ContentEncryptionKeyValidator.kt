package com.garvatro.threedsobfuscation

import com.nimbusds.jose.EncryptionMethod
import com.nimbusds.jose.util.ByteUtils
import javax.crypto.SecretKey

internal object ContentEncryptionKeyValidator {

    /**
     * Throws SdkException when the content key length differs from the bit length the encryption
     * method calls for.
     */
    fun validate(cek: SecretKey, enc: EncryptionMethod) {
        val keyBitLength = ByteUtils.safeBitLength(cek.encoded)
        if (keyBitLength != enc.cekBitLength()) {
            throw SdkException("The Content Encryption Key length for $enc must be ${enc.cekBitLength()} bits (was $keyBitLength)")
        }
    }
}
