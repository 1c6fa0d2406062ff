/*
 * Rebuilds Checkout3DSParameters from a Parcel by reading four strings in order, so the writer
 * must write them in that order.
 */
package com.garvatro.threedsobfuscation

import android.os.Parcel
import android.os.Parcelable

internal class ParcelableDataCreator : Parcelable.Creator<Checkout3DSParameters> {
    override fun createFromParcel(parcel: Parcel) = Checkout3DSParameters(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
    )

    override fun newArray(size: Int) = arrayOfNulls<Checkout3DSParameters?>(size)
}
