/*
 * Loads a branding bitmap for one image view and applies it only if the view still expects the
 * same URI, since the view's tag marks the latest requested image. When the bitmap is missing or
 * cannot be set, the view is logged as a failure, untagged, cleared and hidden. On success it is
 * shown with a fade-in animation. Every path that gets past the tag check ends with
 * updateVisibility on the branding view.
 */
package com.garvatro.threedsobfuscation

import android.net.Uri
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import com.garvatro.threeds.R
import com.garvatro.threeds.ui.widgets.BrandingView

internal class BrandingImageLoader(
    private val brandingView: BrandingView,
    private val uri: Uri,
    private val width: Int,
    private val height: Int,
    private val imageView: ImageView,
) {
    suspend fun load() {
        val bitmap = brandingView.loadBitmap(uri, width, height)
        // Drops stale results: a null tag or a different URI means the view was reset or
        // retargeted while the bitmap loaded.
        if (imageView.getTag(R.id.cko_challenge_branding_image_tag) as? Uri != uri) return

        if (bitmap == null) {
            BrandingView.logLoadFailure(uri, null)
            imageView.setTag(R.id.cko_challenge_branding_image_tag, null)
            imageView.setImageResource(0) // clear any previous bitmap that may be showing
            imageView.visibility = View.GONE
            brandingView.updateVisibility()
            return
        }

        runCatching {
            imageView.setImageBitmap(bitmap)
            imageView.visibility = View.VISIBLE
        }.onFailure {
            BrandingView.logLoadFailure(uri, null)
            imageView.setTag(R.id.cko_challenge_branding_image_tag, null)
            imageView.setImageResource(0) // clear any previous bitmap that may be showing
            imageView.visibility = View.GONE
            brandingView.updateVisibility()
        }.onSuccess {
            imageView.runCatching {
                startAnimation(AnimationUtils.loadAnimation(brandingView.context, R.anim.cko_entry_animation_fade_in))
            }
            brandingView.updateVisibility()
        }
    }
}
