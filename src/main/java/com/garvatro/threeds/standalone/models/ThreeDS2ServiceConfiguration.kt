package com.garvatro.threeds.standalone.models

import android.content.Context
import android.net.Uri
import com.garvatro.threeds.domain.model.UICustomization
import java.util.Locale

/**
 * Configuration of the standalone 3DS2 service.
 *
 * @property context the context the SDK runs in; cleared on cleanup.
 * @property locale the locale of the challenge screens.
 * @property uiCustomization the customization of the challenge screens.
 * @property appUri the 3DS Requestor app URL.
 * @property configParameters the Directory Server configuration.
 * @property challengeTimeout the challenge timeout in minutes.
 */
data class ThreeDS2ServiceConfiguration(
    var context: Context?,
    val locale: Locale,
    val uiCustomization: UICustomization?,
    val appUri: Uri?,
    val configParameters: ConfigParameters,
    val challengeTimeout: Int
)
