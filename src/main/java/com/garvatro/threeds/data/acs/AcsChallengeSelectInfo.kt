/*
 * Name and value pair, read and written by AcsChallengeSelectInfoJsonAdapter through Gson's
 * JsonAdapter annotation.
 */
package com.garvatro.threeds.data.acs

import com.google.gson.annotations.JsonAdapter

@JsonAdapter(AcsChallengeSelectInfoJsonAdapter::class)
data class AcsChallengeSelectInfo(
    val name: String,
    val value: String,
)
