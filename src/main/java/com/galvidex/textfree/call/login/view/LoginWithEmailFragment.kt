/*
 * onViewCreated gets the view model, binds both fields and wires every view model event flow to a
 * consumer object built with this fragment. Those consumers react by calling the public methods
 * below. isLoginInProgress on the view model guards against a second submit. login sets it, and
 * continueToInboxActivity and handleUserAuthError clear it. The views and the view model are
 * lateinit and set only in onViewCreated, so no public method may run before it.
 */
package com.galvidex.textfree.call.login.view

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.resources.Layouts
import app.resources.ResourceIds
import app.resources.StringIds
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.common.api.ResolvableApiException
import com.galvidex.base.ui.dialog.DialogBuilder
import com.galvidex.base.ui.dialog.DialogHelper
import com.galvidex.base.util.ConsumableValue
import com.galvidex.base.viewmodel.ViewModelFactory
import com.galvidex.textfree.R
import com.galvidex.textfree.call.fragments.base.PingerFragment
import com.galvidex.textfree.call.login.presentation.LoginWithEmailViewModel
import com.galvidex.textfree.call.ui.FormValidationEditText
import com.galvidex.textfree.call.util.helpers.SessionHelper
import com.galvidex.utilities.keyboard.KeyboardUtils
import javax.inject.Inject
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import navigation.HomeScreenNavigator

/**
 * The email/username and password login screen hosted by [TextfreeLogin]. It sends the login
 * through [LoginWithEmailViewModel], offers the password manager first when asked to, and shows
 * the view model's outcomes (errors as dialogs, success as the inbox).
 */
class LoginWithEmailFragment : PingerFragment() {

