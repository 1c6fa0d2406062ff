/*
 * Wraps a ResultType in an open class that @Parcelize makes Parcelable, so results can be
 * subclassed and passed through Android bundles.
 */
package com.garvatro.threeds.domain.model

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
@SuppressLint("ParcelCreator")
open class AuthenticationResult(
    val resultType: ResultType
) : Parcelable {
    override fun toString() = "AuthenticationResult(eventType=$resultType)"
}
