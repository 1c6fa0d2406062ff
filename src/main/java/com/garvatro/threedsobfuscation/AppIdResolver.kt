/*
 * Parses the app ID saved in the session's params as a UUID, or creates a random one and saves it.
 */
package com.garvatro.threedsobfuscation

import java.util.UUID

internal class AppIdResolver(
    private val holder: ChallengeSession
) : () -> UUID {
    override fun invoke(): UUID {
        val existingUuid = holder.params?.getAppId()?.let { UUID.fromString(it) }
        // When params is null nothing is saved, so each call returns a new UUID.
        return existingUuid ?: UUID.randomUUID().also { generatedUuid ->
            holder.params?.saveAppId(generatedUuid.toString())
        }
    }
}
