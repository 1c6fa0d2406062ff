/*
 * Supplies a directory server id and a JCA provider for encryption.
 */
package com.garvatro.threedsobfuscation

import java.security.Provider

internal abstract class ChannelDataParams {
    abstract val directoryServerId: String
    abstract val encryptionProvider: Provider
}
