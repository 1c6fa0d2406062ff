/*
 * Rebuilds ViewSavedState from a Parcel through its Parcel constructor, as Android's Parcelable
 * contract requires.
 */
package com.garvatro.threedsobfuscation

import android.os.Parcel
import android.os.Parcelable

internal class ViewSavedStateCreator : Parcelable.Creator<ViewSavedState> {
    override fun createFromParcel(source: Parcel): ViewSavedState {
        return ViewSavedState(source)
    }

    /**
     * Returns an array of nulls of the requested size for the framework to fill.
     */
    override fun newArray(size: Int): Array<ViewSavedState?> {
        return arrayOfNulls(size)
    }
}
