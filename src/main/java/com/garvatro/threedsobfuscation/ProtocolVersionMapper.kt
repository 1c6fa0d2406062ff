package com.garvatro.threedsobfuscation

import com.garvatro.threeds.sessions.domain.model.ProtocolVersion

@ObfuscateMe
object ProtocolVersionMapper : (ProtocolVersion) -> String {
    /**
     * Gives the plain version string used in request headers.
     */
    override fun invoke(p1: ProtocolVersion): String = p1.version
}
