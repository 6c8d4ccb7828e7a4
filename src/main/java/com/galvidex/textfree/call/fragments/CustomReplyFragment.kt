/*
 * Runs a screen for creating or editing one custom auto reply, for either texts or calls, with a
 * label and a message of at most 160 characters. onAttach takes the host activity as Callbacks.
 * onInflate binds the inflated stub to get the message field, and initViews attaches watchers to
 * it. loadReply then fills the form from outOfOfficeHelper or prepares a new reply. Each edit
 * recomputes isReplyValid to switch the host's save button. Accepting the label calls
 * saveCustomReply, which builds or updates currentReply, logs analytics and enqueues a
 * PostAutoReplyRequest; deletion goes through the activity-scoped view model.
 */
package com.galvidex.textfree.call.fragments

import android.app.Activity
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewStub
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import debug.Assertions as AssertionHelper
import debug.BuildConfigFlags as DebugConfig
import ui.dialogstate.AutoReplyEvent
import app.binding.AbstractFormFieldBinding
import app.ui.ext.resolveColorWithTheme
import com.galvidex.analytics.firebase.provider.Firebase
import com.galvidex.base.viewmodel.ViewModelFactory
import com.galvidex.common.store.preferences.ObriTraPreferences
import com.galvidex.textfree.call.analytics.AnalyticsProviderId
import com.galvidex.textfree.call.beans.AutoReplyBean
import com.galvidex.textfree.call.fragments.base.AbstractAutoReplyFragment
import com.galvidex.textfree.call.fragments.viewmodels.AutoReplyViewModel
import com.galvidex.textfree.call.net.requests.account.PostAutoReplyRequest
import com.galvidex.textfree.call.ui.FormValidationEditText
import com.galvidex.textfree.call.util.helpers.OutOfOfficeHelper
import java.util.logging.Level
import javax.inject.Inject
import app.resources.Layouts
import app.resources.StringIds
import app.resources2.ResAttr
import app.resources2.ResDrawable

/**
 * Subclasses may replace finishSave and isReadOnly to change how saving ends and whether an
 * unchanged reply can be saved.
 */
abstract class CustomReplyFragment : AbstractAutoReplyFragment(), View.OnClickListener {

    /**
     * Assigned only in onInflate when binding succeeds; any read before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var replyMessageLayout: FormValidationEditText

    /**
     * Null until onAttach, and every use either returns early or is skipped when it is null.
     */
    protected var callbacks: Callbacks? = null
        private set
    /**
     * Null means a reply that has not been created yet; loadReply sets it from storage, and
     * saveCustomReply creates it on first save.
     */
    private var currentReply: AutoReplyBean? = null
    /**
     * Picked by loadReply (edit versus add) and logged by saveCustomReply only for text replies.
     */
    private var analyticsEventName: String? = null

    @Inject lateinit var obriTraPreferences: ObriTraPreferences
    @Inject lateinit var outOfOfficeHelper: OutOfOfficeHelper
    @Inject lateinit var viewModelFactory: ViewModelFactory

    /**
     * Shared by every fragment of the same activity and built with the injected factory, so
     * injection must happen before first access.
     */
    private val viewModel by activityViewModels<AutoReplyViewModel> { viewModelFactory }

    /**
     * Callbacks the hosting activity must implement.
     */
    interface Callbacks {
        /**
         * Called to enable or disable the save button.
         *
         * @param enabled If true, the user can tap save.
         */
        fun setSaveEnabled(enabled: Boolean)

        /**
         * Called after the view is created and ready to be handled.
         */
        fun onViewReady()

        /**
         * @param visible Whether to show or hide the progress.
         */
        fun setProgressVisible(visible: Boolean, canBeCanceled: Boolean)

        /**
         * @return Whether we're dealing with Text auto replies (true) or Call (false).
         */
        fun isTextMode(): Boolean

        /**
         * Changes the label resource for the screen title.
         */
        fun setTitleRes(@StringRes textResId: Int)
    }

    /**
     * True if the String is of the right size
     */
    private fun isValidLength(arg: String?): Boolean {
        // For example, 160 characters passes, 161 fails, and null fails.
        return arg != null && arg.length <= 160
    }

    override fun getExtraLayoutResId(): Int = Layouts.custom_reply_layout

    /**
     * @return Whether we're dealing with Text auto replies (true) or Call (false).
     */
    private val isTextReply: Boolean
        get() = if (callbacks != null) callbacks!!.isTextMode() else false

    override fun getLabelInput(): String? = currentReply?.label

    override fun getTitleResId(): Int = StringIds.delete_autoreply

    override fun getDuplicateMessage(): String = getString(StringIds.duplicate_custom_label)

    /**
     * Gives the stored labels JSON for the current mode, or null while detached.
     */
    override fun getLabelsJson(): String? {
        val callbacks = callbacks ?: return null
        return if (callbacks.isTextMode()) {
            obriTraPreferences.textObriTra
        } else {
            obriTraPreferences.callObriTra
        }
    }

    override fun onDeleteRequested() {
        // For a reply that was never loaded or saved, the event carries null.
        viewModel.onIntent(AutoReplyEvent.DeleteObriTra(currentReply))
    }

