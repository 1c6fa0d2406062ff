/*
 * Completion handler that clears one image view's entry in the branding view's job map once a job
 * finishes, whatever the cause.
 */
package com.garvatro.threedsobfuscation

import android.widget.ImageView
import com.garvatro.threeds.ui.widgets.BrandingView
import kotlinx.coroutines.Job

class BrandingImageLoaderCleanup(
  private val brandingView: BrandingView,
  private val imageView: ImageView,
  private val job: Job
) : (Throwable?) -> Unit {
  override fun invoke(cause: Throwable?) {
    runCatching {
      // The entry is removed only while it still maps to this job, so a newer job started for the
      // same view is kept.
      if (brandingView.jobs[imageView] == job) {
        brandingView.jobs.remove(imageView)
      }
    }
  }
}
