/*
 * Maps a protocol version to its version string, used when joining the supported versions.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.sessions.domain.model.ProtocolVersion

@ObfuscateMe
object ProtocolVersionMapper : (ProtocolVersion) -> String {
    override fun invoke(protocolVersion: ProtocolVersion): String = protocolVersion.version
}