    override fun onLabelAccepted(which: Int) {
        // The which argument is ignored; any accepted label saves.
        saveCustomReply()
    }

    /**
     * Stores the auto reply data, either creating a new or modifying an existing one.
     */
    private fun saveCustomReply() {
        // Whitespace and control characters (all chars up to space) are trimmed, and a blank title
        // falls back to the default text or call label.
        val label = binding.customReplyTitle.text.toString().trim { it <= ' ' }.ifEmpty {
            getString(if (isTextReply) StringIds.auto_reply_to_text_label else StringIds.auto_reply_to_call_label)
        }
        // Unlike isReplyValid, the message is saved untrimmed.
        val replyMessage = replyMessageLayout.editTextContent

        if (label.isNotEmpty() && replyMessage != null && replyMessage.isNotEmpty()) {
            // A new reply starts visible and active, and takes its type from the host; with no
            // callbacks its type keeps the bean's default.
            if (currentReply == null) {
                currentReply = AutoReplyBean()
                currentReply?.isHidden = false
                currentReply?.isActive = true
                callbacks?.let { currentReply?.isTextReply = it.isTextMode() }
            }
            // Hidden (default) replies keep their label, so only their message changes.
            if (currentReply?.isHidden != true) {
                currentReply?.label = label
            }
            currentReply?.message = replyMessage
            // Text replies log the event chosen in loadReply with the message length. Call replies
            // log only when they have no id yet: once to Firebase with the character count, and
            // once to AnalyticsProviderId without parameters.
            if (currentReply?.isTextReply == true) {
                analyticsEventName?.let { eventName ->
                    analytics.event(eventName)
                        .into(Firebase, AnalyticsProviderId)
                        .param("type", currentReply?.message?.length)
                        .log()
                }
            } else if (currentReply?.id.isNullOrEmpty()) {
                analytics.event("Call_Autoreply_add_custom_reply")
                    .into(Firebase)
                    .param("Number of characters", currentReply?.message?.length)
                    .log()
                analytics.event("Call_Autoreply_add_custom_reply")
                    .into(AnalyticsProviderId)
                    .log()
            }
            // Open hook, so a subclass can change what happens after the bean is filled.
            finishSave()
        }
    }

    /**
     * Shows the progress and sends the save request. Subclasses may override it.
     */
    protected open fun finishSave() {
        // The progress is shown as cancelable before the request is queued.
        callbacks?.setProgressVisible(true, true)
        sendSaveRequest()
    }

    /**
     * Sends the request that will handle the save.
     */
    private fun sendSaveRequest() {
        // Nothing is sent while currentReply is null.
        currentReply?.let {
            PostAutoReplyRequest(it).enqueue()
        }
    }

    /**
     * Updates the character count text view.
     *
     * @param length Number of characters counted.
     */
    private fun updateCharCount(length: Int) {
        // Returns when detached. The colour depends on the field's current content, not on length;
        // for example, 170 characters shows "170/160" with the error colour passed twice.
        val context = context ?: return
        if (isValidLength(replyMessageLayout.editTextContent)) {
            replyMessageLayout.setColorAndText("$length/160", context.resolveColorWithTheme(ResAttr.colorTextSecondary))
        } else {
            val errorColor = context.resolveColorWithTheme(ResAttr.colorTextError)
            replyMessageLayout.setColorAndText("$length/160", errorColor, errorColor)
        }
    }

    /**
     * Event handler when reply text is changed.
     *
     * @param text New text to be used.
     */
    private fun onMessageTextChanged(text: String) {
        updateCharCount(text.length)
        // Save stays enabled only while isReplyValid holds.
        callbacks?.setSaveEnabled(isReplyValid)
    }

    override fun initViews() {
        super.initViews()
        val replyField = replyMessageLayout.editText
        // Makes the message a five-line field that fills from the bottom; both watchers below
        // recompute the save state.
        replyField.isSingleLine = false
        replyField.setLines(5)
        replyField.gravity = Gravity.BOTTOM
        replyField.addTextChangedListener(ReplyTextWatcher())
        binding.customReplyTitle.addTextChangedListener(BindingTextWatcher())
    }

    /**
     * @return Whether an unchanged reply may still be saved.
     */
    protected open val isReadOnly: Boolean
        get() = false

