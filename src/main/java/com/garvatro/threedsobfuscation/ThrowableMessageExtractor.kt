/*
 * Function that maps a Throwable to its message, which may be null.
 */
package com.garvatro.threedsobfuscation

internal object ThrowableMessageExtractor : Function1<Throwable, String?> {
    override fun invoke(throwable: Throwable): String? {
        return throwable.message
    }
}
