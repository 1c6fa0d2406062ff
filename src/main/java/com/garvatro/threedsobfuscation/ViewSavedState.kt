/*
 * Carries an optional SelectionData alongside a view's base saved state through a Parcel.
 */
package com.garvatro.threedsobfuscation

import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.view.View

class ViewSavedState : View.BaseSavedState {
    var state: SelectionData? = null

    constructor(superState: Parcelable?) : super(superState)

    constructor(source: Parcel) : super(source) {
        // API 33 and up use the typed readParcelable; older releases fall back to the untyped one.
        state = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            source.readParcelable(
                SelectionData::class.java.classLoader, SelectionData::class.java
            )
        } else {
            source.readParcelable(SelectionData::class.java.classLoader)
        }
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Super state is written before state, matching the read order in the Parcel constructor;
        // changing either order breaks restore.
        super.writeToParcel(out, flags)
        out.writeParcelable(state, 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ViewSavedState> = ViewSavedStateCreator()
    }
}
