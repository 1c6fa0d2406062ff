/*
 * Builds a new SessionMapper on each invoke, from the holder's ACS signed-content verifier and a
 * fresh KeyMapper.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.sessions.data.mapper.KeyMapper

internal class SessionMapperFactory(
    private val holder: SessionConfig,
) : () -> SessionMapper {
    override fun invoke(): SessionMapper =
        SessionMapper(holder.acsSignedContentVerifier, KeyMapper())
}
