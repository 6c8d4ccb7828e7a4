/*
 * Hosts the welcome screen where a user picks Google sign-in, email login or phone-number
 * registration, and routes each choice either to another activity or, as an event, to
 * WelcomeViewModel. onCreate builds the Google sign-in client, may show a must-log-in dialog, sets
 * the Compose content with its callbacks, and registers the launcher that returns Google results
 * to the view model. The activity owns the Android-bound pieces (launcher, sign-in client,
 * intents), and the view model only receives results and clients as events. Email login and home
 * navigation finish this activity; registration does not.
 */
package com.galvidex.textfree.call.welcome.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import registration.AssignNumberMode
import app.auth.CredentialProvider
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.galvidex.base.component.LogEventFlow
import com.galvidex.base.component.PingerBaseActivity
import com.galvidex.base.ui.dialog.DialogHelper
import com.galvidex.base.ui.theme.BaseTheme
import com.galvidex.base.util.OperationResult
import com.galvidex.base.viewmodel.ViewModelFactory
import com.galvidex.common.controller.ActivityTarget
import com.galvidex.textfree.call.navigation.RegistrationIntentProvider
import com.galvidex.textfree.call.onboarding.RegistrationLogFlow
import com.galvidex.textfree.call.onboarding.RegistrationStartEvent
import com.galvidex.textfree.call.util.helpers.NavigationHelper
import com.galvidex.textfree.call.welcome.domain.usecase.SSOLogin
import com.galvidex.textfree.call.welcome.view.composables.WelcomeScreen
import com.galvidex.textfree.call.welcome.viewmodel.WelcomeDialogEvent
import com.galvidex.textfree.call.welcome.viewmodel.WelcomeViewModel
import login.LoginIntentFactory
import navigation.HomeScreenNavigator
import navigation.BooleanCallback
import registration.ReCaptchaClientProvider
import app.resources.StringIds
import app.ui.ext.resolveString
import javax.inject.Inject

class TFWelcomeActivity : PingerBaseActivity() {
    @Inject
    lateinit var dialogHelper: DialogHelper

    @Inject
    lateinit var supportNavigation: BooleanCallback

    @Inject
    lateinit var navigationHelper: NavigationHelper

    @Inject
    lateinit var reCaptchaClientProvider: ReCaptchaClientProvider

    @Inject
    lateinit var ssoLogin: SSOLogin

    @Inject
    lateinit var loginIntentFactory: LoginIntentFactory

    @Inject
    lateinit var mainNavigation: HomeScreenNavigator

    @Inject
    lateinit var registrationIntentProvider: RegistrationIntentProvider

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var registrationLogFlow: RegistrationLogFlow

    /**
     * Created lazily through the injected factory, so viewModelFactory is read only when viewModel
     * is first touched, in onStart or a screen callback, not at construction.
     */
    private val viewModel by viewModels<WelcomeViewModel> { viewModelFactory }

