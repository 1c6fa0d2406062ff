package com.garvatro.threeds.data.acs

/**
 * Show/hide toggle of a masked challenge data entry, as given in the Bridging challenge data.
 */
internal enum class ChallengeDataEntryToggle(val code: String) {
    DISPLAY_TOGGLE("Y"),
}
