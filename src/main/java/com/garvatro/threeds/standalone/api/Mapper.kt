/*
 * Converts one value into another, contravariant in its input and covariant in its output.
 */
package com.garvatro.threeds.standalone.api

interface Mapper<in FROM, out TO> {
    fun map(from: FROM): TO
}