    /**
     * Filled by injection before onViewCreated reads it. Reading it earlier throws
     * UninitializedPropertyAccessException, as for every lateinit field here.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var dialogHelper: DialogHelper

    @Inject
    lateinit var mainNavigation: HomeScreenNavigator

    @Inject
    lateinit var sessionHelper: SessionHelper

    @Inject
    lateinit var keyboardUtils: KeyboardUtils

    lateinit var loginWithEmailViewModel: LoginWithEmailViewModel

    private lateinit var etUsername: FormValidationEditText
    private lateinit var etPassword: FormValidationEditText

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(Layouts.login_with_email_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment, so the same view model, with its in-progress flag and loading
        // state, survives configuration changes.
        loginWithEmailViewModel = ViewModelProvider(this, viewModelFactory).get(LoginWithEmailViewModel::class.java)

        etUsername = view.findViewById(ResourceIds.et_username)
        etPassword = view.findViewById(ResourceIds.et_password)
        etPassword.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
        view.findViewById<View>(ResourceIds.tv_login).setOnClickListener { onLoginClicked() }

        // Observed with the view's lifecycle, so observation ends when the view is destroyed. A
        // null value counts as not loading and dismisses the dialog.
        loginWithEmailViewModel.loadingIndicatorState.observe(viewLifecycleOwner, ::showLoading)
        // Each consumer receives this fragment and calls back into its public methods.
        consumeEvents(loginWithEmailViewModel.credentialsRetrievedEvent, CredentialsLoginConsumer(this))
        consumeEvents(loginWithEmailViewModel.loginResolvableErrorEvent, PasswordManagerReadResultConsumer(this))
        consumeEvents(loginWithEmailViewModel.saveResolvableErrorEvent, PasswordManagerStoreResultConsumer(this))
        consumeEvents(loginWithEmailViewModel.credentialsSavedEvent, ContinueToInboxObserver(this))
        consumeEvents(loginWithEmailViewModel.genericErrorEvent, GenericErrorDialogConsumer(this))
        // Default errors use the same dialog consumer as generic errors.
        consumeEvents(loginWithEmailViewModel.defaultErrorEvent, GenericErrorDialogConsumer(this))
        consumeEvents(loginWithEmailViewModel.switchDeviceErrorEvent, UserAuthErrorObserver(this))
        consumeEvents(loginWithEmailViewModel.invalidCredentialsEvent, InvalidCredentialsObserver(this))
        consumeEvents(loginWithEmailViewModel.noAccountForEmailEvent, NoAccountForEmailObserver(this))
        consumeEvents(loginWithEmailViewModel.notAllowedLoginEvent, BlockedErrorDialogConsumer(this))
        consumeEvents(loginWithEmailViewModel.missingParamEvent, ProvideValidLoginDialogConsumer(this))
        consumeEvents(loginWithEmailViewModel.invalidCredentialsSpecialEvent, IncorrectCredentialsDialogConsumer(this))
        consumeEvents(loginWithEmailViewModel.userUpgradedFromTfEvent, UserUpgradedDialogConsumer(this))

        // The password manager is offered once, when the screen is first made.
        if (savedInstanceState == null && arguments?.getBoolean(KEY_SHOW_PASSWORD_MANAGER, true) != false) {
            // The check reaches this branch when there are no arguments or the flag is missing,
            // because getBoolean defaults to true. Only an explicit false, as from
            // newInstance(false), skips the manager. A restored screen also skips it.
            loginWithEmailViewModel.showLoadingIndicator()
            loginWithEmailViewModel.onLoginWithPasswordManager()
        } else {
            setUsernameFocusOrPrePopulate()
        }
    }

    /**
     * repeatOnLifecycle(STARTED) cancels collection when the view stops and starts it again on
     * start. Events emitted while stopped reach this collector only if the flow replays them.
     */
    private fun <T> consumeEvents(events: SharedFlow<ConsumableValue<T>>, consumer: (ConsumableValue<T>, T) -> Unit) {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                events.collect { event -> event.consume(consumer) }
            }
        }
    }

    private fun onLoginClicked() {
        val username = etUsername.editTextContent
        val password = etPassword.editTextContent
        // The username must be non-blank, but the password only non-empty. The username is then
        // trimmed and the password sent as typed, so "  bob " logs in as "bob".
        if (username.isNullOrBlank() || password.isNullOrEmpty()) {
            showProvideValidLoginDialog()
            return
        }
        login(username.trim(), password)
    }

    private fun login(username: String, password: String) {
        // A tap while a login is running is ignored without feedback.
        if (loginWithEmailViewModel.isLoginInProgress) {
            return
        }
        loginWithEmailViewModel.isLoginInProgress = true
        // The keyboard is hidden before the progress dialog appears.
        keyboardUtils.hideKeyboard(activity)
        loginWithEmailViewModel.showLoadingIndicator()
        loginWithEmailViewModel.performLogin(username, password)
    }

    private fun showLoading(isLoading: Boolean?) {
        if (isLoading == true) {
            // The tag lets the else branch find and dismiss this same dialog.
            dialogHelper.createDialog(DialogBuilder.DialogType.PROGRESS)
                .setMessageResource(StringIds.msg_logging_in)
                .setTag(TAG_LOGGING_IN)
                .showIn(childFragmentManager)
        } else {
            dialogHelper.dismissDialog(childFragmentManager, TAG_LOGGING_IN)
        }
    }

    private fun showErrorDialog(messageResId: Int) {
        dialogHelper.createAlertDialog()
            .setMessageResource(messageResId)
            .showIn(childFragmentManager)
    }

    /** Logs in with a credential picked in the password manager's own screen. */
    fun onCredentialRetrieved(credential: Credential) {
        // The password may be null.
        val password = credential.password
        etUsername.editTextContent = credential.id
        if (password.isNullOrEmpty()) {
            // Trace: the username field now holds credential.id, so if that id is non-empty, the
            // prefill check sees a filled field and focuses the username field.
            setUsernameFocusOrPrePopulate()
        } else {
            etPassword.editTextContent = password
            // credential.id is used untrimmed, unlike the typed username.
            login(credential.id, password)
        }
    }

    /** Fills in the last login name (then the password field takes focus), else focuses the login name. */
    fun setUsernameFocusOrPrePopulate() {
        val lastUsername = sessionHelper.getLastUsername()
        // Prefills only an empty field, so typed or restored text is kept.
        if (!lastUsername.isNullOrEmpty() && etUsername.editTextContent.isNullOrEmpty()) {
            etUsername.editTextContent = lastUsername
            etUsername.setSelectionEnd()
            etPassword.editText.requestFocus()
        } else {
            etUsername.editText.requestFocus()
        }
    }

    fun continueToInboxActivity() {
        // Without an activity it returns at once, leaving isLoginInProgress as it was.
        val activity = activity ?: return
        loginWithEmailViewModel.isLoginInProgress = false
        mainNavigation.goToHomeScreen(
            activity,
            HomeScreenNavigator.HomeScreenNavigationParams(finishAll = true, startedFromLogin = true)
        )
        // Finishing the login activity means Back from the home screen does not return here.
        activity.finish()
    }

    fun resolvePasswordManagerReadCredentialResult(exception: ResolvableApiException) {
        // The result goes to the activity with TextfreeLogin's request code, not to this fragment.
        // Without an activity nothing happens.
        activity?.let { exception.startResolutionForResult(it, TextfreeLogin.RC_CREDENTIALS_RETRIEVAL) }
    }

    fun resolvePasswordManagerStoreCredentialResult(exception: ResolvableApiException) {
        activity?.let { exception.startResolutionForResult(it, TextfreeLogin.RC_CREDENTIALS_SAVE) }
    }

    fun handleErrorInvalidCredentials() {
        // Shown inline on the password field, not as a dialog.
        etPassword.setErrorText(getString(StringIds.error_incorrect_username_password))
    }

    fun handleErrorNoAccountForEmail() {
        etUsername.setErrorText(getString(R.string.error_login_wrong_username))
    }

    /** Any failed login ends the attempt: the progress goes and a new attempt may start. */
    fun handleUserAuthError() {
        // The flag is cleared first, so a retry is allowed even while the dialog is being
        // dismissed.
        loginWithEmailViewModel.isLoginInProgress = false
        loginWithEmailViewModel.hideLoadingIndicator()
    }

    fun showErrorBlockedErrorDialog() {
        showErrorDialog(StringIds.blocked_account_infobar_message_without_expiration)
    }

    fun showGenericErrorDialog() {
        showErrorDialog(StringIds.generic_error)
    }

    fun showIncorrectUsernamePasswordErrorDialog() {
        showErrorDialog(StringIds.error_incorrect_username_password)
    }

    fun showProvideValidLoginDialog() {
        showErrorDialog(StringIds.provide_a_valid_login)
    }

    fun showUserUpgradedFromTFDialog() {
        showErrorDialog(StringIds.error_user_upgraded_from_tf)
    }

    companion object {
        private const val KEY_SHOW_PASSWORD_MANAGER = "show_password_manager"
        private const val TAG_LOGGING_IN = "tag_logging_in"

        /**
         * The flag is kept in arguments, so it survives recreation, and onViewCreated reads it.
         */
        fun newInstance(showPasswordManager: Boolean): LoginWithEmailFragment =
            LoginWithEmailFragment().apply {
                arguments = Bundle().apply { putBoolean(KEY_SHOW_PASSWORD_MANAGER, showPasswordManager) }
            }
    }
}
