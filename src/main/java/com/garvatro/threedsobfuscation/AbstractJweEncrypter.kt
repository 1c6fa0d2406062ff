/*
 * Base for JWE content encryption. encrypt first checks the header's algorithm and encryption
 * method against the sets the subclass reports. It then compresses the clear text if the header
 * asks for it, computes the AAD from the header, and takes the IV and cipher text from the
 * subclass. The result is packaged as JWE parts with Base64URL fields and no encrypted key.
 */
package com.garvatro.threedsobfuscation

import com.nimbusds.jose.JWECryptoParts
import com.nimbusds.jose.JWEEncrypter
import com.nimbusds.jose.JWEHeader
import com.nimbusds.jose.JWEProvider
import com.nimbusds.jose.crypto.impl.AAD
import com.nimbusds.jose.crypto.impl.AuthenticatedCipherText
import com.nimbusds.jose.crypto.impl.DeflateHelper
import com.nimbusds.jose.jca.JWEJCAContext
import com.nimbusds.jose.util.Base64URL
import java.security.Provider

abstract class AbstractJweEncrypter(
  encryptionProvider: Provider
) : JWEEncrypter,
  JWEProvider {

  final override fun getJCAContext(): JWEJCAContext {
    return jcaContext
  }

  /**
   * Only the content-encryption provider is set; the other JCA slots are left null.
   */
  val jcaContext: JWEJCAContext = JWEJCAContext(null, null, encryptionProvider, null, null)

  final override fun encrypt(header: JWEHeader, clearText: ByteArray, aad: ByteArray): JWECryptoParts {
    validateHeader(header)

    // Compresses only when the header requests it; otherwise the clear text passes through
    // unchanged.
    val compressedClearText = DeflateHelper.applyCompression(header, clearText)
    val customHeader = AAD.compute(header)
    val iv = generateIv()
    val authenticatedCipherText = encryptContent(iv, compressedClearText, customHeader)

    return JWECryptoParts(
      header,
      null,
      Base64URL.encode(iv),
      Base64URL.encode(authenticatedCipherText.cipherText),
      Base64URL.encode(authenticatedCipherText.authenticationTag)
    )
  }

  /**
   * Throws SdkException naming the rejected value, before any compression or encryption work is
   * done.
   */
  open fun validateHeader(header: JWEHeader) {
    val alg = header.algorithm
    if (!supportedJWEAlgorithms().contains(alg)) throw SdkException("Invalid JWE algorithm detected in header: $alg")

    val enc = header.encryptionMethod
    if (!supportedEncryptionMethods().contains(enc)) throw SdkException("Invalid Encryption method detected in header: $enc")
  }

  abstract fun encryptContent(
    iv: ByteArray,
    clearText: ByteArray?,
    aad: ByteArray?
  ): AuthenticatedCipherText

  abstract fun generateIv(): ByteArray
}
