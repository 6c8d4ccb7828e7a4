/*
 * Shows one voicemail transcript and lets the user act on links inside it. The timestamp,
 * duration, address and transcript text are read from the fragment arguments. They are bound into
 * a message-item layout once the view exists. In onCreate the fragment asks the view model to load
 * the contact for the address. Afterwards the observed state swaps the raw address in the header
 * for the contact's display name. Tapping a link stores its URL in selectedLink and opens the
 * context menu, and the menu handlers later read that stored URL. Replies from the view model
 * arrive as one-shot commands that open dialogs, calls, conversations or the purchase screen.
 */
package com.galvidex.textfree.call.voicemailtranscript.view

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Browser
import android.text.style.URLSpan
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.galvidex.base.component.PingerScopedFragment
import com.galvidex.base.mvi.FlowObserver
import com.galvidex.base.ui.dialog.DialogHelper
import com.galvidex.base.util.Toaster
import com.galvidex.base.viewmodel.ViewModelFactory
import com.galvidex.permissions.PermissionChecker
import com.galvidex.textfree.call.activities.SearchContacts
import com.galvidex.textfree.call.util.HtmlUtils
import com.galvidex.textfree.call.util.IgnoreBrokenLinksLinkMovementMethod
import com.galvidex.textfree.call.util.calling.EmergencyCallHandler
import com.galvidex.textfree.call.util.helpers.LinkHelper
import com.galvidex.textfree.call.util.helpers.NavigationHelper
import com.galvidex.textfree.call.util.helpers.TextConverter
import com.galvidex.textfree.call.util.helpers.UiHandler
import com.galvidex.textfree.call.util.navigation.ConversationIntentProvider
import com.galvidex.textfree.call.voicemailtranscript.viewmodel.VoicemailTranscriptAction
import com.galvidex.textfree.call.voicemailtranscript.viewmodel.VoicemailTranscriptIntent
import com.galvidex.textfree.call.voicemailtranscript.viewmodel.VoicemailTranscriptViewModel
import com.galvidex.utilities.date.PingerDateUtils
import com.galvidex.utilities.navigation.NativeEmailNavigator
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter
import app.binding.AbstractMessageItemBinding
import app.ui.ext.resolveString
import javax.inject.Inject
import logging.Logger2
import app.resources.ResourceIds
import app.resources.StringIds

class VoicemailTranscriptFragment : PingerScopedFragment() {

    @Inject
    lateinit var conversationIntentProvider: ConversationIntentProvider

    @Inject
    lateinit var dialogHelper: DialogHelper

    @Inject
    lateinit var emergencyCallHandler: EmergencyCallHandler

    @Inject
    lateinit var linkHelper: LinkHelper

    @Inject
    lateinit var nativeEmailNavigator: NativeEmailNavigator

    @Inject
    lateinit var navigationHelper: NavigationHelper

    @Inject
    lateinit var permissionChecker: PermissionChecker

    @Inject
    lateinit var phoneNumberFormatter: PhoneNumberFormatter

    @Inject
    lateinit var pingerDateUtils: PingerDateUtils

    @Inject
    lateinit var textConverter: TextConverter

    @Inject
    lateinit var toaster: Toaster

    @Inject
    lateinit var uiHandler: UiHandler

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    /**
     * Built through the injected factory, so injection must be finished before the first access,
     * which happens in onCreate.
     */
    private val viewModel: VoicemailTranscriptViewModel by viewModels { viewModelFactory }

    /**
     * Read lazily on first use; if there are no arguments the fallback is 0, so the header would
     * format the epoch.
     */
    private val timestamp by lazy { arguments?.getLong("timestamp") ?: 0L }

    private val duration by lazy { arguments?.getLong("duration") ?: 0L }

    /**
     * The empty-string fallback is also what gets sent in the LoadContact request from onCreate.
     */
    private val address by lazy { arguments?.getString("address") ?: "" }

