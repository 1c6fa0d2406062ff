package com.garvatro.threeds.domain.model

/**
 * The component that found a challenge error, by its errorComponent id.
 */
enum class ChallengeErrorComponent(val id: String) {
    THREEDS_SDK("C"),
    THREEDS_SERVER("S"),
    DIRECTORY_SERVER("D"),
    ACS("A"),
}
