/*
 * Single-method contract that turns an input D into a result T.
 */
package com.garvatro.threeds.sessions.standalonedochallenge.usecase

import androidx.annotation.RestrictTo

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
internal fun interface UseCase<in D, out T> {

    fun execute(data: D): T
}
