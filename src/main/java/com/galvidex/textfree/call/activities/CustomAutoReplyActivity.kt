/*
 * Hosts a custom-reply editing screen: it places a fragment from the injected provider, answers
 * that fragment's callbacks for title, progress, save-button state and text mode, and handles
 * request results arriving through RequestService. Listeners for what values 2186 and 2214 are
 * registered in initListeners. A 2186 success closes the screen with RESULT_OK, and a 2214 success
 * hands the returned media id to the fragment. The save menu item, captured when the options menu
 * is built, decides whether back press prompts or leaves. The view model also emits DialogState
 * commands, which dispatchCommand turns into finishing, alerts, a network error dialog or loading
 * changes.
 */
package com.galvidex.textfree.call.activities

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.Menu
import android.view.MenuItem
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.fragments.CustomReplyFragmentProvider
import app.resources.Layouts
import app.resources.Menus
import app.resources.ResourceIds
import app.resources.StringIds
import app.ui.ext.resolveString
import ui.dialogstate.DialogState
import ui.dialogs.NetworkErrorDialog
import com.galvidex.base.media.helpers.ImageHelper
import com.galvidex.base.ui.dialog.DialogBuilder
import com.galvidex.common.app.startup.AppForegroundHandler
import com.galvidex.common.app.startup.ForegroundHandlerRegistry
import com.galvidex.common.messaging.MessageHelper
import com.galvidex.common.messaging.RequestService
import com.galvidex.textfree.call.activities.base.TFActivity
import com.galvidex.textfree.call.fragments.CustomReplyFragment
import com.galvidex.textfree.call.fragments.viewmodels.AutoReplyViewModel
import media.upload.MediaUploadRequest
import javax.inject.Inject

