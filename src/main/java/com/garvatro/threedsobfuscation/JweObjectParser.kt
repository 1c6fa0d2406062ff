/*
 * Parses a compact JWE token string into a JWEObject on each call.
 */
package com.garvatro.threedsobfuscation

import com.nimbusds.jose.JWEObject

@ObfuscateMe
internal class JweObjectParser(private val token: String) : () -> JWEObject {
    override fun invoke(): JWEObject = JWEObject.parse(token)
}
