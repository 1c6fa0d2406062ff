/*
 * Lets Android rebuild a SavedSelectionState from a Parcel and allocate arrays of it, through
 * CREATOR.
 */
package com.garvatro.threedsobfuscation

import android.os.Parcel
import android.os.Parcelable

class SavedStateCreator : Parcelable.Creator<SavedSelectionState> {

    override fun createFromParcel(source: Parcel): SavedSelectionState = SavedSelectionState(source)

    override fun newArray(size: Int): Array<SavedSelectionState?> = arrayOfNulls(size)
}
