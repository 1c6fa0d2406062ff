/*
 * Builds a new EphemeralKeyGenerator on each call, reading the holder's encryption provider at
 * that moment.
 */
package com.garvatro.threedsobfuscation

internal class EphemeralKeyGeneratorFactory(
    val holder: AuthenticationComponent
) : () -> EphemeralKeyGenerator {

    override fun invoke(): EphemeralKeyGenerator = EphemeralKeyGenerator(holder.encryptionProvider.value)
}