    private val transcriptionText by lazy { arguments?.getString("transcription_text") ?: "" }

    private lateinit var binding: AbstractMessageItemBinding

    /**
     * Holds the URL of the most recently tapped link. It stays null until a tap and keeps its old
     * value until the next tap. onCreateContextMenu and onContextItemSelected both depend on it.
     */
    private var selectedLink: String? = null

    /**
     * Turns each view-model action into a UI side effect. Branches that need the host activity do
     * nothing when the fragment is detached and activity is null. Action types not listed here
     * fall through to else and are ignored.
     */
    private fun handleCommand(command: VoicemailTranscriptAction) {
        when (command) {
            is VoicemailTranscriptAction.HandleError -> {
                dialogHelper.createAlertDialog()
                    .setMessage(resolveString(command.errorMessage))
                    .showIn(parentFragmentManager)
            }

            is VoicemailTranscriptAction.StartCall -> {
                activity?.let { activity ->
                    navigationHelper.callNumber(
                        activity = activity,
                        callingNumber = command.phoneNumberToCall,
                        contactName = null
                    )
                }
            }

            is VoicemailTranscriptAction.StartConversation -> {
                activity?.let { activity ->
                    startActivity(
                        conversationIntentProvider.getConversationIntent(
                            context = activity,
                            contact = command.contact
                        )
                    )
                }
            }

            is VoicemailTranscriptAction.HandleEmergencyCallError -> {
                // The activity is passed on even when it is null; the handler receives it
                // unchecked.
                emergencyCallHandler.handleEmergencyCall(activity, command.phoneNumberE164)
            }

            is VoicemailTranscriptAction.ShowErrorDialog -> {
                // The command's positive action is attached to the neutral button, while the
                // negative button gets only a label and no callback.
                dialogHelper.createAlertDialog()
                    .setMessage(resolveString(command.errorMessage))
                    .setNeutralButtonAction(resolveString(command.positiveButtonMessage)) { command.positiveButtonAction() }
                    .setNegativeButton(resolveString(command.negativeButtonMessage))
                    .showIn(parentFragmentManager)
            }

            is VoicemailTranscriptAction.StartPurchaseScreen -> {
                activity?.let {
                    navigationHelper.openPurchaseScreen(
                        activity = it,
                        product = command.product,
                        shouldStartPurchase = command.shouldStartPurchase,
                        startPoint = command.startPoint
                    )
                }
            }

            else -> Unit
        }
    }

    /**
     * The transcript is linkified so that URLs become spans. The header first shows the raw
     * address, because the display name only arrives later through the state flow.
     */
    private fun bindTranscription() {
        // Setup transcription text
        val transcriptionText = HtmlUtils.linkify(this.transcriptionText)
        // This subclass changes what a tap on a URL span does. Instead of opening the link, it
        // records the URL so the menu built next can offer actions for it.
        val linksDisableMovemethod = object : IgnoreBrokenLinksLinkMovementMethod() {
            override fun onUrlClicked(urlSpan: URLSpan, widget: TextView) {
                selectedLink = urlSpan.url
                // We open the context menu ourselves
                widget.showContextMenu()
            }
        }
        with(binding) {
            longTextText.text = transcriptionText
            longTextText.movementMethod = linksDisableMovemethod
            // The same object also serves as the long-click listener, so long presses go through
            // the same link handling.
            longTextText.setOnLongClickListener(linksDisableMovemethod)

            // Setup name and timestamp
            nameAndTimestampText.text = String.format(
                getString(StringIds.display_name_and_time_stamp_voicemail),
                address,
                pingerDateUtils.formatDayLabel(timestamp),
                pingerDateUtils.formatTime12h(timestamp),
            )
            // The duration is formatted with the minutes format string, for example 95 turns into
            // whatever that format makes of 95.
            lengthText.text = pingerDateUtils.formatDuration(duration, StringIds.duration_format_minutes)
            // Register context menu
            registerForContextMenu(longTextText)
        }
    }

