/*
 * Runs the activity that hosts a 3-D Secure authentication screen. Before onCreate,
 * attachBaseContext forces the locale from LocaleSettings. onCreate reads the launch extras and
 * picks a view model factory: the standalone challenge one when challenge parameters are present,
 * otherwise the full-flow one. It then builds the layout by hand, wires the touch and cancel
 * listeners, and observes the view model's LiveData. showChallengeFragment and hideProcessingView
 * change the screen afterwards. finishWithResult ends the flow by clearing view model state,
 * setting the result, finishing and notifying the ResultReceiver. All of these helpers need
 * binding and checkout3DSViewModel to have been set in onCreate.
 */
package com.garvatro.threeds.ui

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Bundle
import android.os.LocaleList
import android.os.Parcelable
import android.os.ResultReceiver
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.view.WindowCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import com.garvatro.threeds.R
import com.garvatro.threeds.domain.model.AuthenticationResult
import com.garvatro.threeds.domain.model.ResultType
import com.garvatro.threeds.standalone.dochallenge.models.InternalChallengeParameters
import com.garvatro.threeds.ui.widgets.NavigationBar
import com.garvatro.threeds.ui.widgets.ProcessingView
import com.garvatro.threedsobfuscation.ActivityBinding
import com.garvatro.threedsobfuscation.AnimationEndListener
import com.garvatro.threedsobfuscation.AuthenticationViewModel
import com.garvatro.threedsobfuscation.BackPressCallback
import com.garvatro.threedsobfuscation.CancelChallengeReference
import com.garvatro.threedsobfuscation.Checkout3DSParameters
import com.garvatro.threedsobfuscation.Checkout3DSViewModelFactory
import com.garvatro.threedsobfuscation.ChallengeFragment
import com.garvatro.threedsobfuscation.ChallengeViewModelFactory
import com.garvatro.threedsobfuscation.CustomizationViews
import com.garvatro.threedsobfuscation.EmptyResult
import com.garvatro.threedsobfuscation.HideProcessingViewAction
import com.garvatro.threedsobfuscation.InternalError4012
import com.garvatro.threedsobfuscation.InternalError4013
import com.garvatro.threedsobfuscation.InternalSdkException
import com.garvatro.threedsobfuscation.LazyHolder
import com.garvatro.threedsobfuscation.LocaleSettings
import com.garvatro.threedsobfuscation.ProcessingEmpty
import com.garvatro.threedsobfuscation.ThreeDSEventLogger
import com.garvatro.threedsobfuscation.UnitFunctionWrapper
import com.garvatro.threedsobfuscation.ViewStateChangedHandler
import com.garvatro.threedsobfuscation.ChallengeViewStateHandler
import com.garvatro.threedsobfuscation.WindowStyleUtils
import com.garvatro.threedsobfuscation.toAuthenticationError
import java.util.Locale

open class Checkout3DSActivity : AppCompatActivity() {

    /**
     * Assigned only in the full-flow case; it stays uninitialized when standAlone is true.
     */
    lateinit var checkout3DSViewModelFactory: Checkout3DSViewModelFactory
    /**
     * Assigned only when standAlone is true.
     */
    internal lateinit var standAloneViewModelFactory: ChallengeViewModelFactory
    /**
     * Stored in onCreate so that finishWithResult can send the final code and bundle through it.
     */
    lateinit var resultReceiver: ResultReceiver
    /**
     * Left unset if the factory throws InternalSdkException, which is why onCreate checks
     * isInitialized before observing it.
     */
    internal lateinit var checkout3DSViewModel: AuthenticationViewModel
    lateinit var binding: ActivityBinding
    /**
     * True when the intent carries EXTRA_DO_CHALLENGE_PARAMETERS; it decides which factory builds
     * the view model.
     */
    var standAlone = false

    /**
     * Final, so subclasses cannot change this startup order.
     */
    public final override fun onCreate(savedInstanceState: Bundle?) {
        // On API 30 and above the window draws edge to edge, with transparent system bars and no
        // enforced contrast; this is set before super.onCreate.
        if (SDK_INT >= Build.VERSION_CODES.R) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            window.navigationBarColor = Color.TRANSPARENT
            window.isStatusBarContrastEnforced = false
            window.isNavigationBarContrastEnforced = false
            WindowCompat.setDecorFitsSystemWindows(window, false)
        }
        super.onCreate(savedInstanceState)
        // Keep the challenge screen out of screenshots and the recents preview.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        // The callback is registered with this activity as lifecycle owner, so the dispatcher
        // drops it when the activity is destroyed.
        onBackPressedDispatcher.addCallback(this, BackPressCallback(this))

