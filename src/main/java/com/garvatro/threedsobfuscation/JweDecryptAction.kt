/*
 * Decrypts a JWE on demand: the owner derives the content key from the header's encryption method
 * and supplies the crypto provider, and the decrypted payload comes back as text.
 */
package com.garvatro.threedsobfuscation

import com.nimbusds.jose.JWEObject
import com.nimbusds.jose.crypto.DirectDecrypter

internal class JweDecryptAction(
  val owner: ContentKeyDeriver,
  val jweObject: JWEObject,
) : Function0<String> {

  override fun invoke(): String {
    val key = owner.deriveKey(jweObject.header.encryptionMethod)
    jweObject.decrypt(
        DirectDecrypter(key).apply {
          this.jcaContext.provider = owner.encryptionProvider
        },
    )
    return jweObject.payload.toString()
  }
}
