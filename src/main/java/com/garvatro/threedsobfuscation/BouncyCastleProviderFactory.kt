/*
 * Function object that returns a new BouncyCastleProvider on every invocation.
 */
package com.garvatro.threedsobfuscation

import org.bouncycastle.jce.provider.BouncyCastleProvider

internal object BouncyCastleProviderFactory: () -> BouncyCastleProvider {
    override fun invoke(): BouncyCastleProvider {
        return BouncyCastleProvider()
    }
}
