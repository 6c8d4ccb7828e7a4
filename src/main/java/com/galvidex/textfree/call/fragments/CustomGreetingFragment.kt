/*
 * Edits one voicemail greeting: it loads an existing greeting by id or starts a new one, records
 * audio through a VoicemailGreetingView, and saves or deletes the greeting. The host activity must
 * implement Callback, which onAttach stores and which receives the title, loading and save-button
 * updates. onInflate must capture the greeting view from the stub before loadGreeting, onDestroy
 * or the recording queries run, because voicemailGreetingView is lateinit. Saving goes from
 * onLabelAccepted to saveGreeting, which enqueues a request. Deleting sends an intent to the view
 * model, and handleDeletionState turns the resulting view state into loading, finish or error UI.
 */
package com.galvidex.textfree.call.fragments

import android.annotation.SuppressLint
import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewStub
import androidx.annotation.StringRes
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import app.analytics2.TrackingRegistry
import app.binding.AbstractVoicemailGreetingBinding
import app.resources.Layouts
import app.resources.StringIds
import app.ui.ext.formatText
import app.voice.request.VoicemailGreeting2Request
import app.voice.request.VoicemailGreetingUploadRequest
import com.galvidex.analytics.braze.provider.Braze
import com.galvidex.analytics.firebase.provider.Firebase
import com.galvidex.base.ui.dialog.OnDismissListener
import com.galvidex.base.viewmodel.ViewModelFactory
import com.galvidex.common.store.preferences.VoiceMailGreetingsPreferences
import com.galvidex.permissions.presentation.PermissionDialogPresenter
import com.galvidex.permissions.usecases.RequestPermissionShowingRationaleDialog
import com.galvidex.textfree.call.beans.Greeting
import com.galvidex.textfree.call.fragments.base.AbstractAutoReplyFragment
import com.galvidex.textfree.call.ui.VoicemailGreetingView
import com.galvidex.textfree.call.util.file.AudioFileHandler
import com.galvidex.textfree.call.util.helpers.NavigationHelper
import com.galvidex.textfree.call.util.helpers.OutOfOfficeHelper
import com.galvidex.textfree.call.voicemailgreeting.GreetingDeletionState
import com.galvidex.textfree.call.voicemailgreeting.VoicemailGreetingIntent
import com.galvidex.textfree.call.voicemailgreeting.VoicemailGreetingViewModel
import com.galvidex.textfree.call.voicemailgreeting.VoicemailGreetingViewState
import permissiongroups.PermissionGroup
import java.util.logging.Level
import javax.inject.Inject

class CustomGreetingFragment : AbstractAutoReplyFragment(), VoicemailGreetingView.VoicemailGreetingCallbacks {
    /**
     * Null while the greeting is new and unsaved; loadGreeting fills it for an existing greeting,
     * and saveGreeting creates it on the first save.
     */
    private var greeting: Greeting? = null

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var voicemailGreetingsPreferences: VoiceMailGreetingsPreferences

    @Inject
    lateinit var outOfOfficeHelper: OutOfOfficeHelper

    @Inject
    lateinit var navigationHelper: NavigationHelper

    @Inject
    internal lateinit var permissionDialogPresenter: PermissionDialogPresenter

    @Inject
    internal lateinit var requestPermissionShowingRationaleDialog: RequestPermissionShowingRationaleDialog

    @Inject
    lateinit var audioFileHandler: AudioFileHandler

    /**
     * Stays null if the activity does not implement Callback, so every use goes through a safe
     * call.
     */
    private var callback: CustomGreetingFragment.Callback? = null
    private lateinit var voicemailGreetingViewModel: VoicemailGreetingViewModel
    private lateinit var voicemailGreetingView: VoicemailGreetingView

    /**
     * Root of the inflated stub, kept so the bottom margin can be recomputed each time loading
     * changes.
     */
    private lateinit var stubBindingRoot: View

    override fun isRecordingAvailable(): Boolean {
        return true
    }

    override fun onRecordingMissing() {
        dialogHelper.createAlertDialog()
            .setMessageResource(StringIds.cannot_record_greeting)
            .setTag("tag_cannot_record_greeting")
            .showIn(requireActivity().supportFragmentManager)

        voicemailGreetingView.setAudioPlayerEnabled(false)
    }

    /**
     * Save is enabled only when the view reports it is ready and isSaveEnabled also passes.
     */
    override fun onRecordingReadyChanged(readyToRecord: Boolean) {
        callback?.setSaveEnabled(readyToRecord && isSaveEnabled())
    }

    /**
     * Nothing happens if the fragment is detached. Granting the microphone resets the recording.
     * Either denial disables the player, and a full denial also offers the settings dialog.
     */
    @SuppressLint("MissingPermission")
    override fun onRecordRequested() {
        activity?.let {
            requestPermissionShowingRationaleDialog.requestWithRationale(
                activity = it,
                permissionGroup = PermissionGroup.Microphone,
                rationalePermissionMessage = it.formatText(StringIds.microphone_permission_greeting_rationale_message, getString(StringIds.app_name)),
                onPermissionGranted = { voicemailGreetingView.resetRecording() },
                onPermissionDenied = {
                    voicemailGreetingView.setAudioPlayerEnabled(false)
                    permissionDialogPresenter.showSettingsDialog(
                        activity = requireActivity(),
                        message = getString(StringIds.microphone_permission_greeting_denied_message, getString(StringIds.app_name)),
                    )
                },
                onRationaleDenied = {
                    voicemailGreetingView.setAudioPlayerEnabled(false)
                },
            )
        }
    }

