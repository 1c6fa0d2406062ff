/*
 * Fits the challenge screen to system bars, display cutouts and the keyboard, and picks light or
 * dark system bar icons from the colours behind them. setupInsetsListener records the starting
 * paddings once and applies insets from them on every dispatch.
 */
package com.garvatro.threedsobfuscation

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import com.garvatro.threeds.R
import com.garvatro.threeds.ui.widgets.NavigationBar

internal object WindowStyleUtils {

  fun setupInsetsListener(binding: ActivityBinding) {
    val container = binding.challengeViewContainer
    val navigationBar = binding.navigationBar

    // Paddings are read once here so each insets pass adds to these originals instead of piling
    // onto the last result.
    val initialLeft = container.paddingLeft
    val initialTop = container.paddingTop
    val initialRight = container.paddingRight
    val initialBottom = container.paddingBottom

    val navBarTopPadding = navigationBar.paddingTop
    val navBarInitialMinHeight = navigationBar.minHeight

    ViewCompat.setOnApplyWindowInsetsListener(container) { v: View, windowInsets: WindowInsetsCompat ->
      applyInsets(
          navigationBar,
          navBarTopPadding,
          navBarInitialMinHeight,
          initialLeft,
          initialTop,
          initialRight,
          initialBottom,
          v,
          windowInsets,
      )
    }
  }

  fun applySystemBarStyle(activity: Activity, binding: ActivityBinding) {
    val insetsController = WindowCompat.getInsetsController(activity.window, activity.window.decorView)

    // While the processing overlay is visible its colour sits behind both bars; otherwise each bar
    // falls back to the view beside it, then to a colour resource.
    val processingContainer = binding.processingViewContainer.takeIf { it.isVisible }
    val processingBackground = processingContainer?.let { getBackgroundColor(it) }

    val top = processingBackground
        ?: getBackgroundColor(binding.navigationBar)
        ?: ResourcesCompat.getColor(activity.resources, R.color.cko_challenge_navigation_bar_background, activity.theme)

    val bottom = processingBackground
        ?: getBackgroundColor(binding.challengeViewContainer)
        ?: ResourcesCompat.getColor(activity.resources, R.color.cko_challenge_ui_background, activity.theme)

    val topLuminance = ColorUtils.calculateLuminance(top)
    // Luminance runs from 0 to 1; a white bar gives 1.0, above 0.5, so the status bar is set light
    // and gets dark icons.
    val isTopLightBackground = topLuminance > 0.5
    insetsController.isAppearanceLightStatusBars = isTopLightBackground

    val bottomLuminance = ColorUtils.calculateLuminance(bottom)
    val isBottomLightBackground = bottomLuminance > 0.5
    insetsController.isAppearanceLightNavigationBars = isBottomLightBackground
  }

  private fun getBackgroundColor(view: View): Int? {
    val background = view.background
    return when {
      background is ColorDrawable -> background.color
      // GradientDrawable.getColor exists only from API 24 and may give null, which sends the
      // caller to its fallback.
      background is GradientDrawable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> background.color?.defaultColor
      else -> null
    }
  }

  private fun applyInsets(
    navigationBar: NavigationBar,
    navBarTopPadding: Int,
    navBarInitialMinHeight: Int,
    initialLeft: Int,
    initialTop: Int,
    initialRight: Int,
    initialBottom: Int,
    v: View,
    windowInsets: WindowInsetsCompat,
  ): WindowInsetsCompat {
    val systemBarsInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
    val cutoutInsets = windowInsets.getInsets(WindowInsetsCompat.Type.displayCutout())
    val imeInsets = windowInsets.getInsets(WindowInsetsCompat.Type.ime())

    // The top inset goes into the navigation bar's padding and minimum height, so the bar extends
    // under the status bar or cutout; padding 8 and a 24 inset give 32.
    val topInset = maxOf(systemBarsInsets.top, cutoutInsets.top)
    val navBarPaddingTop = navBarTopPadding + topInset
    navigationBar.setPadding(
        navigationBar.paddingLeft,
        navBarPaddingTop,
        navigationBar.paddingRight,
        navigationBar.paddingBottom,
    )
    navigationBar.minHeight = topInset + navBarInitialMinHeight

    val leftInset = maxOf(systemBarsInsets.left, cutoutInsets.left)
    val rightInset = maxOf(systemBarsInsets.right, cutoutInsets.right)
    // The keyboard's bottom inset counts too, so content lifts above it; the container's top
    // padding stays at its start value since the navigation bar takes the top.
    val bottomInset = maxOf(systemBarsInsets.bottom, cutoutInsets.bottom, imeInsets.bottom)
    v.setPadding(
        initialLeft + leftInset,
        initialTop,
        initialRight + rightInset,
        initialBottom + bottomInset,
    )

    // Returning CONSUMED stops these insets from reaching the container's children.
    return WindowInsetsCompat.CONSUMED
  }
}
