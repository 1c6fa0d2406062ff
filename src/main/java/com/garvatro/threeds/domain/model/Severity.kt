package com.garvatro.threeds.domain.model

/**
 * Severity of a [Warning].
 */
enum class Severity {
    LOW,
    MEDIUM,
    HIGH
}
