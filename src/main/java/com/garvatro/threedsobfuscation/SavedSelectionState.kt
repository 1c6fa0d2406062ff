/*
 * Saves a view's list of key/value selections so they survive state restoration. They are written
 * to a Parcel after the parent state and read back in the same order: first a count, then each
 * entry.
 */
package com.garvatro.threedsobfuscation

import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.view.View

class SavedSelectionState : View.BaseSavedState {

    var selections: List<SelectionData> = emptyList()

    constructor(superState: Parcelable?) : super(superState)

    constructor(source: Parcel) : super(source) {
        selections = buildList {
            // Reads the count that writeToParcel wrote, then that many entries; a zero count gives
            // an empty list.
            repeat(source.readInt()) {
                val selection: SelectionData? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    source.readParcelable(SelectionData::class.java.classLoader, SelectionData::class.java)
                } else {
                    source.readParcelable<SelectionData>(SelectionData::class.java.classLoader)
                }
                // Null entries are skipped, so the restored list can be shorter than the written
                // count.
                if (selection != null) add(selection)
            }
        }
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        super.writeToParcel(out, flags)
        out.writeInt(selections.size)
        selections.forEach { out.writeParcelable(it, 0) }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SavedSelectionState> = SavedStateCreator()
    }
}
