/*
 * Renders a native challenge screen inside a scroll view and turns the user's input into an
 * outcome handed to submitChallengeOption. onCreateView looks up every required view by ID and
 * stores them in a NativeChallengeBinding. handleChallengeState then resets the screen with
 * resetUi, keeps the incoming ChallengeData and rebuilds the views for a text, select or info
 * challenge. Button clicks, the OOB launch fallback and the automatic continue in onResume all go
 * through buildChallengeOption, which reads the current widget state (entry text, selections,
 * whitelist switch). The binding exists only between onCreateView and onDestroyView, so every
 * method that touches views must run inside that window.
 */
package com.garvatro.threedsobfuscation

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.children
import androidx.core.widget.CompoundButtonCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Lifecycle
import androidx.viewbinding.ViewBindings
import com.garvatro.threeds.R
import com.garvatro.threeds.data.acs.ChallengeDataEntryAutofillType
import com.garvatro.threeds.data.acs.ChallengeDataEntryToggle
import com.garvatro.threeds.data.acs.ChallengeDataMasking
import com.garvatro.threeds.data.acs.OOBAppStatus
import com.garvatro.threeds.data.acs.OOBAppUrlIndicator
import com.garvatro.threeds.data.acs.OOBContinue
import com.garvatro.threeds.ui.widgets.BrandingView
import com.garvatro.threeds.ui.widgets.Footer
import com.garvatro.threeds.ui.widgets.MultiSelectView
import com.garvatro.threeds.ui.widgets.SingleSelectView
import com.garvatro.threeds.ui.widgets.WhitelistSwitch

/**
 * Subclass of ChallengeFragment; viewModel, submitChallengeOption, setLoadingState and
 * challengeViewWasSentToBackground are not declared here, and new states arrive through the
 * handleChallengeState override.
 */
internal open class NativeChallengeFragment : ChallengeFragment() {

    companion object {
        @JvmField
        var instanceCount = 0
    }

    /**
     * Last ChallengeData received by handleChallengeState, or null after a non-challenge state;
     * onResume, both button handlers and the OOB launch fallback read it and submit nothing when
     * it is null.
     */
    private var challengeData: ChallengeData? = null

