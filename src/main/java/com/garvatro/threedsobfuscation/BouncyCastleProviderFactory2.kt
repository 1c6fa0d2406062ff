/*
 * Creates a new BouncyCastleProvider on every invocation and shares none between callers.
 */
package com.garvatro.threedsobfuscation

import org.bouncycastle.jce.provider.BouncyCastleProvider

internal object BouncyCastleProviderFactory2 : () -> BouncyCastleProvider {
    override fun invoke(): BouncyCastleProvider = BouncyCastleProvider()
}
