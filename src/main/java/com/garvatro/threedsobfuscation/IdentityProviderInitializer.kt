/*
 * When invoked, builds a ChallengeSession from the container's lazily created app ID store.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.eventlogger.domain.model.MonitoringLevel

internal class IdentityProviderInitializer(private val dependencyContainer: AuthenticationComponent) : () -> ChallengeSession by {
    /**
     * A SecureStorageException while obtaining the store is logged, and the session is then built
     * with a null store instead of failing.
     */
    val identityStore: AppIdStore? =
        try {
            dependencyContainer.appIdStore.value
        } catch (error: SecureStorageException) {
            ThreeDSEventLogger.logMessageEvent(
                message = "Failed to initialize identity provider due to secure storage error",
                level = MonitoringLevel.ERROR,
                exception = error,
            )
            null
        }
    ChallengeSession(identityStore)
}
