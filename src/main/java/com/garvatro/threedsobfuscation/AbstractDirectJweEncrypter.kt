/*
 * Sets up direct JWE encryption, using the held secret key as the content key: only dir is
 * offered, and headers pass the parent's checks before the key is checked against their encryption
 * method.
 */
package com.garvatro.threedsobfuscation

import com.nimbusds.jose.JWEAlgorithm
import com.nimbusds.jose.JWEHeader
import java.security.Provider
import javax.crypto.SecretKey

internal abstract class AbstractDirectJweEncrypter(
  val secretKey: SecretKey,
  provider: Provider,
) : AbstractJweEncrypter(provider) {
  override fun supportedJWEAlgorithms() = supportedAlgorithms

  override fun validateHeader(header: JWEHeader) {
    super.validateHeader(header)
    ContentEncryptionKeyValidator.validate(secretKey, header.encryptionMethod)
  }

  companion object {
    val supportedAlgorithms: Set<JWEAlgorithm> = setOf(JWEAlgorithm.DIR)
  }
}