    /**
     * Assigned at the start of onCreate; calling launchGoogleSignIn before that would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var googleSignInClient: GoogleSignInClient
    /**
     * Must be registered in onCreate, because registerForActivityResult throws once the activity
     * has reached STARTED.
     */
    private lateinit var googleSignInLauncher: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Requesting an ID token for the server client ID from resources makes the returned
        // account carry a token issued for that client; requestEmail adds the user's email to it.
        googleSignInClient = GoogleSignIn.getClient(
            this,
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(StringIds.google_sso_server_client_id))
                .requestEmail()
                .build(),
        )

        with(intent) {
            // Only the presence of the extra is checked, never its value; setCancelable(false)
            // stops back presses and outside taps from dismissing the dialog.
            if (hasExtra("show_must_be_logged")) {
                dialogHelper.createDialog()
                    .setMessage(getString(StringIds.must_login_message, getString(StringIds.app_name)))
                    .setTitleResource(StringIds.must_login_title)
                    .setCancelable(false)
                    .showIn(supportFragmentManager)
            }
        }

        // Each callback maps a screen action onto a private method here; navigateToNativeEmail
        // resolves titleRes to text before handing it to navigationHelper.
        setContent {
            BaseTheme {
                WelcomeScreen(
                    viewModel = viewModel,
                    supportNavigation = supportNavigation,
                    handleContinueWithGoogle = {
                        launchGoogleSignIn()
                    },
                    handleContinueWithEmail = {
                        startLoginActivity()
                    },
                    handleLegalTextClick = {
                        openLink(it)
                    },
                    launchRecaptcha = {
                        handleRecaptchaClient(it)
                    },
                    navigateToPhoneNumberRegistration = {
                        startRegistration(it)
                    },
                    navigateToNativeEmail = { emailTo, titleRes, text ->
                        navigationHelper.sendEmail(
                            this,
                            emailTo,
                            resolveString(titleRes),
                            text,
                        )
                    },
                    navigateToInbox = { startedFromLogin, loginStartTime, loginStartTimeCurrentMillis ->
                        navigateToMain(
                            startedFromLogin = startedFromLogin,
                            loginStartTime = loginStartTime,
                            loginStartTimeCurrentMillis = loginStartTimeCurrentMillis,
                        )
                    },
                )
            }
        }

        // The Compose callbacks refer to googleSignInLauncher before this assignment, which works
        // because they only run on user actions after onCreate has returned.
        googleSignInLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                onGoogleSignInResult(result)
                // Access is revoked after every sign-in attempt, whatever its result.
                googleSignInClient.revokeAccess()
            }
    }

    override fun onStart() {
        super.onStart()

        // Sent on every onStart, so this analytics event fires again each time the activity comes
        // back to the foreground, not once per creation.
        viewModel.sendIntent(WelcomeDialogEvent.WelcomeScreenAnalytics)
    }

    override fun onKeyDown(
        keyCode: Int,
        event: KeyEvent?,
    ): Boolean {
        // Returning true marks the search key as handled so the default search behaviour never
        // runs; every other key goes to super.
        return when (keyCode) {
            KeyEvent.KEYCODE_SEARCH -> {
                // to just consume the event
                true
            }

            else -> super.onKeyDown(keyCode, event)
        }
    }

    private fun onGoogleSignInResult(result: ActivityResult?) {
        // A null result sends no event. RESULT_OK wraps the Task from getSignedInAccountFromIntent
        // in Success, so the view model still has to read the account or its exception from that
        // task. Any other code, such as RESULT_CANCELED when the user backs out, sends a Failure
        // that carries no details.
        result?.let { activityResult ->
            when (activityResult.resultCode) {
                Activity.RESULT_OK -> {
                    viewModel.sendIntent(
                        WelcomeDialogEvent.GoogleSignInInfoReceived(
                            signInInfo = OperationResult.Success(
                                GoogleSignIn.getSignedInAccountFromIntent(
                                    activityResult.data,
                                ),
                            ),
                        ),
                    )
                }

                else -> {
                    viewModel.sendIntent(
                        WelcomeDialogEvent.GoogleSignInInfoReceived(
                            signInInfo = OperationResult.Failure(),
                        ),
                    )
                }
            }
        }
    }

    /**
     * Creates a new client on every call. The callback's CredentialProvider goes in as
     * identityProvider and the created client as recaptchaClient.
     */
    private fun handleRecaptchaClient(identityProvider: CredentialProvider) {
        val recaptchaClient = reCaptchaClientProvider.provideClient(this)
        viewModel.sendIntent(
            WelcomeDialogEvent.RecaptchaClientReceived(
                identityProvider = identityProvider,
                recaptchaClient = recaptchaClient,
            ),
        )
    }

    private fun openLink(url: String) {
        navigationHelper.openLinkInWebView(this, url, null)
    }

    private fun startLoginActivity() {
        // The intent is marked with the LOGIN target before it starts; finish afterwards removes
        // the welcome screen, so back from login does not return here.
        val intent = loginIntentFactory.create()
        ActivityTarget.LOGIN.infest(intent)
        startActivity(intent)
        finish()
    }

    private fun launchGoogleSignIn() {
        // The intent comes from the client configured in onCreate, so its result goes to the
        // launcher callback and then to onGoogleSignInResult.
        googleSignInLauncher.launch(googleSignInClient.signInIntent)
    }

    private fun startRegistration(assignMode: AssignNumberMode) {
        // The flow is set to ACTIVE before the start event is logged, and both happen each time,
        // just before the registration activity opens; this activity is not finished here.
        registrationLogFlow.transitionTo(LogEventFlow.LogFlowState.ACTIVE)
        registrationLogFlow.log(RegistrationStartEvent.RegistrationStartGoogle)
        startActivity(registrationIntentProvider.createRegistrationIntent(this, assignMode))
    }

    private fun navigateToMain(
        startedFromLogin: Boolean,
        loginStartTime: Long,
        loginStartTimeCurrentMillis: Long,
    ) {
        // The three login timing values pass through unchanged from the screen callback; finish
        // then removes the welcome screen after home navigation starts.
        mainNavigation.goToHomeScreen(
            this,
            HomeScreenNavigator.HomeScreenNavigationParams(
                startedFromLogin = startedFromLogin,
                loginStartTime = loginStartTime,
                loginStartTimeCurrentMillis = loginStartTimeCurrentMillis,
            ),
        )
        finish()
    }
}
