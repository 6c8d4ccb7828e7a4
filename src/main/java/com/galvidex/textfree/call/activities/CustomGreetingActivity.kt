/*
 * Hosts a greeting editing screen around a CustomGreetingFragment taken from the layout, passing
 * its loading, title and save-state callbacks on to the activity's UI. Results for what values
 * 2189 and 2190 arrive through RequestService: either success hides loading and finishes with
 * RESULT_OK, and either failure re-enables save and shows an alert unless the error is I/O. Back
 * press cancels an active recording, then asks to save or discard when the fragment is empty and
 * ready to re-record or save is enabled. Whether music was playing at creation decides whether
 * nativePlayerHelper is started in onStart and stopped in onStop.
 */
package com.galvidex.textfree.call.activities

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import android.os.Message
import android.view.Menu
import android.view.MenuItem
import androidx.fragment.app.DialogFragment
import app.resources.Menus
import app.resources.Layouts
import app.resources.ResourceIds
import app.resources.StringIds
import com.galvidex.common.app.PingerApplication
import com.galvidex.common.app.startup.AppForegroundHandler
import com.galvidex.common.app.startup.ForegroundHandlerRegistry
import com.galvidex.common.messaging.MessageHelper
import com.galvidex.common.messaging.RequestService
import com.galvidex.textfree.call.activities.base.TFActivity
import com.galvidex.textfree.call.fragments.CustomGreetingFragment
import com.galvidex.textfree.call.util.file.AudioFileHandler
import com.galvidex.textfree.call.util.helpers.NativePlayerHelper
import com.galvidex.utilities.file.FileHandler
import javax.inject.Inject

/**
 * Activity that allows the user to configure new Auto Reply Greetings
 */