class CustomAutoReplyActivity :
    TFActivity(),
    CustomReplyFragment.Callbacks,
    ForegroundHandlerRegistry {

    /**
     * Read from the launch intent and passed to the fragment in onViewReady; stays null when the
     * extra is absent.
     */
    private var customReplyId: String? = null
    /**
     * Returned to the fragment through isTextMode; false unless the launch intent sets it.
     */
    private var isTextAutoReply: Boolean = false
    /**
     * Passed to saveLabel on every save path; readExtras sets it to -1 when the position extra is
     * missing.
     */
    private var position = -1
    /**
     * Assigned in onCreateOptionsMenu; until then setSaveEnabled does nothing and back press
     * treats save as disabled.
     */
    private var saveMenuItem: MenuItem? = null

    /**
     * Set in onCreate from the provider, so any callback touching it must come after onCreate.
     */
    private lateinit var replyFragment: CustomReplyFragment
    private lateinit var viewModel: AutoReplyViewModel

    @Inject
    lateinit var customReplyFragmentProvider: CustomReplyFragmentProvider

    @Inject
    lateinit var imageHelper: ImageHelper

    override fun initListeners() {
        super.initListeners()

        // Both ids are also matched in onErrorMessage and onSuccessMessage; other what values fall
        // through to the superclass.
        RequestService.getInstance().registerListener(2186, this)
        RequestService.getInstance().registerListener(2214, this)
    }

    override fun onErrorMessage(message: Message): Boolean {
        return when (message.what) {
            // A failed save and a failed upload show the same failed-save text.
            2186, 2214 -> {
                showSaveError(getString(StringIds.failed_save_reply), message)
                true
            }
            else -> super.onErrorMessage(message)
        }
    }

    private fun showSaveError(messageText: String, message: Message) {
        // The message is copied before the work is deferred into runSafely, so the dialog reads
        // its own instance.
        val msg = Message.obtain(message)
        runSafely { showErrorDialog(msg, messageText) }
    }

    private fun isNetworkAlertDialogVisible(): Boolean = supportFragmentManager.findFragmentByTag(NETWORK_ALERT_DIALOG_TAG) != null

    private fun showErrorDialog(message: Message, messageText: String) {
        setLoadingDialogVisible(false)
        // I/O errors get no alert here; only the loading dialog is hidden.
        if (!MessageHelper.isIOError(message)) {
            dialogHelper.createDialog(DialogBuilder.DialogType.ALERT)
                .setMessage(messageText)
                .showIn(supportFragmentManager)
        }
    }

    override fun onSuccessMessage(message: Message): Boolean {
        return when (message.what) {
            2186 -> {
                runSafely { onSaveSuccess() }
                true
            }

            2214 -> {
                // Only an UploadResult payload is acted on; any other obj is ignored, yet the
                // message still counts as handled.
                if (message.obj is MediaUploadRequest.UploadResult) {
                    val mediaId = (message.obj as MediaUploadRequest.UploadResult).mediaId.toString()
                    // Empty ids and the exact string "0" are dropped, so a result whose mediaId
                    // prints as 0 attaches nothing.
                    if (mediaId.isNotEmpty() && "0" != mediaId) {
                        runSafely { attachMedia(mediaId) }
                    }
                }

                true
            }

            else -> super.onSuccessMessage(message)
        }
    }

    private fun onSaveSuccess() {
        runSafely { finishWithSuccess() }
    }

    private fun finishWithSuccess() {
        setLoadingDialogVisible(false)
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun attachMedia(uuid: String) {
        replyFragment.attachMedia(uuid)
    }

    private fun readExtras(intent: Intent) {
        if (intent.hasExtra(EXTRA_CUSTOM_REPLY_ID)) {
            customReplyId = intent.getStringExtra(EXTRA_CUSTOM_REPLY_ID)
        }

        if (intent.hasExtra(IS_TEXT_AUTO_REPLY)) {
            isTextAutoReply = intent.getBooleanExtra(IS_TEXT_AUTO_REPLY, false)
        }

        // Unlike the two extras above, position is always reassigned, with -1 for a missing extra.
        position = intent.getIntExtra(EXTRA_CUSTOM_REPLY_POSITION, -1)
    }

    override fun registerForegroundHandler(handler: AppForegroundHandler) {
        handler.onForegroundActivity(this@CustomAutoReplyActivity)
    }

    override fun setProgressVisible(visible: Boolean, cancelable: Boolean) {
        setLoadingDialogVisible(visible, cancelable)
    }

    override fun isTextMode(): Boolean = isTextAutoReply

    override fun setTitleRes(titleRes: Int) {
        supportActionBar?.setTitle(titleRes)
    }

    override fun setSaveEnabled(enabled: Boolean) {
        saveMenuItem?.isEnabled = enabled
    }

    /**
     * Loading starts from this fragment callback rather than from onCreate; customReplyId is
     * passed as is, null included.
     */
    override fun onViewReady() {
        replyFragment.loadReply(customReplyId)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Every result is forwarded to the fragment after the superclass, whatever the request
        // code.
        replyFragment.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // With save enabled, back press opens a save-or-discard dialog whose tag
        // onDialogButtonClick checks; otherwise it leaves at once.
        if (saveMenuItem?.isEnabled == true) {
            dialogHelper.createDialog()
                .setMessageResource(StringIds.save_auto_reply_message)
                .setTitleResource(StringIds.save_auto_reply_title)
                .setPositiveButton(StringIds.capitalized_save)
                .setNegativeButton(StringIds.capitalize_discard)
                .setTag(SAVE_AUTO_REPLY_WARNING_DIALOG_TAG)
                .showIn(supportFragmentManager)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this, viewModelFactory)[AutoReplyViewModel::class.java]
        setContentView(Layouts.custom_reply_activity)
        readExtras(intent)

        replyFragment = customReplyFragmentProvider.get()

        // A new fragment replaces the container's content on every onCreate, including after
        // recreation.
        supportFragmentManager.beginTransaction().also {
            it.replace(ResourceIds.custom_reply_fragment, replyFragment)
            it.commit()
        }

        // Each DialogState the view model emits is handled by dispatchCommand.
        viewModel.handleCommands(this) { command ->
            dispatchCommand(command)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(Menus.menu_custom_reply, menu)
        // Treats the first item of menu_custom_reply as the save action.
        saveMenuItem = menu.getItem(0)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDialogButtonClick(buttonId: Int, dialogFragment: DialogFragment) {
        // Clicks from any other dialog are ignored; positive saves at the stored position, any
        // other button runs the default back behavior.
        if (SAVE_AUTO_REPLY_WARNING_DIALOG_TAG == dialogFragment.tag) {
            if (DialogInterface.BUTTON_POSITIVE == buttonId) {
                replyFragment.saveLabel(position)
            } else {
                super.onBackPressed()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == ResourceIds.save) {
            replyFragment.saveLabel(position)
        }

        // Save is handled here and the call still goes to the superclass, whose result is
        // returned.
        return super.onOptionsItemSelected(item)
    }

    private fun dispatchCommand(command: DialogState) {
        when (command) {
            is DialogState.NoDialog -> {
                setResult(Activity.RESULT_OK)
                finish()
            }

            is DialogState.ShowError -> {
                dialogHelper.createDialog(DialogBuilder.DialogType.ALERT)
                    .setMessage(resolveString(this, command.errorMessage))
                    .showIn(supportFragmentManager)
            }

            is DialogState.ShowIOError -> {
                setLoadingDialogVisible(false)
                // The tag lookup stops repeated I/O errors from stacking a second network dialog
                // while one is showing.
                if (!isNetworkAlertDialogVisible()) {
                    dialogHelper.show(
                        NetworkErrorDialog.create(
                            command.networkErrorDialogInformation,
                            Activity.RESULT_CANCELED
                        ),
                        supportFragmentManager,
                        NETWORK_ALERT_DIALOG_TAG
                    )
                }
            }

            is DialogState.SetLoadingDialogVisibility -> setLoadingDialogVisible(
                command.isVisible,
                command.cancelable
            )
        }
    }

    companion object {
        /**
         * The three public keys are the extras readExtras reads; the two private tags identify
         * dialogs this activity shows.
         */
        const val EXTRA_CUSTOM_REPLY_ID = "custom_reply_id"
        const val IS_TEXT_AUTO_REPLY = "is_text_auto_reply"
        const val EXTRA_CUSTOM_REPLY_POSITION = "position"
        private const val NETWORK_ALERT_DIALOG_TAG = "no_internet"
        private const val SAVE_AUTO_REPLY_WARNING_DIALOG_TAG = "save_reply_dialog"
    }
}
