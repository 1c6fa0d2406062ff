/*
 * A key/value pair that Parcelize can write to and read from a Parcel.
 */
package com.garvatro.threedsobfuscation

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SelectionData(val key: String, val value: String) : Parcelable
