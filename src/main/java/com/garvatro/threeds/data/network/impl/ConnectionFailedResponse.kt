/*
 * An AcsResponse with no payload that carries a Throwable. Equality and hashing use only that
 * throwable, so two instances wrapping equal throwables compare equal and hash alike.
 */
package com.garvatro.threeds.data.network.impl


internal class ConnectionFailedResponse(val throwable: Throwable) : AcsResponse<Nothing>() {
    override fun toString(): String {
        return "ConnectionFailed(throwable=$throwable)"
    }

    override fun hashCode(): Int {
        return throwable.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ConnectionFailedResponse) return false

        if (throwable != other.throwable) return false
        return true
    }
}