class CustomGreetingActivity :
    TFActivity(),
    CustomGreetingFragment.Callback,
    ForegroundHandlerRegistry {

    /**
     * Looked up in onCreate; null when the container holds no CustomGreetingFragment, and then
     * loading and saving are skipped.
     */
    private var greetingFragment: CustomGreetingFragment? = null
    private var greetingId: String? = null
    /**
     * Starts at 0, but readExtras always reassigns it, giving -1 when the position extra is
     * missing.
     */
    private var position = 0

    private var saveMenuItem: MenuItem? = null
    /**
     * Sampled once in onCreate and not updated later, so onStart and onStop follow the music state
     * at creation.
     */
    private var wasMusicActive: Boolean = false
    private var audioManager: AudioManager? = null

    @Inject
    lateinit var nativePlayerHelper: NativePlayerHelper

    @Inject
    lateinit var audioFileHandler: AudioFileHandler

    @Inject
    lateinit var fileHandler: FileHandler

    override fun initListeners() {
        super.initListeners()

        RequestService.getInstance().registerListener(2189, this)
        RequestService.getInstance().registerListener(2190, this)
    }

    /**
     * Save and upload failures get different texts but the same handling.
     */
    override fun onErrorMessage(message: Message) = when (message.what) {
        2189 -> {
            val errorMsg = getString(StringIds.failed_save_greeting)
            showErrorMessage(errorMsg, message)
            true
        }
        2190 -> {
            val errorMsg = getString(StringIds.failed_upload_greeting)
            showErrorMessage(errorMsg, message)
            true
        }
        else -> super.onErrorMessage(message)
    }

    private fun showErrorMessage(messageText: String, message: Message) {
        // Save is re-enabled so the user can retry after a failed request.
        setSaveEnabled(true)
        // The message is copied before the deferred dialog work so that work has its own instance.
        val msg = Message.obtain(message)
        runSafely { showErrorDialog(msg, messageText) }
    }

    private fun showErrorDialog(message: Message, messageText: String) {
        setLoadingDialogVisible(false)
        // I/O errors show no alert here; only the loading dialog is hidden.
        if (!MessageHelper.isIOError(message)) {
            dialogHelper.createDialog()
                .setMessage(messageText)
                .showIn(supportFragmentManager)
        }
    }

    override fun onSuccessMessage(message: Message) = when (message.what) {
        // A save success and an upload success end the screen in the same way.
        2189, 2190 -> {
            runSafely { finishWithSuccess() }
            true
        }
        else -> super.onSuccessMessage(message)
    }

    private fun finishWithSuccess() {
        setLoadingDialogVisible(false)
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun readExtras(intent: Intent) {
        if (intent.hasExtra(EXTRA_CUSTOM_GREETING_ID)) {
            greetingId = intent.getStringExtra(EXTRA_CUSTOM_GREETING_ID)
        }

        position = intent.getIntExtra(EXTRA_CUSTOM_GREETING_POSITION, -1)
    }

    override fun registerForegroundHandler(handler: AppForegroundHandler) {
        handler.onForegroundActivity(this@CustomGreetingActivity)
    }

    override fun setLoading(isLoading: Boolean) {
        setLoadingDialogVisible(isLoading)
    }

    override fun setTitleResource(titleRes: Int) {
        supportActionBar?.setTitle(titleRes)
    }

    override fun setSaveEnabled(enabled: Boolean) {
        saveMenuItem?.isEnabled = enabled
    }

    override fun onBackPressed() {
        val greetingFragment = supportFragmentManager.findFragmentById(ResourceIds.custom_greeting_fragment) as? CustomGreetingFragment
        // An active recording is cancelled before the prompt decision below.
        if (greetingFragment?.isRecordingActive() == true) {
            greetingFragment.cancelRecording()
        }
        // Prompts when either condition holds; for example, a disabled save item with an empty
        // re-recordable fragment still prompts.
        if (greetingFragment?.isEmptyAndReadyToRerecord() == true || saveMenuItem?.isEnabled == true) {
            dialogHelper.createDialog()
                .setMessageResource(StringIds.save_voicemail_message)
                .setTitleResource(StringIds.save_voicemail_title)
                .setPositiveButton(StringIds.capitalized_save)
                .setNegativeButton(StringIds.capitalize_discard)
                .setTag(SAVE_GREETING_WARNING_DIALOG_TAG)
                .showIn(supportFragmentManager)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(Layouts.custom_greeting_activity)
        readExtras(intent)

        // The audio service comes from the application instance, not from this activity.
        val service = PingerApplication.getInstance().getSystemService(Context.AUDIO_SERVICE)
        audioManager = service as AudioManager
        wasMusicActive = audioManager?.isMusicActive ?: false

        // The fragment comes from the inflated layout rather than from a transaction; greetingId
        // may be null.
        greetingFragment = supportFragmentManager.findFragmentById(ResourceIds.custom_greeting_fragment) as? CustomGreetingFragment
        greetingFragment?.loadGreeting(greetingId)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(Menus.menu_custom_reply, menu)
        // Save must be the first menu item. Before this runs, setSaveEnabled has no effect.
        saveMenuItem = menu.getItem(0)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDialogButtonClick(buttonId: Int, dialogFragment: DialogFragment) {
        // Only the save warning dialog is handled: positive saves at position, any other button
        // runs the default back behavior.
        if (SAVE_GREETING_WARNING_DIALOG_TAG == dialogFragment.tag) {
            when (buttonId) {
                DialogInterface.BUTTON_POSITIVE -> greetingFragment?.saveLabel(position)
                else -> super.onBackPressed()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The call still falls through to the superclass, whose result is returned.
        if (item.itemId == ResourceIds.save) {
            greetingFragment?.saveLabel(position)
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Save is disabled each time the menu is prepared and later enabled through
        // setSaveEnabled. Returning true keeps the menu shown.
        val saveMenuItem = menu.getItem(0)
        // The first item is disabled only when its id is save; any other first item is left
        // unchanged.
        when (saveMenuItem.itemId) {
            ResourceIds.save -> saveMenuItem.isEnabled = false
        }

        return true
    }

    override fun onStart() {
        super.onStart()
        // Start here and stop in onStop use the same flag, so the helper is driven only when music
        // was active at creation.
        if (wasMusicActive) {
            nativePlayerHelper.start()
        }
    }

    override fun onStop() {
        super.onStop()
        if (wasMusicActive) {
            nativePlayerHelper.stop()
        }
    }

    companion object {
        /**
         * Extra keys read by readExtras; the private tag marks the save warning dialog for
         * onDialogButtonClick.
         */
        const val EXTRA_CUSTOM_GREETING_ID = "custom_greeting_id"
        const val EXTRA_CUSTOM_GREETING_POSITION = "custom_greeting_position"
        private const val SAVE_GREETING_WARNING_DIALOG_TAG = "save_dialog"
    }
}
