/*
 * Session error mapper whose conversion ignores the result body and yields Unit.
 */
package com.garvatro.threedsobfuscation

class UnitResultTransformer : SessionErrorMapper<Unit>() {
    override fun convert(resultBody: Any) {

    }
}