    /**
     * Loads the UI with an existing reply.
     *
     * @param autoReplyId Id of the AutoReply object to be loaded.
     */
    @Suppress("SameParameterValue")
    open fun loadReply(autoReplyId: String?) {
        // Does nothing before onAttach.
        val callbacks = callbacks ?: return

        // The lookup uses the current mode; an unknown or null id leads to the new-reply branch.
        val reply = outOfOfficeHelper.findAutoReplyById(autoReplyId, callbacks.isTextMode())
        currentReply = reply
        if (reply != null) {
            // Hidden replies make the base form read-only.
            readOnly = reply.isHidden
            // And now configure
            callbacks.setTitleRes(if (reply.isHidden) StringIds.default_reply else StringIds.edit_custom_reply)
            binding.customReplyTitle.isEnabled = !reply.isHidden
            // Hidden replies get a lock icon with the disabled tint and a disabled title; others
            // get the clear icon with the secondary tint.
            if (reply.isHidden) {
                binding.customReplyDelete.setImageDrawable(ResourcesCompat.getDrawable(resources, ResDrawable.ic_lock, requireActivity().theme))
                binding.customReplyDelete.imageTintList = ColorStateList.valueOf(requireActivity().resolveColorWithTheme(ResAttr.colorIconTintDisabled))
            } else {
                binding.customReplyDelete.setImageDrawable(ResourcesCompat.getDrawable(resources, ResDrawable.ic_clear, requireActivity().theme))
                binding.customReplyDelete.imageTintList = ColorStateList.valueOf(requireActivity().resolveColorWithTheme(ResAttr.colorIconTintSecondary))
            }
            // Hidden replies show the default label string instead of their stored one.
            binding.customReplyTitle.setText(if (reply.isHidden) getString(StringIds.default_label) else reply.label)
            // Hidden replies first get the default text and counter, but a non-empty stored
            // message set just after replaces that text.
            if (reply.isHidden) {
                replyMessageLayout.setEtContentText(getString(StringIds.default_reply_text))
                onMessageTextChanged(getString(StringIds.default_reply_text))
            }
            if (reply.message.isNotEmpty()) {
                replyMessageLayout.setEtContentText(reply.message)
            }
            analyticsEventName = "Autoreply_edit_custom_reply"
        } else {
            // No reply, set up a new one.
            onMessageTextChanged("")
            callbacks.setTitleRes(StringIds.create_custom_reply)
            // The title is prefilled with a label from outOfOfficeHelper for the current mode.
            binding.customReplyTitle.setText(outOfOfficeHelper.getAutoReplyLabel(isTextReply))
            analyticsEventName = "Autoreply_add_custom_reply"
        }
        // The section is hidden only for hidden (default) replies.
        setSectionVisible(currentReply?.isHidden != true)
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        try {
            // A host that does not implement Callbacks is logged as severe and the
            // ClassCastException is rethrown, so attach fails.
            callbacks = activity as Callbacks
        } catch (e: ClassCastException) {
            pingerLogger.logWithInstanceName(activity.toString(), Level.SEVERE, "The Activity must implement the CustomReplyFragmentCallbacks interface")
            throw e
        }
    }

    override fun onInflate(stub: ViewStub, inflated: View) {
        // When bind returns null, the message field stays unassigned and the margin is not
        // adjusted.
        val formBinding = DataBindingUtil.bind<AbstractFormFieldBinding>(inflated)
        if (formBinding != null) {
            replyMessageLayout = formBinding.automatedTextReply
            adjustBottomMargin(formBinding.root)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tells the host once the view hierarchy exists.
        callbacks?.onViewReady()
    }

    /**
     * Example: a loaded reply labelled "Work" with message "Busy", left unchanged and not
     * read-only, gives false; a 161-character message also gives false.
     */
    protected val isReplyValid: Boolean
        get() {
            val trimmedLabel = binding.customReplyTitle.text.toString().trim { it <= ' ' }.ifEmpty {
                getString(if (isTextReply) StringIds.auto_reply_to_text_label else StringIds.auto_reply_to_call_label)
            }
            // The trimmed text is compared with the stored message, so a stored message with edge
            // spaces never counts as equal.
            val trimmedMessage = replyMessageLayout.editTextContent?.trim { it <= ' ' } ?: ""
            val oldLabel = currentReply?.label
            val oldMessage = currentReply?.message
            val hasLabel = trimmedLabel.isNotEmpty()
            val hasMessage = trimmedMessage.isNotEmpty() && isValidLength(trimmedMessage)
            val textEqual = oldLabel == trimmedLabel
            val messageEqual = oldMessage == trimmedMessage

            // Text is the same for both label and msg
            val isSameReply = currentReply != null && textEqual && messageEqual
            return when {
                isSameReply && !isReadOnly -> false
                !hasMessage || !hasLabel -> false
                else -> true
            }
        }

    /**
     * Method that attaches an media to an auto reply.
     *
     * @param mediaId The mediaId to be attached. May not be null or empty.
     */
    fun attachMedia(mediaId: String) {
        AssertionHelper.check(DebugConfig.DEBUG && mediaId.isNotEmpty(), "Invalid mediaId $mediaId")
        // If currentReply is null, the id is dropped and no request is sent; unlike finishSave, no
        // progress is shown.
        currentReply?.mediaId = mediaId
        sendSaveRequest()
    }

    /**
     * TextWatcher that checks the reply message content.
     */
    private inner class ReplyTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable) {
            // Runs after every edit of the message, updating the counter and the save button.
            onMessageTextChanged(s.toString())
        }
    }

    /**
     * TextWatcher for the auto reply label.
     */
    private inner class BindingTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable) {
            // Label edits also recompute the save state, and the delete button shows only while
            // the title is non-empty.
            callbacks?.setSaveEnabled(isReplyValid)
            binding.customReplyDelete.visibility = if (s.isNotEmpty()) View.VISIBLE else View.GONE
        }
    }

    companion object
}
