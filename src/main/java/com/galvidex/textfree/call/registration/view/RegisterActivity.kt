/*
 * Hosts the registration screen and routes error messages, success messages and dialog clicks to
 * the RegisterWithEmailFragment in the create-account container. When that fragment is missing,
 * most routes fall back to the base activity. The activity listens on request service id 2095
 * between onCreate and onDestroy. It also excludes its view tree from autofill, swallows the
 * search key, and relays the password manager's save result to fragments as a fragment result.
 */
package com.galvidex.textfree.call.registration.view

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.KeyEvent
import android.view.View
import android.view.autofill.AutofillManager
import app.resources.Layouts
import app.resources.ResourceIds
import app.resources.StringIds
import com.galvidex.common.messaging.RequestService
import com.galvidex.textfree.call.activities.base.TFActivity
import com.galvidex.utilities.keyboard.KeyboardUtils
import javax.inject.Inject
import logging.Logger2

/**
 * An activity that displays the registration screen.
 *
 */
class RegisterActivity : TFActivity(), RegisterWithEmailFragment.RegisterCallback {

    @Inject
    lateinit var keyboardUtils: KeyboardUtils

    @Inject
    lateinit var requestService: RequestService

    /**
     * Returns the layout for this activity.
     *
     * @return the layout ID
     */
    private val layoutId: Int
        get() = Layouts.register_activity

    /**
     * The fragment gets the error message first, and its Boolean is returned as is, even when
     * false. Only a missing fragment, or one of another type, falls back to the base handler.
     */
    override fun onErrorMessage(message: Message): Boolean {
        val fragment =
            supportFragmentManager.findFragmentById(ResourceIds.create_account_fragment) as? RegisterWithEmailFragment
        return fragment?.handleMessage(message) ?: super.onErrorMessage(message)
    }

    /**
     * Returning true reports the key as consumed, so the base handler never runs for it.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // 84 is the search key, which is swallowed here
        return if (keyCode == 84) true else super.onKeyDown(keyCode, event)
    }

    /**
     * While connected, the button reads "try again"; when offline, the base class chooses the
     * text.
     */
    override fun getNetworkErrorButtonText(): CharSequence {
        return if (networkUtils.isNetworkConnected()) {
            this.getString(StringIds.button_try_again)
        } else {
            super.getNetworkErrorButtonText()
        }
    }

    /**
     * Success messages go only to the fragment. With no fragment they are reported unhandled
     * (false) and never reach the base class.
     */
    override fun onSuccessMessage(message: Message): Boolean {
        val fragment =
            supportFragmentManager.findFragmentById(ResourceIds.create_account_fragment) as? RegisterWithEmailFragment
        return fragment?.handleNumberMessage(message) ?: false
    }

    /**
     * Calls TFActivity's error handling directly, bypassing this class's onErrorMessage override,
     * which would route the message back to the fragment.
     */
    override fun handleMessage(message: Message): Boolean {
        return super<TFActivity>.onErrorMessage(message)
    }

    /**
     * Delegates to the base class's sendEmptyMessage with the same code and delay.
     */
    override fun sendMessageDelayed(what: Int, delay: Long) {
        sendEmptyMessage(what, delay)
    }

    /**
     * Progress is hidden by dismissing the base class's network error display.
     */
    override fun hideProgress() {
        dismissNetworkError()
    }

    override fun ensureLoggedInAndNavigateIfNot() {
        // Intentionally does nothing.
    }

    /**
     * Configures the action bar for this activity.
     * This method sets the title of the action bar to the create account string.
     */
    override fun configureActionBar() {
        super.configureActionBar()
        supportActionBar?.let {
            it.title = this.getString(StringIds.create_account)
        }
    }

    /**
     * This method is called when the user taps the "Home" button on the action bar.
     */
    override fun homeButtonPressed() {
        // Base handling runs first, then the soft keyboard is hidden.
        super.homeButtonPressed()
        keyboardUtils.hideKeyboard(this)
    }

    /**
     * Dialog clicks go to the fragment when it is present, otherwise to the base class. Unlike
     * onErrorMessage, no return value decides the fallback.
     */
    override fun onDialogButtonClick(
        aDialogButton: Int,
        dialogFragment: androidx.fragment.app.DialogFragment
    ) {
        val fragment =
            supportFragmentManager.findFragmentById(ResourceIds.create_account_fragment) as? RegisterWithEmailFragment
        if (fragment != null) {
            fragment.onDialogButtonClick(aDialogButton, dialogFragment)
        } else {
            super.onDialogButtonClick(aDialogButton, dialogFragment)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        // onDestroy unregisters the same id before calling super.onDestroy, so this listener does
        // not outlive the activity.
        requestService.registerListener(2095, this)

        // The lookup may return null, so commit is called only when the service exists; it ends
        // any pending autofill context before the screen is excluded.
        val autofillManager: AutofillManager? =
            applicationContext.getSystemService(AutofillManager::class.java)
        autofillManager?.commit()
        // Excludes the root view and all of its descendants from autofill.
        window.decorView.setImportantForAutofill(
            View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
        )
    }

    override fun onDestroy() {
        requestService.unregisterListener(2095, this)
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result of the password manager's save request
        if (requestCode == 1) {
            // Success and cancellation differ only in the log line. Either way an empty bundle is
            // posted under the result key, so a listening fragment learns that the request ended
            // but not its outcome.
            if (resultCode == RESULT_OK) {
                Logger2.log("[PasswordManager] Credentials saved onActivityResult")
            } else {
                Logger2.log("[PasswordManager] Register: Canceled by user onActivityResult")
            }
            supportFragmentManager.setFragmentResult(
                "password_manager_result_key",
                Bundle()
            )
        }
    }

    companion object
}
