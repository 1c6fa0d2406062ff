/*
 * Rebuilds SelectionData from a Parcel by reading two strings in order, throwing
 * NullPointerException if either was read as null.
 */
package com.garvatro.threedsobfuscation

import android.os.Parcel
import android.os.Parcelable

class SelectionDataCreator : Parcelable.Creator<SelectionData> {
    override fun newArray(size: Int): Array<SelectionData?> {
        return arrayOfNulls(size)
    }

    override fun createFromParcel(parcel: Parcel): SelectionData {
        return SelectionData(parcel.readString()!!, parcel.readString()!!)
    }
}