    /**
     * Uses the same format string and timestamp parts as bindTranscription, changing only the
     * name. It runs on every state emission and overwrites the address shown earlier.
     */
    private fun updateHeader(displayName: String) {
        with(binding) {
            nameAndTimestampText.text = String.format(
                getString(StringIds.display_name_and_time_stamp_voicemail),
                displayName,
                pingerDateUtils.formatDayLabel(timestamp),
                pingerDateUtils.formatTime12h(timestamp),
            )
        }
    }

    /**
     * Each link branch acts on selectedLink; the forward and copy branches use the whole
     * transcript text instead. The return value always comes from super, whichever branch ran.
     */
    override fun onContextItemSelected(item: MenuItem): Boolean {
        when {
            item.itemId == ResourceIds.menu_item_open_link ||
                    item.itemId == ResourceIds.menu_item_open_address -> {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(selectedLink))
                // Passing this app's package name as the browser application id lets a browser
                // group links opened from this app together.
                intent.putExtra(Browser.EXTRA_APPLICATION_ID, context?.packageName)
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Logger2.log("VocemailTranscriptionFragment Actvity was not found for intent, $intent")
                }
            }

            item.itemId == ResourceIds.menu_item_call_number -> {
                // The call and message branches hand the raw link to the view model. Its answer
                // comes back as a StartCall, StartConversation or error command through
                // handleCommand.
                viewModel.sendIntent(VoicemailTranscriptIntent.CallRequested(selectedLink))
            }

            item.itemId == ResourceIds.menu_item_send_message -> {
                viewModel.sendIntent(VoicemailTranscriptIntent.MessageRequested(selectedLink))
            }

            item.itemId == ResourceIds.menu_item_send_email -> {
                // An email is composed only when the mailto prefix can be stripped to a non-null
                // address. The result becomes the sole recipient, and subject, body and the
                // remaining field are left null.
                linkHelper.stripMailtoPrefix(selectedLink)?.let {
                    startActivity(nativeEmailNavigator.buildEmailIntent(arrayOf(it), null, null, null))
                }
            }

            item.itemId == ResourceIds.menu_item_message_forward_text -> {
                // Opens the contact picker with the full transcript text as the text to send, and
                // mode set to 0.
                val intent = Intent(activity, SearchContacts::class.java)
                intent.putExtra("conversation.text", binding.longTextText.text.toString())
                intent.putExtra("mode", 0)
                startActivity(intent)
            }

            item.itemId == ResourceIds.menu_item_message_copy_text -> {
                // Copies the text currently shown, which is the linkified version of the
                // transcript rather than the raw argument.
                textConverter.copyToClipboard(textToCopy = binding.longTextText.text.toString())
                toaster.showToast(getString(StringIds.copied_to_clipboard), 0)
            }
        }
        return super.onContextItemSelected(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Load the contact using the address.
        viewModel.sendIntent(VoicemailTranscriptIntent.LoadContact(address))
    }

    /**
     * Link-specific items are added only after a non-blank link has been recorded. Long-pressing
     * plain text therefore shows only the entries added by super.
     */
    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)
        if (!selectedLink.isNullOrBlank()) {
            activity?.let {
                uiHandler.addLinkMenuItems(
                    activity = it,
                    menu = menu,
                    lastClickUrl = selectedLink
                )
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = AbstractMessageItemBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Static content is bound before the observers are attached, so a state emission can
        // overwrite the header that was set from the address.
        bindTranscription()

        FlowObserver(viewLifecycleOwner, viewModel.stateFlow) {
            updateHeader(it.displayName)
        }
        // Commands arrive wrapped in events and are unwrapped through consume before being
        // dispatched.
        FlowObserver(viewLifecycleOwner, viewModel.commands) { event ->
            event.consume { command ->
                handleCommand(command)
            }
        }
    }

    companion object
}
