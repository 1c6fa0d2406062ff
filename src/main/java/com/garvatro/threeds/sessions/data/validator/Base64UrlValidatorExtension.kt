package com.garvatro.threeds.sessions.data.validator

import androidx.annotation.RestrictTo

/**
 * Checks if padding effect occurs with the current Base64 encoded String
 *
 * @return Boolean
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
internal fun String.isPaddingEffectContains(): Boolean =
    isNotEmpty() && (last() == '=' || contains('+') || contains(' ') || contains('/')
            || contains('\n'))
