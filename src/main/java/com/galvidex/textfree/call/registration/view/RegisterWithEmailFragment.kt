/*
 * Runs the email sign-up screen: it sets up a password field, an email and confirm-email pair and
 * a gender radio group, and keeps the create-account button enabled only while isSubmitEnabled
 * passes. On submit it hands email and password to RegisterWithEmailViewModel, and the result
 * comes back through handleUserCreationStatus. That method either completes the account and moves
 * on to the reserved number, asks for reCAPTCHA, or turns server error codes into tagged dialogs
 * that onDialogButtonClick and onDismiss match later. Reserved-number answers arrive as Messages
 * in handleMessage and handleNumberMessage. The flow's completion points go through
 * refreshReservedNumberState, whose registrationRetry flag is later passed to the view model as
 * hasNumberAssigned.
 */
package com.galvidex.textfree.call.registration.view

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import android.os.Message
import android.provider.Settings
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.R
import app.ui.ext.resolveColor
import com.google.android.gms.common.api.ResolvableApiException
import com.galvidex.analytics.firebase.provider.Firebase
import com.galvidex.base.component.LogEventFlow
import com.galvidex.base.ui.dialog.DialogBuilder
import com.galvidex.base.ui.dialog.DialogHelper
import com.galvidex.base.ui.dialog.DialogInfo
import com.galvidex.base.ui.dialog.DialogListener
import com.galvidex.base.viewmodel.ViewModelFactory
import com.galvidex.common.beans.UserProfile
import com.galvidex.common.messaging.RequestService
import com.galvidex.common.net.requests.Request
import com.galvidex.common.password.presentation.PasswordRulesViewModel
import com.galvidex.common.password.view.PasswordRulesComposeViewWrapper
import com.galvidex.common.store.preferences.ApplicationPreferences
import com.galvidex.common.store.preferences.DnxFlowPreferences
import com.galvidex.common.store.preferences.PermissionPreferences
import com.galvidex.common.store.preferences.persistent.PersistentApplicationPreferences
import com.galvidex.permissions.PermissionChecker
import com.galvidex.textfree.call.activities.base.NumberSearchActivity
import com.galvidex.textfree.call.analytics.AnalyticsProviderId
import com.galvidex.textfree.call.app.TFService
import com.galvidex.textfree.call.app.reservenumber.ReservedNumberController
import com.galvidex.textfree.call.db.textfree.TextfreeGateway
import com.galvidex.textfree.call.fragments.base.PingerFragment
import com.galvidex.textfree.call.net.requests.phone.GetNumberRequest
import com.galvidex.textfree.call.onboarding.RegistrationLogFlow
import com.galvidex.textfree.call.onboarding.RegistrationStatusEvent
import com.galvidex.textfree.call.registration.domain.usecases.RegisterReservedNumber
import com.galvidex.textfree.call.registration.domain.usecases.Choice
import com.galvidex.textfree.call.registration.presentation.RegisterWithEmailViewModel
import com.galvidex.textfree.call.registration.viewmodel.NavigationEvent
import com.galvidex.textfree.call.subscriptions.domain.usecases.CheckSubscriptionUseCase
import com.galvidex.textfree.call.ui.FormValidationEditText
import com.galvidex.textfree.call.ui.runnables.FragmentSafeRunnable
import com.galvidex.textfree.call.util.FirebaseAnalyticsEventsLogger
import com.galvidex.textfree.call.util.ObjectUtils
import com.galvidex.textfree.call.util.ProfileUpdater
import com.galvidex.textfree.call.util.extensions.android.linkText
import com.galvidex.textfree.call.util.helpers.LinkHelper
import com.galvidex.textfree.call.util.helpers.NavigationHelper
import com.galvidex.textfree.call.util.helpers.PingerAccountManager
import com.galvidex.textfree.call.util.helpers.UiHandler
import com.galvidex.textfree.call.util.navigation.ActivityStarter
import com.galvidex.textfree.call.util.validation.ErrorMessageSetter
import com.galvidex.textfree.call.welcome.view.TFWelcomeActivity
import com.galvidex.base.util.SdkChecker
import com.galvidex.utilities.keyboard.KeyboardUtils
import com.galvidex.utilities.network.NetworkUtils
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter
import common.R as CommonR
import app.dialogs.buildServerUnreachableDialog
import logging.Logger2 as Logger
import login.LoginIntentFactory
import registration.RegistrationResult
import navigation.HomeScreenNavigator
import registration.AssignNumberMode
import app.ui.ColorProvider
import app.password.PasswordIntent
import registration.ReCaptchaClientProvider
import theme.R as ThemeR
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.logging.Level
import javax.inject.Inject

/**
 * Acts as its own listener for clicks, editor actions, focus, touch, text changes and dialog
 * callbacks, so each override below picks its work by view id, dialog tag or message code.
 */
