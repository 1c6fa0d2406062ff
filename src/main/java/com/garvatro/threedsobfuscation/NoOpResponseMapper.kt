/*
 * Maps every successful response to a wrapped Unit, ignoring both the body and the HTTP code.
 */
package com.garvatro.threedsobfuscation

internal class NoOpResponseMapper : ErrorMapper() {
    override fun mapResult(result: Any, httpCode: Int): Wrapper = ValueWrapper(Unit)
}
