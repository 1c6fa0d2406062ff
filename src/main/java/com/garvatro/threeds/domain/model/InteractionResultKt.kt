@file:JvmName("InteractionResultKt")

package com.garvatro.threeds.domain.model

/**
 * Wraps any value, null included. The return type is Success, not InteractionResult.
 */
inline fun <T> T.asSuccess(): InteractionResult.Success<T> = InteractionResult.Success(this)

inline fun <E> E.asFailure(): InteractionResult.Failure<E> = InteractionResult.Failure(this)
