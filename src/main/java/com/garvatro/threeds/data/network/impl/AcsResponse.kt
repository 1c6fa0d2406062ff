/*
 * Declares a sealed base type, covariant in S, with no members of its own.
 */
package com.garvatro.threeds.data.network.impl

internal sealed class AcsResponse<out S>
