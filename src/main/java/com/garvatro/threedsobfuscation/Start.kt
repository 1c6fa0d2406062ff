package com.garvatro.threedsobfuscation

/**
 * [isBridgeMessageExtensionSupported] indicates whether `BridgeMessage` 3DS extensions are supported.
 */
data class Start(val isBridgeMessageExtensionSupported: Boolean?) : TerminalOutcome()
