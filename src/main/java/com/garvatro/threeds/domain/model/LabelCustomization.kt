/*
 * Sealed base that makes every subclass expose a mutable, nullable Int text color and text font.
 */
package com.garvatro.threeds.domain.model

sealed class LabelCustomization {
    abstract var textColor: Int?
    abstract var textFont: Int?
}
