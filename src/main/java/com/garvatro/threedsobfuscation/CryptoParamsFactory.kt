/*
 * Builds the encryptors and the key deriver for directory-server and ACS channel data by copying
 * fields from the parameter objects into each constructor. The directory-server path picks its
 * encryptor by public key type. Both ACS builders take the same public key, ephemeral key, party
 * info and provider.
 */
package com.garvatro.threedsobfuscation

import java.security.interfaces.ECPublicKey
import java.security.interfaces.RSAPublicKey

internal class CryptoParamsFactory {

    fun createChannelDataEncryptor(params: DsChannelDataParams): Transformer {
        // EC keys get ECDH-ES, with directoryServerId as agreement party V info, and RSA keys get
        // RSA encryption. Any other key type throws SdkException naming its algorithm.
        return when (val key = params.publicKey) {
            is ECPublicKey -> {
                EcdhEsEncrypter(
                    publicKey = key,
                    ephemeralKey = params.ephemeralKey,
                    agreementPartyVInfo = params.directoryServerId,
                    encryptionProvider = params.encryptionProvider
                )
            }

            is RSAPublicKey -> {
                RsaEncryptor(key, params.encryptionProvider)
            }

            else -> throw SdkException("Unsupported key type detected: ${key.algorithm}")
        }
    }

    fun createDirectJweEncrypter(params: AcsChannelDataParams) = DirectJweEncrypter(
        publicKey = params.publicKey,
        ephemeralKey = params.ephemeralKey,
        agreementPartyVInfo = params.agreementPartyVInfo,
        keyId = params.keyId,
        ivTrailingByte = params.ivParameter,
        encryptionProvider = params.encryptionProvider
    )

    fun createContentKeyDeriver(params: AcsChannelDataParams) = ContentKeyDeriver(
        publicKey = params.publicKey,
        ephemeralKey = params.ephemeralKey,
        agreementPartyVInfo = params.agreementPartyVInfo,
        encryptionProvider = params.encryptionProvider
    )
}