    /**
     * A new greeting has no id to delete, so the request is ignored. The outcome arrives later
     * through the observed view state.
     */
    override fun onDeleteRequested() {
        greeting?.let {
            voicemailGreetingViewModel.sendIntent(VoicemailGreetingIntent.DeleteIntent(it.id))
        }
    }

    /**
     * Save is switched off before the requests are enqueued, then the greeting is saved at the
     * accepted list position.
     */
    override fun onLabelAccepted(position: Int) {
        onRecordingReadyChanged(false)
        saveGreeting(position)
    }

    override fun getExtraLayoutResId(): Int {
        return Layouts.custom_greeting_layout
    }

    override fun getTitleResId(): Int {
        return StringIds.delete_greeting
    }

    override fun getDuplicateMessage(): String {
        return getString(StringIds.duplicate_greetings_label)
    }

    override fun initViews() {
        super.initViews()
        callback?.setTitleResource(StringIds.custom_greeting)
        binding.customReplyTitle.addTextChangedListener(GreetingTextWatcher())
        voicemailGreetingViewModel = ViewModelProvider(this, viewModelFactory).get(VoicemailGreetingViewModel::class.java)

        // Each emitted state is reduced to its deletion state; the observer is tied to the
        // fragment's own lifecycle.
        voicemailGreetingViewModel.viewState.asLiveData().observe(this) {
            handleDeletionState(it)
        }
    }

    /**
     * A non-implementing activity makes the cast throw ClassCastException. That is logged and
     * callback stays null.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        try {
            callback = activity as CustomGreetingFragment.Callback?
        } catch (e: ClassCastException) {
            pingerLogger.logWithInstanceName(activity.toString(), Level.SEVERE, "The Activity must implement the Callback interface")
        }
    }

    /**
     * Releases the player, stops any recording in progress and drops request listeners. This needs
     * onInflate to have set the view.
     */
    override fun onDestroy() {
        super.onDestroy()
        voicemailGreetingView.release()
        voicemailGreetingView.stopRecording()
        voicemailGreetingView.unregisterRequestListeners()
    }

    override fun onInflate(stub: ViewStub, inflated: View) {
        // getBinding returns null when the inflated view has no data binding, and then neither
        // view field is set.
        val stubBinding = DataBindingUtil.getBinding<AbstractVoicemailGreetingBinding>(inflated)
        stubBinding?.let {
            voicemailGreetingView = it.voicemailGreeting
            stubBindingRoot = it.root

            adjustBottomMargin(stubBindingRoot)
        }
    }

    override fun getLabelsJson(): String? {
        return voicemailGreetingsPreferences.getVoicemailGreetings()
    }

    /**
     * Label of the loaded or newly created greeting, or null when there is none.
     */
    override fun getLabelInput(): String? {
        return greeting?.takeIf { it != null }?.label
    }

    /**
     * A null or empty id keeps the current greeting. Callbacks are registered before initialize so
     * the view can report back during setup.
     */
    fun loadGreeting(greetingId: String?) {
        if (!greetingId.isNullOrEmpty()) {
            greeting = outOfOfficeHelper.findVoiceMailGreetingById(greetingId)
        }
        voicemailGreetingView.setVoicemailGreetingViewCallbacks(this)
        if (greeting != null) {
            voicemailGreetingView.setAudioUrl(greeting?.greetingId)
            // A hidden greeting shows the default label text instead of its stored label.
            binding.customReplyTitle.setText(if (greeting?.isHidden == true) resources.getString(StringIds.default_label) else greeting?.label)
        } else {
            binding.customReplyTitle.setText(outOfOfficeHelper.getCustomGreetingLabel())
        }

        voicemailGreetingView.initialize()
        // Shown only for a loaded, non-hidden greeting. With no greeting, null == false gives
        // false, so the section is hidden.
        setSectionVisible(greeting?.isHidden == false)
    }

    /**
     * True only when the title field is empty and the view reports it is ready to rerecord.
     */
    fun isEmptyAndReadyToRerecord(): Boolean {
        return binding.customReplyTitle.text.isEmpty() && voicemailGreetingView.isReadyToRerecord
    }

    fun isRecordingActive(): Boolean {
        return voicemailGreetingView.isRecording
    }

    fun cancelRecording() {
        voicemailGreetingView.stopRecording()
    }

    /**
     * Any deletion state not listed falls into the empty else branch and changes nothing.
     */
    private fun handleDeletionState(state: VoicemailGreetingViewState) {
        when (state.greetingDeletionState) {
            GreetingDeletionState.SUCCESS -> finishWithSuccess()
            GreetingDeletionState.IN_PROGRESS -> startLoading()
            GreetingDeletionState.FAILED -> showDeleteFailure()
            GreetingDeletionState.NONE -> stopLoading()
            else -> {
            }
        }
    }

