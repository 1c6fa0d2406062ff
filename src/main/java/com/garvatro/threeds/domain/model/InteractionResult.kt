/*
 * Holds either a success value or an error. Success and Failure set the unused type parameter to
 * Nothing, so covariance lets either one stand for any InteractionResult<T, E>. asSuccess and
 * asFailure wrap any receiver value.
 */
package com.garvatro.threeds.domain.model

sealed class InteractionResult<out T, out E> {
    val isSuccess: Boolean get() = this is Success<*>
    val isFailure: Boolean get() = this is Failure<*>

    @Suppress("UNCHECKED_CAST")
    val successValue: T
        get() {
            // Reading successValue on a Failure throws IllegalStateException, so test isSuccess
            // first; failureValue works the same way with isFailure.
            check(this is Success<*>)
            return (this as Success<T>).value
        }

    @Suppress("UNCHECKED_CAST")
    val failureValue: E
        get() {
            check(this is Failure<*>)
            return (this as Failure<E>).error
        }

    data class Success<T>(val value: T) : InteractionResult<T, Nothing>()
    data class Failure<E>(val error: E) : InteractionResult<Nothing, E>()
}

inline fun <T> T.asSuccess(): InteractionResult.Success<T> = InteractionResult.Success(this)

inline fun <E> E.asFailure(): InteractionResult.Failure<E> = InteractionResult.Failure(this)