        // Each extra is read with the typed getParcelable on API 34 and above, and otherwise with
        // the deprecated untyped overload plus a nullable cast; a missing extras bundle gives
        // null.
        val checkout3DSParameters = if (SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            intent.extras?.getParcelable("EXTRA_AUTHENTICATION_PARAMETERS", Checkout3DSParameters::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.extras?.getParcelable<Parcelable>("EXTRA_AUTHENTICATION_PARAMETERS") as Checkout3DSParameters?
        }
        val challengeParameters = if (SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            intent.extras?.getParcelable("EXTRA_DO_CHALLENGE_PARAMETERS", InternalChallengeParameters::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.extras?.getParcelable<Parcelable>("EXTRA_DO_CHALLENGE_PARAMETERS") as InternalChallengeParameters?
        }
        val resultReceiver = if (SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            intent.extras?.getParcelable("EXTRA_RESULT_RECEIVER", ResultReceiver::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.extras?.getParcelable<Parcelable>("EXTRA_RESULT_RECEIVER") as ResultReceiver?
        }

        // Both checks throw out of onCreate instead of reporting through the receiver. Parameters
        // are checked first, so with both extras missing the InternalError4012 exception is the
        // one raised.
        if (checkout3DSParameters == null) throw InternalSdkException(
            InternalError4012.instance, "Checkout3DSActivity started without authentication parameters"
        )
        if (resultReceiver == null) throw InternalSdkException(
            InternalError4013.instance, "Checkout3DSActivity started without result receiver"
        )

        // Example: a launch carrying challenge parameters gives standAlone = true, so only
        // standAloneViewModelFactory is assigned. The authentication parameters are still required
        // in that case.
        standAlone = challengeParameters != null
        // The challenge parameters are written onto ChallengeViewModelFactory itself rather than
        // onto a new instance.
        if (standAlone) standAloneViewModelFactory = ChallengeViewModelFactory.apply {
            this.internalChallengeParameters = challengeParameters
        }
        else checkout3DSViewModelFactory = Checkout3DSViewModelFactory(checkout3DSParameters)

        this.resultReceiver = resultReceiver

        // If the view model cannot be built, its error goes to the result receiver and finish() is
        // called, but onCreate still runs to the end. The layout and listeners are still set up,
        // and the isInitialized check below skips observers and customization.
        try {
            // ViewModelProvider keeps one AuthenticationViewModel per activity across
            // configuration changes, so the factory runs only when none is stored yet.
            checkout3DSViewModel =
                (if (standAlone) ViewModelProvider(this, standAloneViewModelFactory)
                else ViewModelProvider(this, checkout3DSViewModelFactory))[AuthenticationViewModel::class.java]
        } catch (e: InternalSdkException) {
            finish()
            // The error goes out as RESULT_CANCELED, under the same bundle key that
            // finishWithResult uses for normal results.
            resultReceiver.send(RESULT_CANCELED, bundleOf("EXTRA_AUTHENTICATION_RESULT" to e.toAuthenticationError()))
        }

        inflateResultView()
        setupListeners()
        if (::checkout3DSViewModel.isInitialized) {
            // Observing with this activity as owner stops delivery once it is destroyed; both
            // handlers receive the activity to act on.
            checkout3DSViewModel.uiModel.observe(this, Observer(ViewStateChangedHandler(this)))
            checkout3DSViewModel.stateLiveData.observe(this, Observer(ChallengeViewStateHandler(this)))
            // Customization is applied only when the view model supplies one, and each
            // navigation-bar setting is skipped when null.
            checkout3DSViewModel.uiCustomization
                ?.let { uiCustomization ->
                    val navigationBar = binding.navigationBar
                    uiCustomization.navigationBarCustomization?.let { navbarCustomisation ->
                        CustomizationViews.resolveColor(navigationBar, navbarCustomisation.backgroundColor)
                            ?.let { navigationBar.setBackgroundColor(it) }
                        navbarCustomisation.panelElevation?.let {
                            // panelElevation is a dimension resource id, turned into pixels by
                            // getDimension.
                            navigationBar.elevation = navigationBar.resources
                                .getDimension(it)
                        }
                        CustomizationViews.applyLabelCustomization(
                            navigationBar.binding.headerText,
                            navbarCustomisation.headingStyleCustomization
                        )
                        CustomizationViews.applyLabelCustomization(
                            navigationBar.binding.headerButton,
                            navbarCustomisation.buttonStyleCustomization
                        )
                    }
                    // Installed here only when a customization exists; showChallengeFragment
                    // installs it as well.
                    WindowStyleUtils.setupInsetsListener(binding)
                }
        }
    }

    /**
     * Runs before onCreate, so every resource lookup in this activity already uses the locale from
     * LocaleSettings, whatever the device setting is.
     */
    public final override fun attachBaseContext(newBase: Context) {
        Locale.setDefault(LocaleSettings.instanceProvider.getInstance().locale)
        val locale = LocaleSettings.instanceProvider.getInstance().locale
        val res: Resources = newBase.resources
        val configuration: Configuration = res.configuration
        val newContext =
            if (SDK_INT >= Build.VERSION_CODES.N) {
                configuration.setLocale(locale)
                val localeList = LocaleList(locale)
                LocaleList.setDefault(localeList)
                configuration.setLocales(localeList)
                newBase.createConfigurationContext(configuration)
            } else {
                configuration.locale = locale
                res.updateConfiguration(configuration, res.displayMetrics)
                newBase
            }
        super.attachBaseContext(newContext)
    }

    /**
     * Builds ActivityBinding by hand from the inflated layout, then sets it as content.
     */
    private fun inflateResultView() {
        val rootView = layoutInflater.inflate(R.layout.cko_3ds_activity, null, false)
        val root = rootView as ConstraintLayout
        // Required children are looked up in order; the first missing id is reported.
        var missingId = R.id.cko_3ds_fragment
        // The labeled run returns null at the first lookup that fails, leaving missingId on that
        // view's id. Example: with the navigation bar absent, the exception names
        // R.id.cko_challenge_zone_1. The fragment container is only checked for presence, not
        // kept.
        val inflated = run bind@{
            ViewBindings.findChildViewById<FrameLayout>(rootView, missingId) ?: return@bind null
            missingId = R.id.cko_challenge_view_container
            val challengeViewContainer =
                ViewBindings.findChildViewById<ConstraintLayout>(rootView, missingId) ?: return@bind null
            missingId = R.id.cko_challenge_zone_1
            val navigationBar =
                ViewBindings.findChildViewById<NavigationBar>(rootView, missingId) ?: return@bind null
            missingId = R.id.cko_processing_view
            val processingView =
                ViewBindings.findChildViewById<ProcessingView>(rootView, missingId) ?: return@bind null
            missingId = R.id.cko_processing_view_container
            val processingViewContainer =
                ViewBindings.findChildViewById<RelativeLayout>(rootView, missingId) ?: return@bind null
            ActivityBinding(root, challengeViewContainer, navigationBar, processingView, processingViewContainer)
        }
        binding = inflated ?: throw NullPointerException(
            "Missing required view with ID: " + rootView.resources.getResourceName(missingId)
        )
        // binding has to be assigned before applySystemBarStyle and setupListeners, because both
        // read it.
        setContentView(binding.root)
        WindowStyleUtils.applySystemBarStyle(this, binding)
    }

    fun setupListeners() {
        binding.navigationBar
            .setOnCancelClickListener(CancelChallengeReference(this))
        // The processing overlay consumes every touch, so while it is shown taps do not reach the
        // views beneath it.
        binding.processingViewContainer
            .setOnTouchListener { view, event ->
                consumeTouch(view, event)
            }
    }

    /**
     * Shows the challenge container, fading it in the first time. It replaces the fragment only
     * when the one in R.id.cko_3ds_fragment is not already an instance of fragmentClass.
     * newFragment is invoked only when a replacement happens, so calling twice with the same class
     * builds and commits one fragment.
     */
    internal fun showChallengeFragment(fragmentClass: Class<*>, newFragment: () -> ChallengeFragment) {
        ThreeDSEventLogger.requireMessage("challengeFragment: showChallengeFragment")
        WindowStyleUtils.setupInsetsListener(binding)
        with(binding.challengeViewContainer) {
            // The fade-in runs only on the change to visible; later calls leave the container as
            // it is.
            if (visibility != View.VISIBLE) {
                visibility = View.VISIBLE
                AnimationUtils.loadAnimation(
                    context, R.anim.cko_entry_animation_fade_in
                ).apply {
                    setAnimationListener(AnimationEndListener(null))
                    startAnimation(this)
                }
            }
        }
        with(supportFragmentManager) {
            if (!fragmentClass.isInstance(findFragmentById(R.id.cko_3ds_fragment))) {
                beginTransaction()
                    .replace(R.id.cko_3ds_fragment, newFragment.invoke())
                    .commit()
            }
        }
    }

    companion object {

        @JvmField
        var instanceCount = 0

        /**
         * Always returns true, which marks every touch event as handled.
         */
        @JvmStatic
        internal fun consumeTouch(view: View, event: MotionEvent): Boolean = true

        /**
         * Maps ResultType.Completed to RESULT_OK and any other type to RESULT_CANCELED, and
         * bundles the result under EXTRA_AUTHENTICATION_RESULT. setResult gets only the code,
         * while the receiver gets both code and bundle. Assigning LiveData value requires the main
         * thread.
         */
        @JvmStatic
        internal fun finishWithResult(
            checkoutActivity: Checkout3DSActivity, result: AuthenticationResult,
        ) {
            // Both LiveData are reset to empty states first, so observers see no pending UI or
            // challenge state once the flow ends.
            checkoutActivity.checkout3DSViewModel.uiModel.value = ProcessingEmpty.instance
            checkoutActivity.checkout3DSViewModel.stateLiveData.value = EmptyResult.instance

            val resultCode = if (result.resultType == ResultType.Completed) {
                RESULT_OK
            } else {
                RESULT_CANCELED
            }
            val data = bundleOf(
                "EXTRA_AUTHENTICATION_RESULT" to result
            )
            // Release cached images once the flow is over.
            val bitmapLoader = LazyHolder.bitmapLoader
            // Only a loader that already exists is touched, so none is created just to be cleared;
            // failures in the lookup or the eviction are swallowed.
            if (bitmapLoader.isInitialized()) {
                runCatching {
                    val bitmapCache = bitmapLoader.value.cache
                    runCatching {
                        bitmapCache.cache.evictAll()
                    }
                }
            }
            checkoutActivity.setResult(resultCode)
            // On API 34 and above the no-animation close transition is registered before finish.
            // Older versions call the deprecated overridePendingTransition right after finish.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                checkoutActivity.overrideActivityTransition(
                    Activity.OVERRIDE_TRANSITION_CLOSE, 0, 0,
                )
                checkoutActivity.finish()
            } else {
                checkoutActivity.finish()
                @Suppress("DEPRECATION")
                checkoutActivity.overridePendingTransition(0, 0)
            }
            // The receiver is notified last, after the activity has begun finishing.
            checkoutActivity.resultReceiver.send(resultCode, data)
        }
    }

    /**
     * When the overlay is visible, the processing view shrinks and fades while its container fades
     * out. onFinish is handed to the end listener of the inner animation, and
     * HideProcessingViewAction to the container's. When the overlay is not visible, onFinish runs
     * at once.
     */
    internal fun hideProcessingView(onFinish: () -> Unit) {
        binding.processingViewContainer.apply {
            if (visibility == View.VISIBLE) {
                AnimationUtils.loadAnimation(
                    binding.processingView.context, R.anim.cko_exit_animation_shrink_fade_out_center
                ).apply {
                    setAnimationListener(AnimationEndListener(UnitFunctionWrapper(onFinish)))
                    binding.processingView.startAnimation(this)
                }
                AnimationUtils.loadAnimation(
                    context, R.anim.cko_exit_animation_fade_out
                ).apply {
                    // this@Checkout3DSActivity is needed because inside apply, this refers to the
                    // Animation.
                    setAnimationListener(AnimationEndListener(HideProcessingViewAction(this@Checkout3DSActivity)))
                    startAnimation(this)
                }
            } else {
                onFinish()
            }
        }
    }
}
