/*
 * Internal Parcelable copy of the five public challenge fields, which lets them travel through a
 * Parcel or Bundle.
 */
package com.garvatro.threeds.standalone.dochallenge.models

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the CREATOR, so the lint check for a missing one is suppressed.
 */
@SuppressLint("ParcelCreator")
@Parcelize
internal data class InternalChallengeParameters(
    val threeDSServerTransactionID: String,
    val acsTransactionID: String,
    val acsRefNumber: String,
    val acsSignedContent: String,
    val threeDSRequestorAppURL: String? = null
) : Parcelable
