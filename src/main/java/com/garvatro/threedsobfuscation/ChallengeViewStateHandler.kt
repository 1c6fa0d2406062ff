/*
 * Turns each challenge view state into a fragment shown by the activity: native, HTML and 3DS1
 * challenges each get their own fragment class and factory, while an empty result leaves the
 * screen unchanged.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.ui.Checkout3DSActivity

internal class ChallengeViewStateHandler(private val activity: Checkout3DSActivity) : (ChallengeViewState) -> Unit {

  override fun invoke(challengeViewState: ChallengeViewState) {
    when (challengeViewState) {
      is DisplayNativeChallenge ->
        activity.showChallengeFragment(NativeChallengeFragment::class.java, NativeChallengeFragmentFactoryLambda)
      is DisplayHtmlChallenge ->
        activity.showChallengeFragment(ChallengeWebViewFragment::class.java, ChallengeWebViewFragmentFactory)
      is Display3DS1Challenge ->
        activity.showChallengeFragment(ThreeDS1ChallengeFragment::class.java, ThreeDS1ChallengeFragmentFactoryLambda)
      is EmptyResult -> Unit
    }
  }
}
