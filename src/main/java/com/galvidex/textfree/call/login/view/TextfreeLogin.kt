/*
 * Login screen activity that hosts the email login fragment and routes platform callbacks to it.
 * onCreate records logout analytics, clears the logout-in-progress preference and adds the
 * fragment, passing it the password-manager flag from the intent. Results of the credential read
 * and save requests come back through onActivityResult, which hands them to the topmost fragment
 * when that fragment is a LoginWithEmailFragment. A lifecycle observer keeps a back handler
 * registered between start and stop, and that handler returns to the welcome activity. The
 * activity also answers the contact-us dialog callbacks by copying the message text.
 */
package com.galvidex.textfree.call.login.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.resources.Layouts
import app.resources.ResourceIds
import app.resources.StringIds
import com.google.android.gms.auth.api.credentials.Credential
import com.galvidex.textfree.call.activities.base.TFActivity
import com.galvidex.textfree.call.analytics.AnalyticsProviderId
import com.galvidex.textfree.call.dialogs.ContactUsDialogFragment
import com.galvidex.textfree.call.util.helpers.TextConverter
import com.galvidex.textfree.call.util.support.SecretMenuHandler
import com.galvidex.textfree.call.welcome.view.TFWelcomeActivity
import com.galvidex.utilities.keyboard.KeyboardUtils
import com.galvidex.utilities.navigation.NativeEmailNavigator
import javax.inject.Inject
import logging.logd
import logging.logW

class TextfreeLogin:
    TFActivity(),
    ContactUsDialogFragment.ContactUsDialogCallbacks {

    /**
     * Injected dependencies are lateinit, so they are only usable once injection has run.
     */
    @Inject
    lateinit var secretMenuHandler: SecretMenuHandler

    @Inject
    lateinit var keyboardUtils: KeyboardUtils

    @Inject
    lateinit var textConverter: TextConverter

    @Inject
    lateinit var nativeEmailNavigator: NativeEmailNavigator

    override fun configureActionBar() {
        super.configureActionBar()

        // Replaces whatever title the base class set.
        toolbar.title = getString(StringIds.login_title)
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            RC_CREDENTIALS_RETRIEVAL -> {
                // The most recently added fragment is used, and the safe casts below skip it when
                // it is not the login fragment.
                val fragment = supportFragmentManager.fragments[supportFragmentManager.fragments.size - 1]
                if (resultCode == Activity.RESULT_OK) {
                    // A cancelled or empty result leaves credential null, and then nothing is
                    // forwarded.
                    val credential: Credential? = data?.getParcelableExtra(Credential.EXTRA_KEY)
                    if (credential != null) {
                        (fragment as? LoginWithEmailFragment)?.onCredentialRetrieved(credential)
                    }
                } else {
                    (fragment as? LoginWithEmailFragment)?.setUsernameFocusOrPrePopulate()
                    logW("Credential Read: NOT OK. Credential Read Failed")
                }
            }

            // The outcome of the save request is only logged.
            RC_CREDENTIALS_SAVE -> {
                if (resultCode == Activity.RESULT_OK) {
                    logd("[SmartLock] Login: Old user Credentials saved in SmartLock")
                } else {
                    logd("[SmartLock] Login: Old user Credentials canceled to be saved in SmartLock")
                }
                // The login continues to the inbox whether the save succeeded or was cancelled.
                val fragment = supportFragmentManager.fragments[supportFragmentManager.fragments.size - 1]
                (fragment as? LoginWithEmailFragment)?.continueToInboxActivity()
            }

            else -> {
                // Intentionally empty
            }
        }
    }

    /**
     * Left empty, so this activity does nothing when a phone number expires.
     */
    override fun handleExpiredPhoneNumber() { /* Intentionally empty. */ }

    /**
     * Left empty, because this screen is where a logged-out user ends up.
     */
    override fun ensureLoggedInAndNavigateIfNot() { /* Intentionally empty. */ }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Success is logged only on first creation, so a configuration change cannot log the same
        // logout twice.
        if (savedInstanceState == null && intent.getBooleanExtra(INTENT_LOGOUT_FLAG, false)) {
            trackLogout()
        } else if (persistentApplicationPreferences.isLogoutInProgress) {
            analytics.event("Logout")
                .into(AnalyticsProviderId)
                .param("Logout", "Failure")
                .log()
        }
        // Cleared on every create so that a failure is reported at most once.
        persistentApplicationPreferences.setLogoutInProgress(false)
        setContentView(Layouts.login)
        secretMenuHandler.attachTouchListener(toolbar)

        // When the extra is absent, the password-manager login is offered.
        val showPasswordManager = intent.getBooleanExtra(INTENT_PASSWORD_MANAGER_LOGIN_FLAG, true)
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) with(supportFragmentManager.beginTransaction()) {
            replace(
                ResourceIds.login_fragment,
                LoginWithEmailFragment.newInstance(showPasswordManager),
                "login_fragment"
            )
            commit()
        }

        // Keeps the soft keyboard open for typing credentials.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        setupBackPressHandling()
    }

    private fun setupBackPressHandling() {
        // Back always leads to the welcome screen and finishes this activity, so it does not stay
        // on the back stack.
        val onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val i = Intent(this@TextfreeLogin, TFWelcomeActivity::class.java)
                startActivity(i)
                finish()
            }
        }

        // The callback is added on ON_START and removed on ON_STOP, so back is only intercepted
        // while the activity is visible and repeated starts do not register it twice.
        this.lifecycle.addObserver(
            object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    handleLifecycleEvent(
                        this@TextfreeLogin,
                        onBackPressedCallback,
                        source,
                        event,
                    )
                }
            },
        )
    }

    private fun handleLifecycleEvent(
        activity: TextfreeLogin,
        onBackPressedCallback: OnBackPressedCallback,
        source: LifecycleOwner,
        event: Lifecycle.Event,
    ) {
        if (event == Lifecycle.Event.ON_START) {
            activity.onBackPressedDispatcher.addCallback(
                activity,
                onBackPressedCallback,
            )
        }
        if (event == Lifecycle.Event.ON_STOP) {
            onBackPressedCallback.remove()
        }
    }

    override fun onKeyDown(
        keyCode: Int,
        event: KeyEvent?,
    ): Boolean = if (keyCode == KeyEvent.KEYCODE_SEARCH) { // Consume the search key
        // Returning true consumes the search key.
        true
    } else {
        super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        // The keyboard is hidden before pausing so it does not linger over the next screen.
        keyboardUtils.hideKeyboard(this)
        super.onPause()
    }

    override fun onCopyEmailClicked(message: String) {
        textConverter.copyText(textToCopy = message)
        // Copying is confirmed with a short toast.
        Toast.makeText(this, getString(StringIds.copied), Toast.LENGTH_SHORT).show()
    }

    override fun onSendEmailClicked(message: String) {
        // The message is copied first so the user can paste it into the email that opens.
        textConverter.copyText(textToCopy = message)
        nativeEmailNavigator.sendDefaultEmail(this)
    }

    override fun onCloseClicked() {
        // Intentionally empty
    }

    private fun trackLogout() {
        analytics.event("Logout")
            .into(AnalyticsProviderId)
            .param("Logout", "Success")
            .log()
    }

    companion object {
        /**
         * Intent extra keys and request codes; the codes 0 and 1 are matched in onActivityResult.
         */
        const val INTENT_LOGOUT_FLAG = "from_logout"
        const val INTENT_PASSWORD_MANAGER_LOGIN_FLAG = "show_password_manager_login"
        const val RC_CREDENTIALS_RETRIEVAL = 0
        const val RC_CREDENTIALS_SAVE = 1
    }
}
