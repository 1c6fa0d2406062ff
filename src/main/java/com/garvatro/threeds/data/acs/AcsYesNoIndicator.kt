package com.garvatro.threeds.data.acs

import com.google.gson.annotations.SerializedName

/**
 * A Y/N indicator of an ACS message.
 */
enum class AcsYesNoIndicator {
    @SerializedName("Y")
    YES,

    @SerializedName("N")
    NO,
    ;

    companion object {
        /**
         * The raw JSON values an indicator may take.
         */
        val allowedValues: Collection<String> = listOf("Y", "N")
    }
}
