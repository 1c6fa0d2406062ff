/*
 * Two checks on a ProtocolVersion: whether it equals protocolV102, and the opposite, where
 * protocolV210, protocolV220 and any other value count as non-default.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.sessions.domain.model.ProtocolVersion

val ProtocolVersion.isDefaultVersion: Boolean get() = this == ProtocolVersions.protocolV102
val ProtocolVersion.isNonDefaultVersion: Boolean
    get() = when (this) {
        ProtocolVersions.protocolV102 -> false
        ProtocolVersions.protocolV210, ProtocolVersions.protocolV220 -> true
        else -> true
    }
