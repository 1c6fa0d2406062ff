/*
 * Parses the stored compact JWS string into a JWSObject on each invocation; parse errors propagate
 * to the caller.
 */
package com.garvatro.threedsobfuscation

import com.nimbusds.jose.JWSObject

internal class JwsParser(private val jwsString: String) : () -> JWSObject by { JWSObject.parse(jwsString) }
