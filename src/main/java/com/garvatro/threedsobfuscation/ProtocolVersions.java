/*
 * Builds three ProtocolVersion constants once at class load. It exposes them one by one and as an
 * ordered list, 1.0.2 then 2.1.0 then 2.2.0, plus a shared empty list.
 */
package com.garvatro.threedsobfuscation;

import com.garvatro.threeds.sessions.domain.model.ProtocolVersion;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class ProtocolVersions {
    public static final List noVersions;
    public static final ProtocolVersion protocolV102;
    public static final ProtocolVersion protocolV210;
    public static final ProtocolVersion protocolV220;
    public static final List supportedVersions;

    static {
        ProtocolVersion protocolVersion = new ProtocolVersion("1.0.2");
        protocolV102 = protocolVersion;
        ProtocolVersion protocolVersion2 = new ProtocolVersion("2.1.0");
        protocolV210 = protocolVersion2;
        ProtocolVersion protocolVersion3 = new ProtocolVersion("2.2.0");
        protocolV220 = protocolVersion3;
        // The list holds the same objects as the single fields, so an identity comparison with
        // protocolV210 matches its list entry.
        supportedVersions = CollectionsKt.listOf((Object[]) new ProtocolVersion[]{protocolVersion, protocolVersion2, protocolVersion3});
        noVersions = CollectionsKt.emptyList();
    }
}
