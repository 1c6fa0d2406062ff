/*
 * Defines a closed set of two parcelable singleton results, so a when over ResultType needs no
 * else branch.
 */
package com.garvatro.threeds.domain.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class ResultType() : Parcelable {
    @Parcelize
    object Completed : ResultType() {
        /**
         * Without this, an object prints its class name plus a hash code.
         */
        override fun toString(): String = "Completed"
    }

    @Parcelize
    object Error : ResultType() {
        override fun toString(): String = "Error"
    }
}
