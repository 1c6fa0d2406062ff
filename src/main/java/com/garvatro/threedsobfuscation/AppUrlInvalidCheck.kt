/*
 * Returns true only for a non-null app URI that isValidAppLinkUrl rejects, and a null URI gives
 * false.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.domain.model.AppUrl
import com.garvatro.threeds.domain.model.isValidAppLinkUrl

internal class AppUrlInvalidCheck(private val appUrl: AppUrl) : () -> Boolean {
    override fun invoke(): Boolean = appUrl.appUri != null && !isValidAppLinkUrl(appUrl.appUri)
}
