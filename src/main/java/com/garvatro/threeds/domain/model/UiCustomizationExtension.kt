/*
 * Builds a default UICustomization, applies the block and returns it; Java sees it under
 * UiCustomizationExtension.
 */
@file:JvmName("UiCustomizationExtension")

package com.garvatro.threeds.domain.model

fun uiCustomization(block: UICustomization.() -> Unit): UICustomization =
    UICustomization().apply(block)
