/*
 * Holds four session strings and implements Parcelable so Android can pass them between
 * components.
 */
package com.garvatro.threedsobfuscation

import android.os.Parcel
import android.os.Parcelable

data class  Checkout3DSParameters(
    val sessionSecret: String,
    val sessionId: String,
    val scheme: String,
    val correlationId: String
) : Parcelable {
    /**
     * Reads the fields in the same order that writeToParcel writes them. A null string read back
     * becomes an empty string.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeString(sessionSecret)
            writeString(sessionId)
            writeString(scheme)
            writeString(correlationId)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up a Parcelable's creator by the name CREATOR. newArray returns an array of
     * nulls for the framework to fill.
     */
    companion object CREATOR : Parcelable.Creator<Checkout3DSParameters> {
        override fun createFromParcel(parcel: Parcel): Checkout3DSParameters {
            return Checkout3DSParameters(parcel)
        }

        override fun newArray(size: Int): Array<Checkout3DSParameters?> {
            return arrayOfNulls(size)
        }
    }
}
