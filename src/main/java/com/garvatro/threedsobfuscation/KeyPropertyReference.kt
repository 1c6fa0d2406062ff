/*
 * Function object that maps a SelectionData to its key string.
 */
package com.garvatro.threedsobfuscation

internal object KeyPropertyReference : (SelectionData) -> (String) {
    override fun invoke(selectionData: SelectionData) = selectionData.key
}
