package com.garvatro.threedsobfuscation

import com.garvatro.threeds.ui.Checkout3DSActivity

/**
 * Shows the fragment for each challenge type, built by its own factory; the idle state leaves the
 * screen unchanged.
 */
internal class ChallengeViewStateHandler(private val activity: Checkout3DSActivity) : (ChallengeViewState) -> Unit {

  override fun invoke(challengeViewState: ChallengeViewState) {
    when (challengeViewState) {
      is NativeChallengeViewState ->
        activity.showFragment(NativeChallengeFragment::class.java, NativeChallengeFragmentFactory)
      is HtmlChallengeViewState ->
        activity.showFragment(HtmlChallengeFragment::class.java, HtmlChallengeFragmentFactory)
      is OobChallengeViewState ->
        activity.showFragment(OobChallengeFragment::class.java, OobChallengeFragmentFactory)
      is IdleChallengeViewState -> Unit
    }
  }
}
