/*
 * Shows up to two remote logos, an issuer image and a payment-system image, and hides itself when
 * neither has a URL. loadImage records the expected Uri as a tag on each ImageView, launches a
 * fetch on a main-thread coroutine scope and keeps the Job in jobs, keyed by that view. A finished
 * fetch is applied only if the tag still holds the same Uri. updateVisibility then sets the
 * container's visibility from which tags remain set, and detaching clears the tags and cancels
 * pending fetches.
 */
package com.garvatro.threeds.ui.widgets

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.VisibleForTesting
import androidx.core.net.toUri
import androidx.core.view.isVisible
import com.garvatro.threeds.R
import com.garvatro.threedsobfuscation.BitmapLoader
import com.garvatro.threedsobfuscation.BrandingData
import com.garvatro.threedsobfuscation.BrandingImageUrls
import com.garvatro.threedsobfuscation.ImagesLayoutBinding
import com.garvatro.threedsobfuscation.LazyHolder
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

internal class BrandingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val binding = ImagesLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * If creating the scope throws, it stays null and loadImage logs and hides the image instead
     * of loading. SupervisorJob keeps one failed fetch from cancelling the other, and the handler
     * logs uncaught failures without a Uri.
     */
    private val scope = runCatching {
        CoroutineScope(
            SupervisorJob() + Dispatchers.Main.immediate + CoroutineExceptionHandler { _, throwable ->
                logLoadFailure(null, throwable)
            }
        )
    }
        .getOrNull()
    private val jobs = mutableMapOf<ImageView, Job>()

    @VisibleForTesting
    internal var imageLoader: BitmapLoader = LazyHolder.bitmapLoader.value

    internal fun bind(brandingData: BrandingData?) {
        // Sets visibility up front from the raw URLs, and each loadImage call recalculates it from
        // the tags; for example, a blank issuer URL with a non-blank brand URL gives VISIBLE.
        val hasIssuer = brandingData?.issuerImage?.getBestUrl()?.isNotBlank() == true
        val hasBrand = brandingData?.paymentSystemImage?.getBestUrl()?.isNotBlank() == true
        visibility = if (hasIssuer || hasBrand) VISIBLE else GONE

        loadImage(binding.issuerImage, brandingData?.issuerImage)
        loadImage(binding.paymentSystemImage, brandingData?.paymentSystemImage)
    }

    @VisibleForTesting
    internal suspend fun loadBitmap(uri: Uri, width: Int, height: Int): Bitmap? {
        // Cancellation is rethrown so the coroutine stops normally. Any other Exception, and an
        // OutOfMemoryError from decoding, is logged and turned into null, which loadImage treats
        // as a failed image.
        return try {
            imageLoader.fetchBitmap(uri.toString(), width, height)
        } catch (cancellationException: CancellationException) {
            throw cancellationException
        } catch (exception: Exception) {
            logLoadFailure(uri, exception)
            null
        } catch (error: OutOfMemoryError) {
            logLoadFailure(uri, error)
            null
        }
    }

    override fun onDetachedFromWindow() {
        // Tags are cleared as well as jobs cancelled, so a later bind with the same URL does not
        // match a stale tag and starts a fresh load; cancelChildren leaves the scope usable after
        // re-attaching.
        runCatching {
            jobs.keys.forEach {
                it.setTag(R.id.cko_challenge_branding_image_tag, null)
            }
            jobs.clear()
            scope?.coroutineContext?.cancelChildren()
        }

        super.onDetachedFromWindow()
    }

    @VisibleForTesting
    internal fun loadImage(imageView: ImageView, brandingImages: BrandingImageUrls?) {
        // Missing or whitespace-only URLs become null and take the hide branch.
        val imageUri = brandingImages?.getBestUrl()
            ?.trim()
            ?.takeIf { it.isNotEmpty() }
            ?.toUri()

        if (imageUri != null) {
            // The same Uri is already requested or shown, so nothing is reloaded and the view is
            // only made visible.
            if (imageView.getTag(R.id.cko_challenge_branding_image_tag) as? Uri == imageUri) {
                imageView.isVisible = true
                updateVisibility()
            } else {
                // Clears the old logo; the tag written next marks which Uri this view now waits
                // for.
                imageView.setImageResource(0)
                imageView.isVisible = true
                imageView.setTag(R.id.cko_challenge_branding_image_tag, imageUri)

                jobs.remove(imageView)?.cancel()

                val scope = scope
                if (scope == null) {
                    logLoadFailure(imageUri, null)
                    imageView.setTag(R.id.cko_challenge_branding_image_tag, null)
                    imageView.setImageResource(0)
                    imageView.isVisible = false
                    updateVisibility()
                } else {
                    // Falls back to 0 x 0 if either dimension cannot be read.
                    val (requestedWidth, requestedHeight) = runCatching {
                        resources.getDimensionPixelSize(R.dimen.cko_challenge_branding_logo_max_width) to
                            resources.getDimensionPixelSize(R.dimen.cko_challenge_branding_view_height)
                    }.getOrDefault(0 to 0)

                    val job = scope.launch {
                        val bitmap = loadBitmap(imageUri, requestedWidth, requestedHeight)

                        // The tag check drops a stale result when the view was re-bound to another
                        // Uri or detached during the fetch. A null bitmap clears the tag so
                        // updateVisibility stops counting this view.
                        if (isActive && imageView.getTag(R.id.cko_challenge_branding_image_tag) as? Uri == imageUri) {
                            if (bitmap != null) {
                                imageView.setImageBitmap(bitmap)
                                imageView.isVisible = true
                            } else {
                                imageView.setTag(R.id.cko_challenge_branding_image_tag, null)
                                imageView.setImageDrawable(null)
                                imageView.isVisible = false
                            }
                            updateVisibility()
                        }
                    }
                    jobs[imageView] = job

                    // The removal is posted to the view's message queue, and the identity check
                    // keeps it from removing a newer job already stored for the same view.
                    job.invokeOnCompletion {
                        post {
                            if (jobs[imageView] === job) {
                                jobs.remove(imageView)
                            }
                        }
                    }
                }
            }
        } else {
            jobs.remove(imageView)?.cancel()
            imageView.setTag(R.id.cko_challenge_branding_image_tag, null)
            imageView.setImageResource(0)
            imageView.isVisible = false
            updateVisibility()
        }
    }

    @VisibleForTesting
    internal fun updateVisibility() {
        // A set tag means a Uri is pending or shown, so the container goes GONE once both views
        // have lost theirs.
        val issuerHasUrl = binding.issuerImage.getTag(R.id.cko_challenge_branding_image_tag) != null
        val paymentSystemHasUrl = binding.paymentSystemImage.getTag(R.id.cko_challenge_branding_image_tag) != null
        visibility = if (issuerHasUrl || paymentSystemHasUrl) VISIBLE else GONE
    }

    private companion object {
        private const val TAG = "CkoBranding"

        private var instanceCount = 0

        /**
         * Logs only the host and the exception's class name, and runCatching keeps logging itself
         * from throwing.
         */
        private fun logLoadFailure(uri: Uri?, cause: Throwable?) {
            runCatching { Log.w(TAG, "Failed to load branding image (host=${uri?.host}, cause=${cause?.javaClass?.simpleName})") }
        }
    }
}
