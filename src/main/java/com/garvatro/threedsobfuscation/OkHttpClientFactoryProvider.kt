/*
 * Each call builds a new OkHttpClientFactory using the component's lazily held Gson.
 */
package com.garvatro.threedsobfuscation

@ObfuscateMe
internal class OkHttpClientFactoryProvider(
    private val component: AuthenticationComponent
) : () -> OkHttpClientFactory {
    override fun invoke() = OkHttpClientFactory(component.lazyGson.value)
}
