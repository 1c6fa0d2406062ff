/*
 * Base for session responses. getHeaderField matches header names case-insensitively and returns
 * the first match's value, so "content-type" finds "Content-Type". It returns null when there is
 * no match or when the response is neither Success nor ServerErrorResponse.
 */
package com.garvatro.threeds.sessions.data.network

import com.garvatro.threedsobfuscation.ServerErrorResponse
import com.garvatro.threedsobfuscation.Success

abstract class SessionsResponse<out S : Any> {

    fun getHeaderField(name: String): String? = when (this) {
        is Success<*> -> headers
        is ServerErrorResponse -> headers
        else -> { null }
    }?.firstOrNull { header -> header.first.equals(name, ignoreCase = true) }?.second
}
