package com.garvatro.threedsobfuscation

import java.util.UUID

/**
 * Holds a closed transaction's correlation ID, its optional session ID and status, and a challenge
 * flag.
 */
internal data class TransactionClosedMetadata(
    val correlationId: UUID,
    val sessionId: String?,
    val transactionStatus: String?,
    val challengeFlow: Boolean
)
