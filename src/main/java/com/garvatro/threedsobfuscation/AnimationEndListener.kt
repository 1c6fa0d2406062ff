/*
 * Adapts an optional callback to an Android Animation.AnimationListener, running it only when the
 * animation ends and ignoring start and repeat.
 */
package com.garvatro.threedsobfuscation

import android.view.animation.Animation

class AnimationEndListener(val function: Function0<Unit>?) : Animation.AnimationListener {
    override fun onAnimationEnd(animation: Animation) {
        function?.invoke()
    }

    override fun onAnimationRepeat(animation: Animation) {
    }

    override fun onAnimationStart(animation: Animation) {
    }
}
