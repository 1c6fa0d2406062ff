package com.garvatro.threeds.data.acs

import com.google.gson.annotations.SerializedName

/**
 * An indicator of an ACS message that is either "Y" or left out.
 */
enum class AcsYesIndicator {
    @SerializedName("Y")
    YES,
}