class RegisterWithEmailFragment : PingerFragment(),
    View.OnClickListener,
    TextView.OnEditorActionListener,
    View.OnFocusChangeListener,
    View.OnTouchListener,
    TextWatcher,
    DialogListener {

    /**
     * Implemented by the host activity.
     */
    interface RegisterCallback {
        /**
         * handleMessage below forwards every Message here after its own handling and returns this
         * result, or false when no host is attached.
         */
        fun handleMessage(msg: Message) : Boolean

        /**
         * startRegistration asks the host for message 7001 after 500 ms.
         */
        fun sendMessageDelayed(what: Int, delayMillis: Long)

        /**
         * Called just before the SSL error dialog is shown for request 1053.
         */
        fun hideProgress()
    }

    @Inject
    lateinit var firebaseAnalyticsEventsLogger : FirebaseAnalyticsEventsLogger
    @Inject
    lateinit var applicationPreferences: ApplicationPreferences
    @Inject
    lateinit var persistentApplicationPreferences: PersistentApplicationPreferences
    @Inject
    lateinit var navigationHelper: NavigationHelper
    @Inject
    lateinit var linkHelper: LinkHelper
    @Inject
    lateinit var networkUtils: NetworkUtils
    @Inject
    lateinit var profile : UserProfile
    @Inject
    lateinit var pingerService: TFService
    @Inject
    lateinit var uiHandler: UiHandler
    @Inject
    lateinit var dialogHelper: DialogHelper
    @Inject
    lateinit var textfreeGateway: TextfreeGateway
    @Inject
    lateinit var registerReservedNumber: RegisterReservedNumber
    @Inject
    lateinit var doesGoogleThinkWeHaveAnySubscription: CheckSubscriptionUseCase
    @Inject
    lateinit var dnxFlowPreferences: DnxFlowPreferences
    @Inject
    lateinit var colorProvider: ColorProvider
    @Inject
    lateinit var phoneNumberFormatter: PhoneNumberFormatter
    /**
     * Supplies timeLeft and number for the countdown; it is resumed in onResume and reset after a
     * successful sign-up.
     */
    @Inject
    lateinit var reservedNumberController: ReservedNumberController
    @Inject
    lateinit var keyboardUtils: KeyboardUtils
    @Inject
    lateinit var profileUpdater: ProfileUpdater
    @Inject
    lateinit var loginIntentFactory: LoginIntentFactory
    @Inject
    lateinit var sdkChecker: SdkChecker
    @Inject
    lateinit var pingerAccountManager: PingerAccountManager
    @Inject
    lateinit var areaCodeIntentProvider: AreaCodeIntentProvider
    @Inject
    lateinit var registrationLogFlow: RegistrationLogFlow
    @Inject
    lateinit var errorMessageSetter: ErrorMessageSetter
    @Inject
    lateinit var permissionPreferences: PermissionPreferences
    @Inject
    lateinit var permissionChecker: PermissionChecker
    @Inject
    lateinit var activityStarter: ActivityStarter
    @Inject
    lateinit var reCaptchaClientProvider: ReCaptchaClientProvider
    @Inject
    lateinit var mainNavigation: HomeScreenNavigator

    /**
     * Builds both view models, registerWithEmailViewModel and passwordRulesViewModel.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    companion object {}

    private lateinit var etPassword: FormValidationEditText
    private lateinit var tvCreateAccount: TextView
    private lateinit var cbShow: TextView
    internal lateinit var registerWithEmailViewModel: RegisterWithEmailViewModel
    /**
     * setupViews adds only etPassword and etEmail, so areAllFieldsFilled does not look at the
     * confirm-email field.
     */
    private val editTexts = mutableListOf<FormValidationEditText>()
    /**
     * Set by the first text change, which also logs CreateAccount_Started once, or by choosing the
     * male option.
     */
    private var hasStartedCreateAccount = false
    /**
     * Becomes true on the first afterTextChanged from the password field; the code shown never
     * resets it.
     */
    private var passwordEdited = false
    /**
     * Set in onAttach when the host activity implements RegisterCallback; if it does not, this
     * stays null and every call through it is skipped.
     */
    private var callback: RegisterCallback? = null
    /**
     * Touches on these views keep the soft keyboard open; onTouch hides it for every other view it
     * is attached to.
     */
    private val focusableViews = mutableListOf<View>()
    internal lateinit var etEmail: FormValidationEditText
    private lateinit var etConfirmEmail: FormValidationEditText
    private lateinit var rgGender: RadioGroup
    private lateinit var rbMale: RadioButton
    private lateinit var rbFemale: RadioButton
    private lateinit var rbNotStated: RadioButton
    /**
     * The "mm:ss" pattern prints no hours, so a countdown of an hour or more wraps. 125000 ms
     * shows as 02:05.
     */
    private val timeFormat = SimpleDateFormat("mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
    private lateinit var tvTimeCounterText: TextView
    private lateinit var tvTimeCounter: TextView
    /**
     * Holds 1 for male, 2 for female or 3 for not stated, and stays null until a choice is made;
     * doRegister copies it into profile.gender.
     */
    private var gender: Int? = null
    /**
     * Starts false, so refreshPasswordHiddenState first shows the password in clear text with the
     * "hide" label.
     */
    private var passwordHidden: Boolean = false
    /**
     * Written only by refreshReservedNumberState, true when a number was assigned, and read back
     * as hasNumberAssigned when the flow completes.
     */
    internal var registrationRetry: Boolean = false

    /**
     * Fed with every password edit and focus change; its currentState.isValid gates both the
     * submit button and the keyboard Done action.
     */
    private val passwordRulesViewModel: PasswordRulesViewModel by viewModels { viewModelFactory }

    /**
     * Reads the live EditText text on each access rather than editTextContent.
     */
    private val email: String
        get() = etEmail.editText.text.toString()

    private val password: String
        get() = etPassword.editText.text.toString()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back always leaves this screen for number search, using the last known code, number and
        // assign mode from dnxFlowPreferences, and then finishes the host activity. The fragment
        // is the lifecycle owner, so the callback only applies while it is started.
        activity?.onBackPressedDispatcher?.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                NumberSearchActivity.start(
                    activity,
                    dnxFlowPreferences.lastKnownCode,
                    dnxFlowPreferences.lastKnownPhoneNumberJson,
                    AssignNumberMode.fromValue(dnxFlowPreferences.lastKnownAssignNumberMode)
                )
                activity?.finish()
            }
        })
        // Any result under this key, whatever its bundle holds, completes the flow the same way a
        // failed credential save does.
        parentFragmentManager.setFragmentResultListener("password_manager_result_key", this) { requestKey, result ->
            onPasswordManagerResult(requestKey, result)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.register_with_email_fragment, container, false)
        // Runs on every view creation, so listeners and the 1053 callback are registered again
        // each time the view is rebuilt.
        setupViews(view)

        return view
    }

    /**
     * Makes the privacy and terms labels inside the text tappable, in the primary theme colour and
     * bold font, and each tap opens the matching link resource in a web view.
     */
    private fun setupTermsAndPrivacy(textView: TextView) {
        // Does nothing while the fragment has no context.
        context?.apply {
            //**** privacy **** //
            val privacyPolicy = getString(R.string.privacy_policy)
            textView.linkText(privacyPolicy, true,
                resolveColor(ThemeR.attr.colorPrimary), CommonR.font.aileron_bold) {
                activity?.let {
                    navigationHelper.openLinkInWebView(it, getString(R.string.privacy_policy_link), null)
                }
            }

            //**** TOS **** //
            val tos = getString(R.string.terms_of_service)
            textView.linkText(tos, true,
                resolveColor(ThemeR.attr.colorPrimary), CommonR.font.aileron_bold) {
                activity?.let {
                    navigationHelper.openLinkInWebView(it, getString(R.string.terms_of_service_link), null)
                }

            }
        }
    }

    private fun setupViews(view: View) {
        // Cleared again when the user is sent to login or to the welcome screen.
        applicationPreferences.startCreateAccount = true
        // Registers for request code 1053 so that onRequestCompleted can show the SSL error dialog
        // with its date settings shortcut.
        RequestService.getInstance().registerCallback(1053, this)

        val fieldTextSize = resources.getDimension(R.dimen.field_text_size)
        val errorTextSize = resources.getDimension(R.dimen.error_text_size)
        val mainContainer: View = view.findViewById(R.id.main_container)
        etPassword = view.findViewById(R.id.et_password)
        cbShow = view.findViewById(R.id.show_password_container)
        tvCreateAccount = view.findViewById(R.id.tv_create_account)
        with(etPassword) {
            setHintText(getString(R.string.sign_up_create_password))
            setContentSize(fieldTextSize)
            setErrorMessageSize(errorTextSize)
            setMaxCharacters(view.resources.getInteger(R.integer.password_max_length))
            // The container takes the fragment's click, focus and touch listeners, and it is not
            // in focusableViews, so tapping outside the fields hides the keyboard.
            mainContainer.setOnClickListener(this@RegisterWithEmailFragment)
            mainContainer.onFocusChangeListener = this@RegisterWithEmailFragment
            mainContainer.setOnTouchListener(this@RegisterWithEmailFragment)
            editText.apply {
                setOnEditorActionListener(this@RegisterWithEmailFragment)
                onFocusChangeListener = this@RegisterWithEmailFragment
                // Watchers run in the order they were added. The rules watcher therefore sets or
                // clears the space error before the fragment's onTextChanged reads tvErrorMessage
                // in isSubmitEnabled.
                addTextChangedListener(PasswordTextWatcher())
                addTextChangedListener(this@RegisterWithEmailFragment)
            }
            setOnTouchListener(this@RegisterWithEmailFragment)
            editTexts.add(this)
        }

        tvCreateAccount.setOnClickListener(this::onCreateAccountClicked)

        // Applies the initial state from passwordHidden before the user can toggle it.
        refreshPasswordHiddenState()
        focusableViews.add(etPassword)
        val fieldTextSizeMedium = resources.getDimension(R.dimen.font_size_large_medium)
        etEmail = view.findViewById(R.id.et_email)
        etConfirmEmail = view.findViewById(R.id.et_confirm_email)
        cbShow  = view.findViewById(R.id.show_password_container)
        cbShow.setOnClickListener(this@RegisterWithEmailFragment::onShowPasswordClicked)
        rgGender = view.findViewById(R.id.gender_radio_group)
        tvTimeCounterText = view.findViewById(R.id.time_counter_text)
        tvTimeCounter = view.findViewById(R.id.time_counter)
        // Replaces the create-password hint set earlier in this method.
        etPassword.setHintText(getString(R.string.email_register_password_hint))
        etEmail.setHintText(getString(R.string.register_email_hint))
        etConfirmEmail.setHintText(getString(R.string.register_confirm_email_hint))
        etEmail.setContentSize(fieldTextSizeMedium)
        etConfirmEmail.setContentSize(fieldTextSizeMedium)
        etPassword.setContentSize(fieldTextSizeMedium)
        etEmail.setErrorMessageSize(errorTextSize)
        etConfirmEmail.setErrorMessageSize(errorTextSize)
        rbMale = view.findViewById(R.id.rb_gender_male)
        rbFemale = view.findViewById(R.id.rb_gender_female)
        rbNotStated = view.findViewById(R.id.rb_gender_not_stated)
        etEmail.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
        etConfirmEmail.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
        rgGender.setOnClickListener(this@RegisterWithEmailFragment)
        rgGender.onFocusChangeListener = this@RegisterWithEmailFragment
        rbMale.setOnClickListener(this@RegisterWithEmailFragment)
        rbFemale.setOnClickListener(this@RegisterWithEmailFragment)
        rbNotStated.setOnClickListener(this@RegisterWithEmailFragment)
        // The email field feeds both the fragment's watcher, for start logging and button state,
        // and EmailTextWatcher, for the mismatch error.
        etEmail.editText.apply {
            setOnEditorActionListener(this@RegisterWithEmailFragment)
            onFocusChangeListener = this@RegisterWithEmailFragment
            addTextChangedListener(this@RegisterWithEmailFragment)
            addTextChangedListener(EmailTextWatcher())
        }
        etEmail.setOnTouchListener(this@RegisterWithEmailFragment)
        etEmail.editText.clearFocus()
        editTexts.add(etEmail)

        etPassword.editText.clearFocus()

        // A blank account name leaves the email field as it was.
        val prefilledEmail = pingerAccountManager.accountName.orEmpty()

        if (prefilledEmail.isNotBlank()) {
            etEmail.editTextContent = prefilledEmail
        }

        focusableViews.addAll(listOf(etEmail, rgGender))
        val textView = view.findViewById<TextView>(R.id.terms_and_privacy_text)!!
        setupTermsAndPrivacy(textView)
        // The confirm field gets only EmailTextWatcher, so typing there updates the button and
        // mismatch error but never logs CreateAccount_Started.
        etConfirmEmail.editText.apply {
            addTextChangedListener(EmailTextWatcher())
        }
        etConfirmEmail.initialize()
    }

    override fun onStart() {
        super.onStart()
        // Keeps the soft keyboard hidden when the screen appears.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
    }

    override fun onResume() {
        super.onResume()
        reservedNumberController.resume()
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        try {
            // A host that is not a RegisterCallback is logged as severe instead of crashing, and
            // callback stays null.
            callback = activity as RegisterCallback
        } catch (e: ClassCastException) {
            pingerLogger.logWithInstanceName(
                activity.toString(),
                Level.SEVERE,
                "The Activity must implement the Callback interface"
            )
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to this fragment, so it outlives view recreation but not the fragment.
        registerWithEmailViewModel = ViewModelProvider(
            this@RegisterWithEmailFragment,
            viewModelFactory
        ).get(RegisterWithEmailViewModel::class.java)

        // Each observer is bound to viewLifecycleOwner, so it stops when the view is destroyed and
        // is added again with the next view.
        registerWithEmailViewModel.errorDialogFlow.observe(viewLifecycleOwner, ::showDialog)
        registerWithEmailViewModel.registrationInProgressFlow.observe(viewLifecycleOwner, ::showLoading)
        registerWithEmailViewModel.resolvableExceptionFlow.observe(viewLifecycleOwner)
        { consumable ->
            consumable.consume { startSmartLockResolution(it) }
        }
        // A failed credential save ends the flow at once through handleRegistrationFlowCompleted,
        // while a successful save goes to EmailCheckLambda instead.
        registerWithEmailViewModel.credentialSaveFailedFlow.observe(viewLifecycleOwner) { consumableUnit ->
            consumableUnit.consume { finishAfterCredentialsSave() }
        }
        registerWithEmailViewModel.credentialSavedFlow.observe(viewLifecycleOwner) { consumableUnit ->
            consumableUnit.consume(EmailCheckLambda(this))
        }
        registerWithEmailViewModel.commands.observe(viewLifecycleOwner) { consumableEvent ->
            consumableEvent.consume { handleRegistrationEvent(it) }
        }

        val passwordRulesView = view.findViewById<ComposeView>(R.id.password_rules)!!
        // The rules panel is made visible and then bound to passwordRulesViewModel for the life of
        // the view.
        passwordRulesView.visibility = View.VISIBLE
        PasswordRulesComposeViewWrapper.bind(passwordRulesView, passwordRulesViewModel, viewLifecycleOwner)
    }

    /**
     * Shows or removes the progress dialog by the shared tag "tag_registering", so the false
     * branch dismisses the same dialog the true branch created.
     */
    private fun showLoading(isLoading: Boolean) {
        if (isLoading) {
            dialogHelper.createDialog(DialogBuilder.DialogType.PROGRESS)
                .setMessageResource(R.string.registering)
                .setTag("tag_registering")
                .showIn(childFragmentManager)
        } else {
            dialogHelper.dismissDialog(childFragmentManager, "tag_registering")
        }
    }

    override fun onCancel(dialog: DialogFragment) {
        // Do nothing
    }

    override fun onRequestCompleted(req: Request, msg: Message) {
        super.onRequestCompleted(req, msg)
        // Reacts only to request code 1053, the code registered in setupViews.
        if (msg.what == 1053) {
            // Runs after 300 ms through FragmentSafeRunnable and returns early if the activity is
            // finishing by then.
            runSafelyDelayed(object : FragmentSafeRunnable(this, uiHandler) {
                override fun onRun() {
                    if (activity?.isFinishing == true) {
                        return
                    }

                    callback?.hideProgress()

                    // The positive button opens the system date settings; cancel just closes the
                    // dialog.
                    dialogHelper.createAlertDialog()
                        .setMessageResource(R.string.ssl_error_dialog_message)
                        .setPositiveButtonAction(CommonR.string.settings) { _ ->
                            startActivity(Intent(Settings.ACTION_DATE_SETTINGS))
                        }
                        .setNegativeButton(R.string.button_cancel)
                        .showIn(childFragmentManager)
                }
            }, 300L)
        }
    }

    override fun onDismiss(dialog: DialogFragment) {
        // Dismissing the number-unavailable dialog completes the flow with no number. The two
        // error tags only reset view model state.
        when (dialog.tag) {
            "tag_number_is_unavailable_error" -> {
                refreshReservedNumberState(false)
            }
            "error_dialog_recaptcha",
            "error_cannot_create_account_dialog" -> {
                registerWithEmailViewModel.onDialogDismissed()
            }
        }
    }

    override fun onDialogButtonClick(which: Int, dialog: DialogFragment) {
        when (dialog.tag) {
            "error_dialog_recaptcha" -> {
                // Only the positive button retries with reCAPTCHA; any other button leaves the
                // dialog to onDismiss.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    onReCaptchaNeeded()
                }
            }
            "tag_number_is_already_set" -> {
                // A suppressed GetNumberRequest refreshes the number without its own UI.
                // The flow then completes with the number assigned.
                val request: Request = GetNumberRequest()
                request.isSuppressed = true
                request.enqueue()
                refreshReservedNumberState(true)
            }
            "tag_error_account_email_unavailable" -> {
                // Reached from error code 139, email already taken: the flow leaves sign-up and
                // opens login with the typed email.
                with(applicationPreferences) {

                    startCreateAccount = false

                    // The last login credential is overwritten with the typed email only when one
                    // is already stored.
                    val email = persistentApplicationPreferences.lastLoginCredential
                    if(!email.isNullOrBlank()) {
                        persistentApplicationPreferences.setLastLoginCredential(etEmail.editTextContent)
                    }

                    val profile = pingerService.profile
                    profile.email = etEmail.editTextContent

                    profileUpdater.clearOnAccountChange()

                    val intent = loginIntentFactory.create()
                    // Tells the login screen not to show the password manager login.
                    intent.putExtra("show_password_manager_login", false)

                    activity?.also { activity ->
                        activity.startActivity(intent)
                    }

                }

            }
            "number_expired_error",
            "tag_error_invalid_number" -> {
                // Both the expired-number dialog (message 4031) and the invalid-password dialog
                // (code 165) send the user back to the welcome screen.
                navigateToWelcome()
            }
        }
    }

    /**
     * Does nothing while detached. CLEAR_TOP with SINGLE_TOP reuses a welcome activity already on
     * the stack and removes the activities above it, then the current activity finishes.
     */
    private fun navigateToWelcome() {

        val activity = activity

        activity?.also {

            val intent = Intent(activity, TFWelcomeActivity::class.java)
            intent.flags = (Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)

            it.startActivity(intent)
            it.finish()

            applicationPreferences.startCreateAccount = false
        }

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.rb_gender_male -> {
                // Only the male choice sets the start flag here; other paths rely on text changes.
                if (!hasStartedCreateAccount) {
                    hasStartedCreateAccount = true
                }
                rbMale.isSelected = true
                selectGender(1)
                keyboardUtils.hide(activity)
            }
            R.id.rb_gender_female -> {
                rbFemale.isSelected = true
                selectGender(2)
                keyboardUtils.hide(activity)
            }
            R.id.rb_gender_not_stated -> {
                rbNotStated.isSelected = true
                selectGender(3)
            }
            // Opens the EULA link through navigationHelper, as a deeplink or purchase.
            R.id.registration_dialog_confirmation_link -> {
                navigationHelper.openDeeplinkOrPurchase(requireActivity(), getString(R.string.eula_link))
            }
        }
    }

    /**
     * Stores the code and checks the matching radio button; a value outside 1 to 3 is stored but
     * checks nothing.
     */
    private fun selectGender(gender: Int) {
        this.gender = gender
        when(gender) {
            1 -> rbMale.isChecked = true
            2 -> rbFemale.isChecked = true
            3 -> rbNotStated.isChecked = true
        }
    }

    private fun onCreateAccountClicked(view: View) {
        analytics.event("signup2_Sign_Up").into(Firebase).logOnce()
        // The && short-circuits. validateInput clears errors and may wipe the password, so it runs
        // only after fields are filled and the network is up; otherwise the user sees a single
        // dialog.
        if (validateAndCheckNetwork() && validateInput()) {
            startRegistration()
        }
    }

    private fun onShowPasswordClicked(view: View) {

        passwordHidden = !passwordHidden

        refreshPasswordHiddenState()

    }

    /**
     * Also called from onActivityResult after a successful resolution, so a resolved sign-up
     * starts over from doRegister.
     */
    private fun startRegistration() {
        doRegister()

        callback?.sendMessageDelayed(7001, 500L)
    }

    private fun doRegister() {
        registerWithEmailViewModel.onRegistrationCompleted()
        // A null profile password means the account is created here from the typed email, password
        // and gender. Otherwise account creation is skipped and only the reserved-number step
        // runs.
        if (profile.password == null) {
            profile.email = email

            profile.gender = gender

            registerWithEmailViewModel.onRegister(email, password) { result -> handleUserCreationStatus(result) }
        } else {
            registerReservedNumberIfNeeded()
        }
    }

    /**
     * Completes the flow with the current retry state and the typed email.
     */
    private fun finishAfterCredentialsSave() {
        handleRegistrationFlowCompleted(
            retry = registrationRetry,
            email = etEmail.editTextContent
        )
    }

    private fun onPasswordManagerResult(requestKey: String, result: Bundle) {
        handleRegistrationFlowCompleted(
            retry = registrationRetry,
            email = etEmail.editTextContent
        )
    }

    /**
     * The retry flag reaches the view model as hasNumberAssigned, so a flow ended by message 2095
     * reports an assigned number.
     */
    private fun handleRegistrationFlowCompleted(retry: Boolean, email: String?) {
        registerWithEmailViewModel.onRegistrationFlowCompleted(
            hasNumberAssigned = retry,
            email = email
        )
    }

    /**
     * Area code events open the area code screen with their assign mode; inbox events go home,
     * with startedFromLogin passed as isAlreadyLoggedIn and startedFromRegistration as
     * assignedNumber.
     */
    internal fun handleRegistrationEvent(event: NavigationEvent) {
        when (event) {
            is NavigationEvent.NavigateToAreaCode -> {
                activity?.let {
                    it.startActivity(areaCodeIntentProvider.createIntent(it, event.assignNumberMode))
                }
            }
            is NavigationEvent.NavigateToInbox -> navigateToHome(event.startedFromLogin, event.startedFromRegistration)
        }
    }

    /**
     * The label names the action a tap will perform: when the password is hidden it reads "show",
     * when visible it reads "hide".
     */
    private fun refreshPasswordHiddenState() {

        uiHandler.setPasswordVisible(etPassword.editText, passwordHidden.not())

        cbShow.setText(
            getString(
                if (passwordHidden) {
                    R.string.show_simple
                } else {
                    R.string.hide_simple
                }
            )
        )

    }

    private fun navigateToHome(isAlreadyLoggedIn: Boolean, assignedNumber: Boolean) {

        // Clears the last-known search data that the back handler would otherwise reuse.
        dnxFlowPreferences.clearLastKnown()
        val activity = requireActivity()

        val homeScreenNavigationParams = HomeScreenNavigator.HomeScreenNavigationParams(
                true,
                assignedNumber,
                isAlreadyLoggedIn
            )

        mainNavigation.goToHomeScreen(activity, homeScreenNavigationParams)
    }

    /**
     * Null dialog info is ignored; otherwise the dialog is built from it and shown in the child
     * fragment manager.
     */
    private fun showDialog(dialogInfo: DialogInfo?) {
        dialogInfo ?: return
        dialogHelper.createDialogFromInfo(dialogInfo).showIn(childFragmentManager)
    }

    /**
     * All three fields must be non-blank, so text made only of spaces counts as empty.
     */
    private fun isCredentialsFilled(): Boolean {
        return !etPassword.editTextContent.isNullOrBlank()
                && !etEmail.editTextContent.isNullOrBlank()
                && !etConfirmEmail.editTextContent.isNullOrBlank()
    }

    /**
     * Checks only the fields in editTexts, that is password and email.
     */
    private fun areAllFieldsFilled(): Boolean {
        return editTexts.all { formEditText -> !formEditText.editTextContent.isNullOrBlank() }
    }

    /**
     * Returns true only when all three fields are filled and the network is connected; each
     * failing case shows exactly one dialog and returns false.
     */
    private fun validateAndCheckNetwork(): Boolean {
        if (!isCredentialsFilled()) {
            dialogHelper.createAlertDialog()
                .setMessageResource(R.string.fill_all_data)
                .showIn(childFragmentManager)
        } else if (!networkUtils.isNetworkConnected()) {
            showNoNetworkDialog()
        } else {
            return true
        }
        return false
    }

    private fun showNoNetworkDialog() {
        dialogHelper.buildServerUnreachableDialog(
                networkUtils.isNetworkConnected(),
                linkHelper.supportLink
            )
            .setTag("tag_no_network_connection")
            .showIn(childFragmentManager)
    }

    /**
     * Shows the countdown and the formatted reserved number while timeLeft is positive; for
     * example 59000 ms shows 00:59. A non-positive timeLeft leaves both views as they were and
     * returns false.
     */
    private fun updateTimeCounter(): Boolean {
        var isVisible = false
        val timeLeft = reservedNumberController.timeLeft
        if (timeLeft > 0) {
            isVisible = true
            tvTimeCounter.visibility = View.VISIBLE
            tvTimeCounterText.visibility = View.VISIBLE
            tvTimeCounter.text = timeFormat.format(Date(timeLeft))

            val phoneNumber = phoneNumberFormatter.format(reservedNumberController.number)
            context?.let {
                // getString needs an attached fragment, so the label is updated only when there is
                // a context.
                tvTimeCounterText.text = getString(R.string.number_counter_text, phoneNumber)
            }
        }

        return isVisible
    }

    private fun isSubmitEnabled(): Boolean {
        return isCredentialsFilled()
                && emailsMatch()
                && passwordRulesViewModel.currentState.isValid()
                && etPassword.tvErrorMessage.text.equals("")
    }

    private fun emailsMatch() = ObjectUtils.areEqual(etEmail.editTextContent, etConfirmEmail.editTextContent)

    /**
     * Logs the reCAPTCHA step, then asks the view model to retry with a reCAPTCHA client bound to
     * the activity. The result goes back into handleUserCreationStatus, and nothing happens while
     * detached.
     */
    private fun onReCaptchaNeeded() {
        registrationLogFlow.log(RegistrationStatusEvent.RegistrationNeedsReCaptcha)

        activity?.let { activity ->
            registerWithEmailViewModel.onReCaptchaNeeded(
                email,
                password,
                reCaptchaClientProvider.provideClient(activity)
            ) { result -> handleUserCreationStatus(result) }
        }
    }

    private fun handleUserCreationStatus(status: RegistrationResult) {
        // Called before every branch, including errors, so the view model state changes first.
        registerWithEmailViewModel.onRegistrationStarted()

        when(status) {
            is RegistrationResult.RegistrationSuccess -> {
                // On success the account is completed from the returned account id, user id and
                // token; then comes the reserved-number step, and the countdown controller is
                // reset.
                registerWithEmailViewModel.completeRegistration(
                    status.accountID,
                    status.userID,
                    status.token
                )
                registerReservedNumberIfNeeded()

                reservedNumberController.reset()
            }
            is RegistrationResult.RegistrationIdle -> {
                // An idle result sends the user on to the reCAPTCHA step.
                onReCaptchaNeeded()
            }
            else -> {
                firebaseAnalyticsEventsLogger.logSignUp(false)
                // Every result that is neither success nor idle is handled as a RegistrationError
                // and logged as a failed sign-up first.
                val error = status as RegistrationResult.RegistrationError
                registrationLogFlow.log(RegistrationStatusEvent.RegistrationError(error.code))
                // 101 is only logged, with no dialog; 106 shows the server's reason; 139 offers
                // login; 165 shows the invalid-password dialog whose button returns to welcome;
                // any other code shows the generic error.
                when (error.code) {
                    101 -> {
                        pingerLogger.logSevere("101 code returned by the server!")
                    }
                    106 -> registerWithEmailViewModel.onRegistrationFailed(error.reason)
                    139 -> {
                        dialogHelper.createAlertDialog()
                            .setMessageResource(R.string.error_email_already_taken)
                            .setCancelable(false)
                            .setTag("tag_error_account_email_unavailable")
                            .showIn(childFragmentManager)
                    }
                    165 -> {
                        dialogHelper.createAlertDialog()
                            .setMessageResource(R.string.invalid_password)
                            .setCancelable(false)
                            .setTag("tag_error_invalid_number")
                            .showIn(childFragmentManager)
                    }
                    else -> registerWithEmailViewModel.onRegistrationFailed(getString(R.string.generic_error))
                }
            }
        }
    }

    /**
     * Records whether a number was assigned, for example true after message 2095 and false when
     * the unavailable-number dialog is dismissed. It then starts and completes registration in the
     * view model with the live field text and closes the registration log flow as completed.
     */
    private fun refreshReservedNumberState(retry: Boolean) {
        registrationRetry = retry
        val password = etPassword.editText.text.toString()
        val email = etEmail.editText.text.toString()

        registerWithEmailViewModel.onRegistrationStarted()
        registerWithEmailViewModel.onRegistrationCompleted(email, password)
        registrationLogFlow.log(RegistrationStatusEvent.RegistrationCreated)
        registrationLogFlow.transitionTo(LogEventFlow.LogFlowState.COMPLETED)
    }

    /**
     * A null event covers soft-keyboard actions; a hardware key counts only on key-down.
     */
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        var valueReturned = false

        when {
            ((event == null || event.action == KeyEvent.ACTION_DOWN) && v.imeOptions == EditorInfo.IME_ACTION_DONE) -> {
                // Done submits only while the password rules pass, but the action is consumed
                // either way so the keyboard does not act on it.
                if (passwordRulesViewModel.currentState.isValid()) {
                    tvCreateAccount.performClick()
                }
                valueReturned = true
            }
            // Next is consumed only on the email field, where it hides the keyboard and moves
            // focus to the gender group; other fields keep the default Next behaviour.
            v.imeOptions == EditorInfo.IME_ACTION_NEXT -> {
                when (v) {
                    etEmail.editText -> {
                        keyboardUtils.hide(activity)
                        valueReturned = true
                        rgGender.requestFocus()
                    }
                }
            }
        }

        return valueReturned
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        // Focus events come from the inner EditText, so its parent, the FormValidationEditText
        // with id et_password, identifies the password field.
        if ((v.parent as View).id == R.id.et_password) {
            passwordRulesViewModel.sendIntent(PasswordIntent.FocusIntent.FocusChangedIntent(hasFocus))
            // When focus leaves a non-empty password with no error showing and the rules fail, the
            // invalid-password message is shown.
            if(!hasFocus && etPassword.editText.length() > 0 && etPassword.tvErrorMessage.text.isEmpty()) {
                if(passwordRulesViewModel.currentState.isValid().not()) {
                    etPassword.setErrorTextWithoutUnderLine(getString(R.string.error_invalid_password))
                }
            }
        }
        // Each text field picks its IME action when it gains focus: Done once password and email
        // are filled, otherwise Next, and onEditorAction then submits or moves on.
        if (v is TextView && hasFocus) {
            v.imeOptions = if (areAllFieldsFilled()) {
                EditorInfo.IME_ACTION_DONE
            } else {
                EditorInfo.IME_ACTION_NEXT
            }
        }
    }

    /**
     * Returns false so the touch still reaches the view's normal handling.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        var skip = false
        focusableViews.forEach {
            if (v == it) {
                skip = true
            }
        }

        if (!skip) {
            keyboardUtils.hide(activity)
        }

        return false
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Shared by the password and email fields; the first change logs CreateAccount_Started
        // once.
        if (!hasStartedCreateAccount) {
            analytics.event("CreateAccount_Started").into(Firebase).logOnce()
            hasStartedCreateAccount = true
        }
        tvCreateAccount.isEnabled = isSubmitEnabled()
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun afterTextChanged(s: Editable) {
        // Compares by identity with the password's Editable, so email edits never set the flag.
        if (!passwordEdited && s === etPassword.editText.editableText) {
            passwordEdited = true
        }
    }

    private fun validateInput() : Boolean {
        var error: String? = null
        clearErrors()
        when {
            !errorMessageSetter.validatePasswordField(etPassword) -> {
                error = "Invalid Password"
                clearPasswordField()
            }
            etEmail.editText.text.toString() == etPassword.editText.text.toString() -> {
                error = "Invalid Password"
                etPassword.setErrorText(getString(R.string.error_password_same_as_username))
                etPassword.setErrorTextViewVisibility(true)
                clearPasswordField()

            }
            !errorMessageSetter.validateEmailField(etEmail) -> {
                error = "Invalid Email"
                focusAndShowKeyboard(etEmail.editText)
            }
            !etEmail.editTextContent.isNullOrEmpty() && !etConfirmEmail.editTextContent.isNullOrEmpty()
                    && etConfirmEmail.editTextContent != etEmail.editTextContent -> {
                error = "Invalid Confirm Email"
                etConfirmEmail.setErrorText(getString(R.string.error_confirm_email_unmatch))
                etConfirmEmail.setErrorTextViewVisibility(true)
            }
            etEmail.editTextContent.isNullOrEmpty() && !etConfirmEmail.editTextContent.isNullOrEmpty() -> {
                etConfirmEmail.setErrorTextViewVisibility(false)
            }
            etConfirmEmail.editTextContent == etEmail.editTextContent -> {
                etConfirmEmail.setErrorTextViewVisibility(false)
            }
        }

        // A failed check is also sent to analytics with its label, such as "Invalid Email".
        if (!error.isNullOrBlank()) {
            analytics.event("Confirm Account Error").into(AnalyticsProviderId)
                .param("Confirm Account Error", error).log()
        }
        return error.isNullOrBlank()
    }

    private fun clearErrors() {
        etPassword.setErrorTextViewVisibility(false)
        etEmail.setErrorTextViewVisibility(false)
        etConfirmEmail.setErrorTextViewVisibility(false)
    }

    /**
     * Empties the password and puts focus and the keyboard back on it.
     */
    private fun clearPasswordField() {
        etPassword.editTextContent = ""
        focusAndShowKeyboard(etPassword.editText)
    }

    private fun focusAndShowKeyboard(text: EditText) {
        text.requestFocus()
        // Places the cursor after the existing text.
        text.setSelection(text.text.length)
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // toggleSoftInput switches the keyboard's current visibility rather than only showing it.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY)
    }

    /**
     * Request code 1 matches onActivityResult, where an OK result restarts registration. If the
     * resolution intent cannot be sent, the failure is logged and the flow completes as it does
     * after a failed credential save.
     */
    internal fun startSmartLockResolution(resolvableApiException: ResolvableApiException) {
        try {
            activity?.also {
                resolvableApiException.startResolutionForResult(
                    it,
                    1
                )
            }
        } catch (e: IntentSender.SendIntentException) {
            Logger.error("Failed to send resolution: %s", e.message)
            handleRegistrationFlowCompleted(
                retry = registrationRetry,
                email = etEmail.editTextContent
            )
        }
    }

    private fun registerReservedNumberIfNeeded() {
        // Without a reserved number the flow completes now, with no number; a reserved one is
        // posted, and its answer (2095) completes the flow.
        if (registerReservedNumber.registerReservedNumber() is Choice.Primary) {
            refreshReservedNumberState(false)
        }
    }

    /**
     * Each edit sends the full password to the rules view model. A space shows the no-spaces
     * error; any other edit clears the error label, including the same-as-username or
     * invalid-password messages.
     */
    private inner class PasswordTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            passwordRulesViewModel.sendIntent(PasswordIntent.PasswordEditIntent.PasswordChangedIntent(s.toString()))
            if (etPassword.editTextContent?.contains(" ") == true) {
                etPassword.setErrorTextWithoutUnderLine(getString(R.string.error_password_no_spaces_allowed))
            } else
                etPassword.clearErrorMessage()
        }

        override fun afterTextChanged(s: Editable) {}
    }


    private inner class EmailTextWatcher : TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            tvCreateAccount.isEnabled = isSubmitEnabled()
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun afterTextChanged(s: Editable) {

            val emailContent = etEmail.editTextContent.orEmpty()
            val confirmEmailContent = etConfirmEmail.editTextContent.orEmpty()

            when {
                emailContent.isBlank() && confirmEmailContent.isBlank() -> {
                    // Do nothing
                }
                emailContent.isNotBlank() && confirmEmailContent.isBlank() -> {
                    // Do nothing
                }
                emailContent.isNotBlank() && confirmEmailContent.isNotBlank() && emailContent.startsWith(confirmEmailContent) -> {
                    // waiting for complete input
                }
                else -> {
                    etConfirmEmail.setErrorTextWithoutUnderLine(getString(R.string.error_confirm_email_unmatch))
                    // Returns so the clear below does not remove the error just set.
                    return
                }
            }

            etConfirmEmail.clearErrorMessage()

        }
    }

    /**
     * Only request code 1 with RESULT_OK, the Smart Lock resolution, restarts registration; other
     * results are ignored here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            startRegistration()
        }
    }

    fun handleMessage(msg: Message): Boolean {
        // Message 2095 with arg1 -6 is treated as a failed number assignment, and arg2 picks the
        // dialog. Code 121 shows the server text and, on its button, refreshes the number; code
        // 122 ends the flow with no number once dismissed.
        if (msg.what == 2095 && msg.arg1 == -6) {
            when (msg.arg2) {
                121 -> {
                    dialogHelper.createAlertDialog()
                        .setMessage(msg.obj.toString())
                        .setTag("tag_number_is_already_set")
                        .showIn(childFragmentManager)
                }
                122 -> {
                    dialogHelper.createAlertDialog()
                        .setMessageResource(R.string.assigned_number_unavailable)
                        .setTag("tag_number_is_unavailable_error")
                        .showIn(childFragmentManager)
                }
                else -> runSafely { showErrorDialog(msg) }
            }
        }

        // Every message is forwarded to the host after the handling above, and the result is false
        // when no host is attached.
        return callback?.handleMessage(msg) ?: false
    }

    private fun showErrorDialog(msg: Message) {
        // Uses the message object's text when present, otherwise the generic error string.
        val errorMessage = msg.obj?.toString() ?: getString(CommonR.string.error_generic)
        dialogHelper.createAlertDialog()
            .setMessage(errorMessage)
            .showIn(childFragmentManager)
    }

    fun handleNumberMessage(msg: Message) : Boolean {
        // 4031 reports an expired reserved number and shows a dialog whose button returns to
        // welcome; 4032 refreshes the countdown. The method returns false for every code.
        when (msg.what) {
            // 2095 here means the number was assigned, so the flow completes with retry true.
            2095 -> {
                refreshReservedNumberState(true)

                analytics.event("CreateAccount_Finished").into(Firebase)
                    .logOnce()
            }
            4031 -> {
                dialogHelper.createAlertDialog()
                    .setMessageResource(R.string.assign_number_expired)
                    .setTag("number_expired_error")
                    .showIn(childFragmentManager)
            }
            4032 -> updateTimeCounter()
        }

        return false
    }
}
