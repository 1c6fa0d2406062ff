/*
 * Holds either a success value or an error.
 */
package com.garvatro.threeds.standalone.models

/**
 * Standalone challenge result
 */
sealed class StandaloneResult<out T, out E> {
    /**
     * Covariance plus Nothing lets Success<A> act as StandaloneResult<A, E> for any E.
     */
    data class Success<T>(val value: T) : StandaloneResult<T, Nothing>()
    data class Failure<E>(val error: E) : StandaloneResult<Nothing, E>()
}