    private fun stopLoading() {
        callback?.setLoading(false)
    }

    private fun startLoading() {
        callback?.setLoading(true)
    }

    private fun showDeleteFailure() {
        callback?.setLoading(false)

        activity?.let {
            dialogHelper.createAlertDialog()
                .setMessage(getString(StringIds.failed_delete_greeting))
                .setOnDismissListener(object : OnDismissListener {
                    // Resetting to NONE emits a new state, which the observer maps to stopLoading.
                    override fun onDismiss(dialogFragment: DialogFragment) {
                        voicemailGreetingViewModel.sendIntent(
                            VoicemailGreetingIntent.UpdateDeletionStateIntent(GreetingDeletionState.NONE),
                        )
                    }
                })
                .showIn(it.supportFragmentManager)
        }
    }

    override fun onStateChanged() {
        dialogHelper.createAlertDialog()
            .setMessageResource(StringIds.error_no_network)
            .setTag("tag_not_internet")
            .showIn(requireActivity().supportFragmentManager)
    }

    /**
     * Reports RESULT_OK to the caller of the hosting activity and closes it.
     */
    private fun finishWithSuccess() {
        callback?.setLoading(false)

        activity?.let {
            it.setResult(Activity.RESULT_OK)
            it.finish()
        }
    }

    private fun saveGreeting(position: Int) {
        // A new greeting takes the chosen position and starts out visible.
        if (greeting == null) {
            greeting = Greeting().also { it.position = position }
            greeting?.isHidden = false
        }
        greeting?.let {
            // Trimming drops leading and trailing spaces and control characters. An empty field
            // falls back to the helper's custom label.
            it.label = if (binding.customReplyTitle.text.isNotEmpty()) binding.customReplyTitle.text.trim { ch -> ch <= ' ' }.toString() else outOfOfficeHelper.getCustomGreetingLabel()
        }
        // The greeting's greetingId holds the local audio file path from the view.
        greeting?.greetingId = voicemailGreetingView.audioFilePath

        callback?.setLoading(true)

        // When the view is ready to rerecord, the greeting is sent through the upload request.
        // Otherwise only VoicemailGreeting2Request is enqueued.
        if (voicemailGreetingView.isReadyToRerecord) {
            greeting?.let { VoicemailGreetingUploadRequest(it).enqueue() }

            // The Firebase type parameter is "Default" for a hidden greeting and "custom"
            // otherwise.
            val label = if (greeting != null && greeting?.isHidden == true) "Default" else "custom"
            analytics.event(VOICEMAIL_GREETINGS_EVENT).into(Firebase).param(TYPE, label).log()

            // An empty id means the greeting was never stored, so Braze logs a newly added custom
            // greeting.
            if (greeting?.id.isNullOrEmpty()) {
                analytics.event(TrackingRegistry.eventNames.customGreetingAdded).into(Braze).log()
            }
        } else {
            VoicemailGreeting2Request(greeting).enqueue()
        }
    }

    /**
     * The title is compared after the same trimming used on save, and an empty title compares as
     * the custom greeting string. Example: with a saved label "Work" and title "Work ",
     * isSameLabel is true, so Save depends only on being ready to rerecord and not recording.
     */
    private fun isSaveEnabled(): Boolean {
        val name = if (binding.customReplyTitle.text.isNotEmpty()) binding.customReplyTitle.text.trim { it <= ' ' }.toString() else getString(StringIds.custom_greeting)
        val isSameLabel = greeting != null && greeting?.label.equals(name)
        val isReadyToRerecord = voicemailGreetingView.isReadyToRerecord
        val isRecording = voicemailGreetingView.isRecording
        val isCurrentlyRecording = voicemailGreetingView.hasRecordingFlag()

        // A new greeting or a changed label can be saved once a recording exists
        return ((greeting == null || !isSameLabel) && !isRecording && isCurrentlyRecording) ||
            (isReadyToRerecord && !isRecording)
    }

    override fun onLoadingChanged() {
        adjustBottomMargin(stubBindingRoot)
    }

    /**
     * Implemented by the host activity, which owns the title bar, loading indicator and save
     * button.
     */
    interface Callback {
        fun setTitleResource(@StringRes resId: Int)
        fun setLoading(isLoading: Boolean)
        fun setSaveEnabled(isEnabled: Boolean)
    }

    private inner class GreetingTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        /**
         * The delete control appears only while the title has text, and every edit re-evaluates
         * Save.
         */
        override fun afterTextChanged(s: Editable) {
            binding.customReplyDelete.visibility = if (s.isNotEmpty()) View.VISIBLE else View.GONE
            callback?.setSaveEnabled(isSaveEnabled())
        }
    }

    companion object {
        /**
         * Parameter key and event name for the Firebase greeting-save event.
         */
        private const val TYPE = "type"
        private const val VOICEMAIL_GREETINGS_EVENT = "voicemail_greetings"
    }
}
