package com.garvatro.threedsobfuscation

class ProviderSupplier(
    val holder: AuthenticationComponent
) : () -> Any {

    /**
     * Reads encryptionProvider.value on each call and returns a fresh EphemeralKeyGenerator.
     */
    override fun invoke(): Any = EphemeralKeyGenerator(holder.encryptionProvider.value)
}
