package com.garvatro.threeds.data.acs

import com.google.gson.annotations.SerializedName

/**
 * The challengeCancel code of a challenge request.
 */
enum class AcsChallengeCancelReason {
    @SerializedName("01")
    CARDHOLDER_SELECTED_CANCEL,
}