    private var _binding: NativeChallengeBinding? = null
    /**
     * Non-null access to _binding; it throws NullPointerException when read before onCreateView or
     * after onDestroyView, so work that may run late must check the view lifecycle first.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        val rootView = inflater.inflate(R.layout.cko_challenge_native, container, false)
        // The result is discarded: this lookup only makes inflation fail fast when the layout
        // lacks this view.
        ViewBindings.findChildViewById<ConstraintLayout>(rootView, R.id.challenge_native_view)
            ?: throw missingViewError(rootView, R.id.challenge_native_view)
        val brandingView =
            ViewBindings.findChildViewById<BrandingView>(rootView, R.id.cko_challenge_branding_view)
                ?: throw missingViewError(rootView, R.id.cko_challenge_branding_view)
        // Zone 3 is the parent of all challenge-specific views below, so they are looked up inside
        // it rather than in the whole layout.
        val zone3 = ViewBindings.findChildViewById<View>(rootView, R.id.cko_challenge_zone_3)
            ?: throw missingViewError(rootView, R.id.cko_challenge_zone_3)

        // nested native challenge zone
        val entryBox = ViewBindings.findChildViewById<AppCompatEditText>(zone3, R.id.challenge_entry_box)
            ?: throw missingViewError(zone3, R.id.challenge_entry_box)
        val entryToggle =
            ViewBindings.findChildViewById<AppCompatImageButton>(zone3, R.id.challenge_entry_box_toggle)
                ?: throw missingViewError(zone3, R.id.challenge_entry_box_toggle)
        val entryLabel = ViewBindings.findChildViewById<TextView>(zone3, R.id.challenge_entry_label)
            ?: throw missingViewError(zone3, R.id.challenge_entry_label)
        val infoHeader = ViewBindings.findChildViewById<AppCompatTextView>(zone3, R.id.challenge_info_header)
            ?: throw missingViewError(zone3, R.id.challenge_info_header)
        val infoText = ViewBindings.findChildViewById<AppCompatTextView>(zone3, R.id.challenge_info_text)
            ?: throw missingViewError(zone3, R.id.challenge_info_text)
        val multiSelect = ViewBindings.findChildViewById<MultiSelectView>(zone3, R.id.challenge_multi_select)
            ?: throw missingViewError(zone3, R.id.challenge_multi_select)
        val singleSelect = ViewBindings.findChildViewById<SingleSelectView>(zone3, R.id.challenge_single_select)
            ?: throw missingViewError(zone3, R.id.challenge_single_select)
        val textIndicator = ViewBindings.findChildViewById<ImageView>(zone3, R.id.challenge_text_indicator)
            ?: throw missingViewError(zone3, R.id.challenge_text_indicator)
        val actionButtons = ViewBindings.findChildViewById<View>(zone3, R.id.cko_challenge_action_buttons)
            ?: throw missingViewError(zone3, R.id.cko_challenge_action_buttons)

        // action buttons
        val firstButton =
            ViewBindings.findChildViewById<AppCompatButton>(actionButtons, R.id.challenge_action_button)
                ?: throw missingViewError(actionButtons, R.id.challenge_action_button)
        val secondButton =
            ViewBindings.findChildViewById<AppCompatButton>(actionButtons, R.id.challenge_alternative_button)
                ?: throw missingViewError(actionButtons, R.id.challenge_alternative_button)
        // The cast throws ClassCastException if the action buttons' parent is not a
        // ConstraintLayout; the LinearLayout and NestedScrollView casts below fail the same way.
        val buttons = ButtonsBinding(actionButtons as ConstraintLayout, firstButton, secondButton)

        val nativeContainer =
            ViewBindings.findChildViewById<FrameLayout>(zone3, R.id.native_challenge_container)
                ?: throw missingViewError(zone3, R.id.native_challenge_container)
        val whitelistSwitch = ViewBindings.findChildViewById<WhitelistSwitch>(zone3, R.id.whitelisting_switch)
            ?: throw missingViewError(zone3, R.id.whitelisting_switch)
        // Groups the zone's views so later code reaches them as binding.nativeChallenge fields
        // instead of repeating lookups.
        val nativeChallenge = NativeChallengeZoneBinding(
            zone3 as LinearLayout,
            entryBox,
            entryToggle,
            entryLabel,
            infoHeader,
            infoText,
            multiSelect,
            singleSelect,
            textIndicator,
            buttons,
            nativeContainer,
            whitelistSwitch,
        )

        // The footer sits outside zone 3, so it is looked up from the root.
        val footer = ViewBindings.findChildViewById<Footer>(rootView, R.id.cko_challenge_zone_4)
            ?: throw missingViewError(rootView, R.id.cko_challenge_zone_4)
        val scrollView = rootView as NestedScrollView
        // The only place the binding is created; everything else reads views through binding.
        _binding = NativeChallengeBinding(scrollView, brandingView, nativeChallenge, footer)
        return scrollView
    }

    /**
     * Builds the error without throwing it; callers throw it, and the message names the missing ID
     * by its resource name in the form package:id/name.
     */
    private fun missingViewError(parent: View, id: Int): NullPointerException =
        NullPointerException("Missing required view with ID: " + parent.resources.getResourceName(id))

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the old view hierarchy; any later read of binding fails
        // until the next onCreateView.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Listeners are attached once per view; bindInfoChallenge may later replace the action
        // button's click listener for OOB challenges.
        bindListeners()
        // Called after the listeners are attached, so any state delivered from here is bound to
        // views whose buttons are already wired.
        observeViewModel()
    }

    override fun onResume() {
        super.onResume()

        // automatically submit the challenge when the user returns from the OOB app
        val challengeData = this.challengeData
        // Only for a state posted after the view came back from the
        // background. A blank or null oobAppUrl submits without a message extension.
        if (challengeViewWasSentToBackground && challengeData is InfoChallengeData && challengeData.oobAutoContinue) {
            val messageExtension = challengeData.oobAppUrl
                ?.takeIf { it.isNotBlank() }
                ?.let {
                    OobMessageBuilder()
                        .withAppUrlIndicator(OOBAppUrlIndicator.SUPPORTED)
                        .withVersion()
                        .withContinue(OOBContinue.ON_AUTOMATIC_COMPLETE)
                        .build()
                }
            // For an info challenge this yields a ContinueOobChallenge carrying the whitelist
            // choice and a one-item extension list, or a null list when no extension was built.
            val challengeOption = buildChallengeOption(challengeData, messageExtension)
            submitChallengeOption(challengeOption)
        }
    }

    override fun handleChallengeState(challenge: ResultPayload) {
        // Runs for every payload, including non-challenge ones, so the rebuild below always starts
        // from reset views.
        resetUi()
        if (challenge is ChallengeData) {
            challengeData = challenge
            initialiseChallengeUi(challenge)
            this.binding.footer.visibility = View.VISIBLE
            // Footer styling is reapplied on each challenge state because resetUi has just reset
            // both footer sections.
            viewModel.uiCustomization?.footerCustomization?.let {
                val footer = binding.footer
                footer.binding.whyInfo.applyCustomization(it)
                footer.binding.expandableInfo.applyCustomization(it)
            }
            binding.footer.setChallengeData(challenge)
            // Loading is ended only for challenge states; other payloads leave the loading state
            // as it is.
            setLoadingState(false)
            // If the view is already laid out with no pending pass, a new layout is requested at
            // once; otherwise a LayoutChangeListener is attached to act when the next layout
            // happens.
            view?.run {
                if (isLaidOut && !isLayoutRequested) {
                    requestLayout()
                } else {
                    addOnLayoutChangeListener(LayoutChangeListener())
                }
            }
        } else {
            // Clearing the held challenge turns both button handlers and the onResume
            // auto-continue into no-ops until a new challenge arrives.
            challengeData = null
        }
    }

    private fun resetUi() {
        ThreeDSEventLogger.requireMessage("resetUi")
        // Hides the keyboard so it does not stay open over the rebuilt screen.
        activity?.hideKeyboard()

        // base/branding view
        binding.brandingView.resetView()

        // reset all nested views
        binding.nativeChallenge.run {
            // Masking and the toggle listener are cleared explicitly, so a new text challenge
            // starts unmasked with no stale toggle handler.
            entryBox.transformationMethod = null
            entryToggle.setOnClickListener(null)
            // Every nested zone view, including both buttons and both selectors, goes through
            // resetView; initialiseChallengeUi then sets visibility for each view the new
            // challenge uses.
            listOf(
                root,
                infoHeader,
                textIndicator,
                infoText,
                entryLabel,
                buttons.firstButton,
                buttons.secondButton,
                whitelistSwitch,
                container,
                entryBox,
                entryToggle,
                singleSelect,
                multiSelect,
            ).forEach { it.resetView() }
        }

        binding.footer.run {
            val whyInfo = this.binding.whyInfo
            val expandableInfo = this.binding.expandableInfo
            // The footer and its two info sections are reset together; handleChallengeState
            // reapplies their customisation and challenge data afterwards.
            listOf(this, whyInfo, expandableInfo).forEach { it.resetView() }
        }
    }

    private fun initialiseChallengeUi(challenge: ChallengeData) {
        ThreeDSEventLogger.requireMessage("initialiseChallengeUi")

        // base layout
        binding.brandingView.bind(challenge.brandingData)
        // The zone root is shown for every challenge type; which inner views appear depends on the
        // type bound below.
        binding.nativeChallenge.root.visibility = View.VISIBLE
        // Header, info text and entry label share one pattern: the text is set and shown only when
        // present, while the style customisation is applied whether or not there is text.
        challenge.challengeInfoHeader?.let {
            binding.nativeChallenge.infoHeader.run {
                text = it
                visibility = View.VISIBLE
            }
        }
        viewModel.uiCustomization?.informationHeaderStyleCustomization?.let {
            CustomizationViews
                .applyLabelCustomization(binding.nativeChallenge.infoHeader, it)
        }
        binding.nativeChallenge.textIndicator.run {
            setImageResource(R.drawable.cko_challenge_text_indicator)
            // true shows the indicator; false uses GONE so it takes no layout space.
            visibility = challenge.challengeInfoTextIndicator.let { shouldShowIndicator ->
                if (shouldShowIndicator) View.VISIBLE else View.GONE
            }
        }
        challenge.challengeInfoText?.let {
            binding.nativeChallenge.infoText.run {
                text = it
                visibility = View.VISIBLE
            }
        }
        viewModel.uiCustomization?.informationTextStyleCustomization?.let {
            CustomizationViews
                .applyLabelCustomization(binding.nativeChallenge.infoText, it)
        }
        challenge.challengeInfoLabel?.let {
            binding.nativeChallenge.entryLabel.run {
                text = it
                visibility = View.VISIBLE
            }
        }
        viewModel.uiCustomization?.entryLabelStyleCustomization?.let {
            CustomizationViews
                .applyLabelCustomization(binding.nativeChallenge.entryLabel, it)
        }

        // bind the different types of native challenge
        when (challenge) {
            is TextChallengeData -> bindEntryChallenge(challenge)
            is SelectChallengeData -> {
                // Select challenges show the shared container and then exactly one selector chosen
                // by multiSelectionAllowed; the entry label is linked to that selector for
                // accessibility.
                binding.nativeChallenge.container.visibility = View.VISIBLE
                if (challenge.multiSelectionAllowed) {
                    binding.nativeChallenge.apply {
                        entryLabel.labelFor = multiSelect.id
                        multiSelect.visibility = View.VISIBLE
                        // Values are assigned before the styling loop, which walks the selector's
                        // current children.
                        multiSelect.values = challenge.challengeSelectInformation
                        viewModel.uiCustomization?.entrySelectorStyleCustomization
                            ?.let { style ->
                                // customise multiselect views
                                with(multiSelect) {
                                    val resolvedColor = CustomizationViews
                                        .resolveColor(this, style.selectorColor)
                                    children.forEach {
                                        // check throws IllegalStateException if any child is not a
                                        // CompoundButton, so when a selector style is configured
                                        // the selector must hold only such buttons.
                                        check(it is CompoundButton)
                                        // The tint is skipped when resolveColor returns null, but
                                        // the label style is still applied to each option.
                                        resolvedColor?.let { color ->
                                            CompoundButtonCompat.setButtonTintList(
                                                it,
                                                ColorStateList.valueOf(color),
                                            )
                                        }
                                        CustomizationViews
                                            .applyLabelCustomization(it, style.label)
                                    }
                                }
                            }
                        multiSelect.onUserInteraction = ScrollSubmitIntoViewAction(this@NativeChallengeFragment)
                    }
                } else {
                    binding.nativeChallenge.apply {
                        entryLabel.labelFor = singleSelect.id
                        singleSelect.visibility = View.VISIBLE
                        singleSelect.values = challenge.challengeSelectInformation
                        viewModel.uiCustomization?.entrySelectorStyleCustomization
                            ?.let { style ->
                                // customise single-select views
                                with(singleSelect) {
                                    val resolvedColor = CustomizationViews
                                        .resolveColor(this, style.selectorColor)
                                    children.forEach {
                                        // Same rule as the multi-select loop: a child that is not
                                        // a CompoundButton fails the check.
                                        check(it is CompoundButton)
                                        resolvedColor?.let { color ->
                                            CompoundButtonCompat.setButtonTintList(
                                                it,
                                                ColorStateList.valueOf(color),
                                            )
                                        }
                                        CustomizationViews
                                            .applyLabelCustomization(it, style.label)
                                    }
                                }
                            }
                        singleSelect.onUserInteraction = ScrollSubmitIntoViewAction(this@NativeChallengeFragment)
                    }
                }
            }

            is InfoChallengeData -> bindInfoChallenge(challenge)
        }

        // action button
        with(binding.nativeChallenge.buttons.firstButton) {
            // The label is applied only when the button has no text yet; for info challenges
            // bindInfoChallenge has already run, and any OOB app label it left on the button is
            // kept instead of actionButtonLabel.
            if (text.isEmpty()) {
                challenge.actionButtonLabel?.let {
                    text = it
                    visibility = View.VISIBLE
                }
                // The content description is set from actionButtonLabel even when the let above
                // did not run.
                contentDescription = challenge.actionButtonLabel.uppercase()
            }
            // Style is applied whether or not the label was set above.
            viewModel.uiCustomization?.actionButtonStyleCustomization?.let { style ->
                CustomizationViews
                    .applyLabelCustomization(this, style.label)
                CustomizationViews
                    .applyBackgroundCustomization(this, style.buttonBackground)
            }
        }

        // whitelisting info
        challenge.whitelistingInfoText?.let {
            binding.nativeChallenge.whitelistSwitch.run {
                // made visible before the text is set as well as after
                visibility = View.VISIBLE
                text = it
                this.visibility = View.VISIBLE
                viewModel.uiCustomization?.whitelistLabelStyleCustomization?.let { style ->
                    CustomizationViews.applyLabelCustomization(this, style)
                    // tint the thumb and track if a thumb colour is configured
                    CustomizationViews
                        .resolveColor(this, style.thumbColor)
                        ?.let { configuredColor ->
                            val trackOffColor = Color.LTGRAY
                            val thumbOffColor =
                                ContextCompat
                                    .getColor(context, R.color.cko_challenge_whitelist_thumb_off_color)
                            // ColorStateList takes the first matching entry: a disabled switch
                            // gets the first colour, an enabled checked one the configured colour,
                            // and the empty array matches every remaining state, giving the off
                            // colour.
                            val states = arrayOf(
                                intArrayOf(-android.R.attr.state_enabled),
                                intArrayOf(android.R.attr.state_checked),
                                intArrayOf(),
                            )
                            val thumbColors = ColorStateList(
                                states,
                                intArrayOf(
                                    trackOffColor,
                                    configuredColor,
                                    thumbOffColor,
                                ),
                            )
                            // The track reuses the same states at alpha 0x50, which is 80 of 255
                            // or about 31% opacity, so it is a faded version of the thumb colour
                            // in each state.
                            val trackColors = ColorStateList(
                                states,
                                intArrayOf(
                                    ColorUtils.setAlphaComponent(trackOffColor, 0x50),
                                    ColorUtils.setAlphaComponent(configuredColor, 0x50),
                                    ColorUtils.setAlphaComponent(thumbOffColor, 0x50),
                                ),
                            )
                            this.thumbTintList = thumbColors
                            this.trackTintList = trackColors
                        }
                }
            }
        }
    }

    private fun bindEntryChallenge(challengeData: TextChallengeData) {
        with(binding.nativeChallenge) {
            // Order matters here: initialiseChallengeUi has already set entryLabel's text, which
            // the label link and the uppercase content description below rely on.
            container.visibility = View.VISIBLE
            // update the label for attribute
            entryLabel.labelFor = entryBox.id

            // accessibility
            entryBox.contentDescription = entryLabel.text.toString().uppercase()

            entryBox.visibility = View.VISIBLE

            // enable autofill if configured (available at API >= 26)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Three cases: a config with autofill on gets a password or OTP hint; no config at
                // all defaults to the OTP hint; a config with autofill off opts the box out and
                // clears hints. For example autofillType PASSWORD gives AUTOFILL_HINT_PASSWORD,
                // and any other type gives smsOtpCode.
                val entryConfig = challengeData.challengeDataEntryConfig
                if (entryConfig != null && entryConfig.autofill) {
                    entryBox.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_YES
                    entryBox.setAutofillHints(
                        when (entryConfig.autofillType) {
                            ChallengeDataEntryAutofillType.PASSWORD ->
                                View.AUTOFILL_HINT_PASSWORD
                            // default for any OTP code entry
                            else ->
                                "smsOtpCode"
                        },
                    )
                } else if (entryConfig == null) {
                    // default to autofill with an OTP hint if no entry config info provided
                    entryBox.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_YES
                    entryBox.setAutofillHints("smsOtpCode")
                } else {
                    entryBox.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO
                    // Calling setAutofillHints with no arguments leaves the box with no hints.
                    entryBox.setAutofillHints()
                }
            }

            // apply text masking if configured
            val masking = ChallengeDataMasking.FULL_MASKING
            // Only FULL_MASKING masks; any other value or a null config takes the else branch,
            // which shows plain text and hides the toggle.
            if (challengeData.challengeDataEntryConfig?.entryMasking == masking) {
                val maskedTextMethod = PasswordTransformationMethod.getInstance()
                val plainTextMethod = HideReturnsTransformationMethod.getInstance()
                // The text starts masked, and the toggle below starts with the show icon to match.
                entryBox.transformationMethod = maskedTextMethod
                // add show/hide toggle buttons if enabled
                if (challengeData.challengeDataEntryConfig?.entryMasking == masking &&
                    challengeData.challengeDataEntryConfig?.entryToggle == ChallengeDataEntryToggle.DISPLAY_TOGGLE
                ) {
                    entryToggle.run {
                        visibility = View.VISIBLE
                        setImageResource(R.drawable.cko_password_show)
                        setOnClickListener {
                            // get the selection start and end points, then swap input
                            // methods which will reset the cursor position to the beginning
                            val isMasked = entryBox.transformationMethod == maskedTextMethod
                            // When the text is masked, the click unmasks it and shows the hide
                            // icon.
                            val selectionStart = entryBox.selectionStart
                            // Selection is read before the swap because setting
                            // transformationMethod moves the cursor; e.g. with text 123456 and the
                            // cursor after 2, start and end are both 2.
                            val selectionEnd = entryBox.selectionEnd
                            entryBox.transformationMethod =
                                if (isMasked) {
                                    entryToggle.setImageResource(R.drawable.cko_password_hide)
                                    plainTextMethod
                                } else {
                                    entryToggle.setImageResource(R.drawable.cko_password_show)
                                    maskedTextMethod
                                }

                            // this needs to be executed after setting `transformationMethod`,
                            // otherwise cursor position is reset again
                            entryBox.run {
                                setSelection(selectionStart, selectionEnd)
                                requestFocus()
                                // A collapsed cursor ends up at the end of the text: with 123456
                                // and start = end = 2 the final position is 6, while a range such
                                // as 1..4 stays selected.
                                if (selectionStart == selectionEnd) {
                                    // cursor placed at the end of the text
                                    setSelection(entryBox.text?.length ?: 0)
                                }
                            }
                        }
                    }
                } else {
                    entryToggle.run {
                        visibility = View.GONE
                        setOnClickListener(null)
                    }
                }
            } else {
                entryBox.transformationMethod = null
                entryToggle.run {
                    visibility = View.GONE
                    setOnClickListener(null)
                }
            }
        }

        // apply customisations - apply these after builtin styling above for masking, etc.
        viewModel.uiCustomization?.entryBoxStyleCustomization?.let { style ->
            with(binding.nativeChallenge.entryBox) {
                CustomizationViews
                    .applyLabelCustomization(this, style.input)
                CustomizationViews
                    .applyBackgroundCustomization(this, style.editTextBackground)
            }
        }

        // enable/display alternate button if present in extra data
        with(binding.nativeChallenge.buttons.secondButton) {
            // Text and visibility change only when an alternate label exists, but the content
            // description is always set and becomes null without one.
            challengeData.alternateButtonLabel?.let {
                text = it
                visibility = View.VISIBLE
            }
            contentDescription = challengeData.alternateButtonLabel?.uppercase()
            viewModel.uiCustomization?.alternativeButtonStyleCustomization?.let { style ->
                CustomizationViews
                    .applyLabelCustomization(this, style.label)
                CustomizationViews
                    .applyBackgroundCustomization(this, style.buttonBackground)
            }
        }
    }

    private fun bindInfoChallenge(challenge: InfoChallengeData) {
        with(binding.nativeChallenge) {
            // Info challenges need no entry or selector, so the container is hidden and the label
            // is linked to no view.
            container.visibility = View.GONE
            entryLabel.labelFor = View.NO_ID
            challenge.challengeInfoText?.let {
                // The info text is replaced and the indicator hidden only when
                // challengeViewWasSentToBackground is true; otherwise the text set by
                // initialiseChallengeUi stays.
                if (!challengeViewWasSentToBackground) return@let
                infoText.setTextOrHide(it)
                // hide the text indicator
                textIndicator.visibility = View.GONE
            }
            // Whatever text this leaves on the action button is kept by the empty-text check in
            // initialiseChallengeUi.
            with(buttons.firstButton) {
                setTextOrHide(challenge.oobAppLabel)
                contentDescription = challenge.oobAppLabel?.uppercase()
                val actionLabel = challenge.oobAppLabel
                val appUrl = challenge.oobAppUrl
                // Only when both label and URL are non-blank does a click open the OOB app;
                // otherwise the submit listener from bindListeners stays on the button.
                if (!actionLabel.isNullOrBlank() && !appUrl.isNullOrBlank()) {
                    setOnClickListener { onOobButtonClick(challenge, it) }
                }
            }
        }
    }

    private fun bindListeners() {
        with(binding.nativeChallenge) {
            // The first button submits the current input, the second requests a resend, and the
            // editor action only hides the keyboard.
            buttons.firstButton.setOnClickListener { onActionButtonClick(it) }
            buttons.secondButton.setOnClickListener { onAlternativeButtonClick(it) }
            entryBox.setOnEditorActionListener { v, actionId, event ->
                onEditorAction(v, actionId, event)
            }
        }
    }

    fun scrollSubmitIntoView() {
        // Returns quietly if the root is not a NestedScrollView; the scroll is posted to the
        // view's queue, so positions are measured in a later message after any layout already
        // queued.
        val scrollView = binding.root as? NestedScrollView ?: return
        val submitButton = binding.nativeChallenge.buttons.firstButton
        scrollView.post { scrollSubmitButton(submitButton, scrollView) }
    }

    private fun onOobButtonClick(challengeData: InfoChallengeData, view: View) {
        // openOobAppUrl also covers a failed launch by submitting a failed-status OOB response.
        openOobAppUrl(challengeData.oobAppUrl, challengeData.oobAppLabel)
    }

    private fun onActionButtonClick(view: View) {
        // Submits without a message extension; with no held challenge nothing is submitted and a
        // log line is written instead.
        challengeData?.let {
            val challengeOption = buildChallengeOption(it, null)
            submitChallengeOption(challengeOption)
        }
            ?: ThreeDSEventLogger.requireMessage("challengeActionButton clicked but challengeData is null — submit aborted")
    }

    /**
     * Submits ResendChallenge whatever the user entered, and does nothing when no challenge is
     * held.
     */
    private fun onAlternativeButtonClick(view: View) {
        challengeData?.let {
            submitChallengeOption(ResendChallenge.instance)
        }
    }

    private fun onEditorAction(textView: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Returning false leaves the action unconsumed, so the framework's default handling of the
        // IME action still runs after the keyboard is hidden.
        activity?.hideKeyboard()
        return false
    }

    private fun buildChallengeOption(
        challengeData: ChallengeData,
        messageExtension: AcsMessageExtension?,
    ): TerminalOutcome {
        return binding.nativeChallenge.run {
            // The whitelist choice is tri-state: null when the switch is not shown, otherwise its
            // checked state.
            val whitelisting =
                if (whitelistSwitch.visibility == View.VISIBLE) whitelistSwitch.isChecked else null
            when (challengeData) {
                is InfoChallengeData -> {
                    ContinueOobChallenge(whitelisting, messageExtension?.let { listOf(it) })
                }

                is TextChallengeData -> {
                    // Null only when the box has no Editable; an empty box submits an empty
                    // string.
                    val data = entryBox.text?.toString()
                    SubmitNativeResponse(data, whitelisting)
                }

                is SelectChallengeData -> {
                    val selectedValues = multiSelect.selectedValues
                    // Multi-select submits keys joined by commas, e.g. keys a and c give "a,c" and
                    // no selection gives an empty string; single-select submits the selected key
                    // or null.
                    val data = if (challengeData.multiSelectionAllowed) {
                        selectedValues
                            .joinToString(",", transform = SelectionData::key)
                    } else {
                        singleSelect.selectedValue?.key
                    }
                    SubmitNativeResponse(data, whitelisting)
                }
            }
        }
    }

    private fun scrollSubmitButton(
        submitButton: AppCompatButton,
        scrollView: NestedScrollView,
    ) {
        // The call arrives through a posted runnable, so it stops if the fragment is detached or
        // its view lifecycle is below STARTED by then.
        if (
            !isAdded || context == null ||
            !viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
        ) return

        val scrollBounds = Rect()
        submitButton.getDrawingRect(scrollBounds)
        // Converts the button's own drawing rect into the scroll view's content coordinates so it
        // can be compared with the scrolled viewport.
        scrollView.offsetDescendantRectToMyCoords(submitButton, scrollBounds)
        // Bottom edge of the visible area in content coordinates; e.g. scrollY 200 and height 800
        // give 1000.
        val scrollOffset = scrollView.scrollY + scrollView.height
        // Scrolls only when the button reaches past that edge: a button bottom of 1100 scrolls by
        // 100 pixels plus the medium gap, and a button already in view causes no scroll.
        if (scrollBounds.bottom > scrollOffset) {
            val mediumGap = scrollView.resources.getDimensionPixelSize(R.dimen.cko_gap_medium)
            scrollView.smoothScrollBy(0, (scrollBounds.bottom - scrollOffset) + mediumGap)
        }
    }

    /**
     * Attempts to open the provided OOB app URL in an external application or browser.
     *
     * @param oobAppUrl The URI of the OOB app to open.
     * @param oobAppLabel The label of the OOB button, used for logging.
     */
    private fun openOobAppUrl(oobAppUrl: String?, oobAppLabel: String?) {
        try {
            ThreeDSEventLogger.requireMessage("Opening OOB app URL: $oobAppUrl (Label: $oobAppLabel)")
            // A null URL gives a null URI, so the intent carries no data.
            val uri = oobAppUrl?.let { Uri.parse(it) }
            // Create an intent to view the URI
            val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                // NEW_TASK starts the external app in its own task.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // Start the activity to open the URI
            startActivity(intent)
        } catch (e: Exception) {
            // Any launch failure, such as no app handling the URI, falls back to submitting the
            // held challenge with an extension marking the app URL as not supported by the device
            // and the app status as failed.
            ThreeDSEventLogger.requireMessage("Failed to open OOB app URL: $oobAppUrl, Error: ${e.message}")
            challengeData?.let { data ->
                val messageExtension = OobMessageBuilder()
                    .withAppUrlIndicator(OOBAppUrlIndicator.NOT_SUPPORTED_BY_DEVICE)
                    .withAppStatus(OOBAppStatus.STATUS_FAILED)
                    .withVersion()
                    .withContinue(OOBContinue.ON_AUTOMATIC_COMPLETE)
                    .build()
                // The extension passes through buildChallengeOption, so for an info challenge it
                // becomes part of a ContinueOobChallenge; the text and select branches ignore it.
                val challengeOption = buildChallengeOption(data, messageExtension)
                submitChallengeOption(challengeOption)
            }
        }
    }
}
