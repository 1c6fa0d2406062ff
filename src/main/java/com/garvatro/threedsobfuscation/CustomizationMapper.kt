/*
 * Turns a nullable UICustomization into nested string-keyed maps, resolving each Android resource
 * id through the held Context: colours become hex strings, string resources their text and fonts
 * their resource names. mapUiCustomization builds the top-level map and hands label-like sections
 * to mapLabelCustomization and backgrounds to mapBackgroundCustomization. toNonNullMap then
 * removes unset values so they are left out rather than stored as null.
 */
package com.garvatro.threedsobfuscation

import android.content.Context
import androidx.core.content.ContextCompat
import com.garvatro.threeds.domain.model.BackgroundCustomization
import com.garvatro.threeds.domain.model.LabelCustomization
import com.garvatro.threeds.domain.model.SwitchCustomization
import com.garvatro.threeds.domain.model.TextCustomization
import com.garvatro.threeds.domain.model.TextStyleCustomization
import com.garvatro.threeds.domain.model.UICustomization

class CustomizationMapper(
    val context: Context
) {
    fun mapUiCustomization(
        uiCustomization: UICustomization?
    ): Map<String, Any?> {
        // A null customization yields an empty map rather than null, so callers always receive a
        // map.
        return uiCustomization?.run {
            // This outer map is not passed through toNonNullMap, but each of its values is a map
            // built here, so none is null; sections with no settings appear as empty maps.
            mapOf(
                "navigationBar" to navigationBarCustomization.let { navCustomization ->
                    mapOf(
                        "backgroundColor" to navCustomization.backgroundColor?.toHexColor(context),
                        "panelElevation" to navCustomization.panelElevation?.let { context.getString(it) },
                        "headingStyle" to mapLabelCustomization(navCustomization.headingStyleCustomization),
                        "buttonStyle" to mapLabelCustomization(navCustomization.buttonStyleCustomization)
                    ).toNonNullMap()
                },
                "informationHeader" to mapLabelCustomization(informationHeaderStyleCustomization),
                "informationText" to mapLabelCustomization(informationTextStyleCustomization),
                "entryLabel" to mapLabelCustomization(entryLabelStyleCustomization),
                "whitelistLabel" to mapLabelCustomization(whitelistLabelStyleCustomization),
                "actionButton" to actionButtonStyleCustomization.let { actionCustomization ->
                    mapOf(
                        "buttonBackground" to mapBackgroundCustomization(actionCustomization.buttonBackground),
                        "label" to mapLabelCustomization(actionCustomization.label)
                    )
                },
                "alternativeButton" to alternativeButtonStyleCustomization.let { alternativeCustomization ->
                    mapOf(
                        "buttonBackground" to mapBackgroundCustomization(alternativeCustomization.buttonBackground),
                        "label" to mapLabelCustomization(alternativeCustomization.label)
                    )
                },
                "entryBox" to entryBoxStyleCustomization.let { entryBoxCustomizations ->
                    mapOf(
                        "input" to mapLabelCustomization(entryBoxCustomizations.input),
                        "editTextBackground" to mapBackgroundCustomization(entryBoxCustomizations.editTextBackground)
                    )
                },
                "entrySelector" to entrySelectorStyleCustomization.let { entryCustomization ->
                    mapOf(
                        "selectorColor" to entryCustomization.selectorColor?.toHexColor(context),
                        "label" to mapLabelCustomization(entryCustomization.label)
                    ).toNonNullMap()
                },
                "footer" to footerCustomization.let { footerCustomization ->
                    mapOf(
                        "expandIndicatorColor" to footerCustomization.expandIndicatorColor?.toHexColor(context),
                        "labelStyle" to mapLabelCustomization(footerCustomization.labelStyleCustomization),
                        "textStyle" to mapLabelCustomization(footerCustomization.textStyleCustomization)
                    ).toNonNullMap()
                }
            )
        } ?: mapOf()
    }

    fun mapLabelCustomization(labelCustomization: LabelCustomization): Map<String, Any?> {
        // The map is mutable so the subtype branches below can add their extra key before null
        // values are removed.
        return mutableMapOf(
            "textColor" to labelCustomization.textColor?.toHexColor(context),
            "textFont" to labelCustomization.textFont?.let { context.resources.getResourceName(it) }
        ).apply {
            // Only the subtypes listed here add keys; any other LabelCustomization gets just
            // textColor and textFont.
            when (labelCustomization) {
                is TextStyleCustomization -> { }
                is TextCustomization -> {
                    // The text is the resolved string, not the resource id; getString throws if
                    // the id is not a string resource.
                    put("text", labelCustomization.text?.let { context.getString(it) })
                }
                is SwitchCustomization -> {
                    // thumbColor is resolved with getString, not toHexColor, so it must be a
                    // string resource, and the map holds that string's text.
                    put("thumbColor", labelCustomization.thumbColor?.let { context.getString(it) })
                }
            }
        }.toNonNullMap()
    }

    fun mapBackgroundCustomization(background: BackgroundCustomization): Map<String, Any?> {
        // Dimensions and elevation are string resources and keep their text as written; only the
        // two colour fields are converted to hex.
        return mapOf(
            "backgroundColor" to background.backgroundColor?.toHexColor(context),
            "cornerRadius" to background.cornerRadius?.let { context.getString(it) },
            "borderColor" to background.borderColor?.toHexColor(context),
            "borderWidth" to background.borderWidth?.let { context.getString(it) },
            "bgElevation" to background.bgElevation?.let { context.getString(it) }
        ).toNonNullMap()
    }

    companion object {
        // Drops entries whose value is null.
        fun Map<String, Any?>.toNonNullMap(): Map<String, Any> {
            // For example, {"a" to 1, "b" to null} becomes {"a" to 1}, and the result keeps the
            // order of the kept entries.
            return mapNotNull { entry -> entry.value?.let {
                entry.key to it
            } }.toMap()
        }

        fun Int.toHexColor(context: Context): String {
            // The receiver is a colour resource id, not a colour value; getColor resolves it for
            // the context's theme and throws if the id is not found.
            val color = ContextCompat.getColor(context, this)
            // %06X prints the colour as uppercase hex padded to at least six digits, so a resolved
            // value of 0x0000FF gives "#0000FF".
            return String.format("#%06X", color)
        }
    }
}
