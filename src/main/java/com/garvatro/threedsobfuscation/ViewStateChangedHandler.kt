/*
 * Reacts to processing states on the challenge activity. A processing state shows the processing
 * overlay with its scheme and a background chosen by whether it is the first processing screen,
 * restyles the system bars, then animates the view and its container in. The initial and complete
 * states hide the overlay with a follow-up action, and the empty state does nothing.
 */
package com.garvatro.threedsobfuscation

import android.view.View
import android.view.animation.AnimationUtils
import androidx.core.content.res.ResourcesCompat
import com.garvatro.threeds.R
import com.garvatro.threeds.ui.Checkout3DSActivity

internal class ViewStateChangedHandler(private val activity: Checkout3DSActivity) : (ProcessingState) -> Unit {

  override fun invoke(viewState: ProcessingState) {
    when (viewState) {
      is Processing -> {
        val binding = activity.binding
        // Only animate the processing view in when it is not already shown
        if (binding.processingViewContainer.visibility != View.VISIBLE) {
          binding.processingView.setScheme(viewState.scheme)
          binding.processingView.setBackgroundVisible(viewState.initialProcessingScreen)
          // The first processing screen and later ones inside a challenge use different background
          // colour resources.
          val backgroundColorRes = if (viewState.initialProcessingScreen) {
            R.color.cko_initial_processing_screen_background
          } else {
            R.color.cko_challenge_processing_screen_background
          }
          val backgroundColor = ResourcesCompat.getColor(activity.resources, backgroundColorRes, activity.theme)
          binding.processingViewContainer.setBackgroundColor(backgroundColor)
          binding.processingViewContainer.visibility = View.VISIBLE
          // Runs after the container is made visible, because the bar styling reads the
          // container's colour only while it is visible.
          WindowStyleUtils.applySystemBarStyle(activity, binding)

          // Two animations run at once: the processing view grows and fades in at its centre while
          // the container only fades in.
          val processingView = binding.processingView
          val growAnimation = AnimationUtils.loadAnimation(
              processingView.context,
              R.anim.cko_entry_animation_grow_fade_in_center,
          )
          growAnimation.setAnimationListener(AnimationEndListener(null))
          processingView.startAnimation(growAnimation)

          val processingContainer = binding.processingViewContainer
          val fadeAnimation = AnimationUtils.loadAnimation(
              processingContainer.context,
              R.anim.cko_entry_animation_fade_in,
          )
          fadeAnimation.setAnimationListener(AnimationEndListener(null))
          processingContainer.startAnimation(fadeAnimation)
        }
      }
      is ProcessingInitial -> {
        // Touches the view model before dismissing the processing view
        activity.checkout3DSViewModel
        activity.hideProcessingView(ChallengeZoneAccessibilityAction(activity))
      }
      is Complete -> activity.hideProcessingView(FinishWithResultAction(activity, viewState))
      is ProcessingEmpty -> Unit
    }
  }
}
