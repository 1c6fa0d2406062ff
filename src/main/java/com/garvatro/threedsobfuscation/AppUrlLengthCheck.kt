package com.garvatro.threedsobfuscation

import com.garvatro.threeds.domain.model.AppUrl

internal class AppUrlLengthCheck(private val appUrl: AppUrl) : () -> Boolean {
    // True when the app URL is longer than 211 characters
    override fun invoke(): Boolean =
        appUrl.appUri != null && appUrl.appUri.toString().length > 211
}
