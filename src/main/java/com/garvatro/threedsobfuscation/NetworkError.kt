/*
 * Wraps a thrown failure as a sessions response carrying no data.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.sessions.data.network.SessionsResponse

internal data class NetworkError(
    val throwable: Throwable
) : SessionsResponse<Nothing>()
