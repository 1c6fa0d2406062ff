/*
 * Holds a single AppUrl, fixed at construction, as its only property.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.domain.model.AppUrl

class AppUrlHolder(val appUrl: AppUrl)
