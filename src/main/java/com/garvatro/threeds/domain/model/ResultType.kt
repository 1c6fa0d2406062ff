package com.garvatro.threeds.domain.model

/**
 * Only two outcomes exist, so a when over ResultType needs no else branch.
 */
sealed class ResultType() {
    object Completed : ResultType() {
        override fun toString(): String = "Completed"
    }

    object Error : ResultType() {
        override fun toString(): String = "Error"
    }
}
