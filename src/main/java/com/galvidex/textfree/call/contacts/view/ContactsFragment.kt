/*
 * Shows a searchable contact list and turns search text into contact queries and into a "call or
 * text" row for numbers that match no contact. Each edit of the search field runs
 * onSearchTextChanged, which sends new ContactsArgs to ContactsViewModel through updateContacts.
 * The view model's state returns through render, which fills the list, and its one-off commands
 * return through handleCommand, which opens screens, places calls or shows dialogs.
 * contactsViewModel and binding are lateinit, so anything that reaches them must run after
 * onCreateView and onViewCreated. Whether the keyboard was showing is saved across recreation and
 * across visibility changes, so it can be reopened when the screen becomes visible again.
 */
package com.galvidex.textfree.call.contacts.view

import android.Manifest
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.galvidex.base.mvi.observeInLifecycle
import com.galvidex.textfree.call.util.helpers.PermissionHelper
import com.galvidex.base.ui.dialog.DialogBuilder
import com.galvidex.base.ui.dialog.DialogHelper
import com.galvidex.base.ui.utils.CustomTypefaceSpan
import com.galvidex.base.util.CrashlyticsLogger
import com.galvidex.base.viewmodel.ViewModelFactory
import com.galvidex.common.util.ScreenAnnotation
import com.galvidex.permissions.PermissionChecker
import com.galvidex.textfree.R
import com.galvidex.textfree.call.contacts.domain.model.ContactItem as Contact
import com.galvidex.textfree.call.contacts.domain.model.ContactItem
import com.galvidex.textfree.call.contacts.domain.model.ContactRowItem
import com.galvidex.textfree.call.contacts.viewmodel.ContactsCommand
import com.galvidex.textfree.call.contacts.viewmodel.ContactsIntent
import com.galvidex.textfree.call.contacts.viewmodel.ContactsViewModel
import com.galvidex.textfree.call.contacts.viewmodel.ContactsViewState
import com.galvidex.textfree.call.ui.AppFont
import com.galvidex.textfree.call.ui.ContactItemDecoration
import com.galvidex.textfree.call.ui.views.ContactListView
import com.galvidex.textfree.call.util.calling.EmergencyCallHandler
import com.galvidex.textfree.call.util.extensions.android.setFont
import com.galvidex.textfree.call.util.group.GroupUtils
import com.galvidex.textfree.call.util.helpers.NavigationHelper
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper
import com.galvidex.textfree.call.util.helpers.TextConverter
import com.galvidex.textfree.call.util.navigation.ConversationIntentProvider
import com.galvidex.textfree.call.util.navigation.ConversationStarter
import com.galvidex.utilities.keyboard.KeyboardUtils
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter
import com.galvidex.utilities.phonenumber.ShortCodeUtils
import contactlist.ContactsAdapter
import contactlist.DragDropHandlerOwner.DragDropHandler
import contactsquery.ContactsArgs
import contactsquery.ContactsSource
import databinding.ContactsFragmentLayoutBinding
import favorites.FavoriteContactItem.FavoriteContactListener
import io.github.inflationx.calligraphy3.TypefaceUtils
import javax.inject.Inject
import keyboard.KeyboardManager
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.ui.ext.resolveString

/**
 * Open so subclasses can change the list flags, drag behaviour, click handling and command
 * handling; it is also the editor-action, click and favorite-row listener for its own views.
 */
@ScreenAnnotation
open class ContactsFragment : SearchablePingerFragment(), TextView.OnEditorActionListener, View.OnClickListener, FavoriteContactListener {
    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var phoneNumberHelper: PhoneNumberHelper

    @Inject
    lateinit var keyboardUtils: KeyboardUtils

    @Inject
    lateinit var navigationHelper: NavigationHelper

    @Inject
    lateinit var groupUtils: GroupUtils

    @Inject
    lateinit var conversationStarter: ConversationStarter

    @Inject
    lateinit var conversationIntentProvider: ConversationIntentProvider

    @Inject
    lateinit var emergencyCallHandler: EmergencyCallHandler

    @Inject
    lateinit var textConverter: TextConverter

    @Inject
    lateinit var crashlyticsLogger: CrashlyticsLogger

    @Inject
    lateinit var shortCodeUtils: ShortCodeUtils

    @Inject
    lateinit var dialogHelper: DialogHelper

    @Inject
    lateinit var permissionHelper: PermissionHelper

    @Inject
    lateinit var permissionChecker: PermissionChecker

    @Inject
    lateinit var phoneNumberFormatter: PhoneNumberFormatter

    /**
     * Builds a new span on every read. It returns null when the search is blank, so callers must
     * not replace the row text in that case.
     */
    private val callOrTextAileronTypefaceMessage: Spannable?
        get() {
            var aileronBoldSpan: CustomTypefaceSpan

            AppFont.FONT_BOLD.run {
                aileronBoldSpan = CustomTypefaceSpan(fontPath, TypefaceUtils.load(requireContext().assets, fontPath))
            }

            var callOrTextSpannable: Spannable? = null

            if (getSearchCriteria(false).isNotBlank()) {
                val searchTerm = phoneNumberFormatter.format(getSearchCriteria(false))
                val callOrTextMessage = getString(R.string.search_for_contacts_no_results, searchTerm)
                callOrTextSpannable = SpannableString(callOrTextMessage)
                // The search term must sit at the very end of the formatted string. For a
                // 20-character message ending in a 7-character term, start is 20 - 7 - 1 = 12, so
                // characters 12 through 19 are made bold.
                val startIndex = callOrTextMessage.length - searchTerm.length - 1 // Also covers the character before the search term.
                callOrTextSpannable.setSpan(aileronBoldSpan, startIndex, callOrTextMessage.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            return callOrTextSpannable
        }

    protected lateinit var contactsViewModel: ContactsViewModel
    protected lateinit var binding: ContactsFragmentLayoutBinding

    protected lateinit var keyboardManager: KeyboardManager

    /**
     * Whether the keyboard should be reopened when the fragment becomes visible; it is restored
     * from state in onActivityCreated and refreshed when the fragment is hidden.
     */
    protected var showKeyboard = false

    /**
     * Passed to the adapter in setupContactsList; the three flags below are passed into
     * ContactsArgs by updateContacts, so subclasses change the query by overriding them.
     */
    open val showContactListHeadings: Boolean = false

    open val shouldGroupContactsInList: Boolean = true

    open val shouldExcludeNonNative: Boolean = false

    open val shouldExcludeGroups: Boolean = true

    /**
     * Each read builds a new handler, and it forwards every move to the view model with the item's
     * id.
     */
    protected open val dragDropHandler: DragDropHandler
        get() = DragDropHandler { fromPosition, toPosition, itemId -> contactsViewModel.onItemMoved(fromPosition, toPosition, itemId) }

    override val resultsField: View
        get() = binding.contactsList

    override val searchField: EditText
        get() = binding.etSearchContacts

    /**
     * Group rows do not count, so a list holding only groups gives false.
     */
    val resultHasAtLeastOneNonGroupContact: Boolean
        get() = binding.contactsList.hasItemMatching { contactRowItem -> !contactRowItem.isGroup }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The cast fails with an exception if the activity has no view with this id or if that
        // view is not a KeyboardManager.
        keyboardManager = requireActivity().findViewById<View>(R.id.observable_view) as KeyboardManager

        savedInstanceState?.let {
            showKeyboard = savedInstanceState.getBoolean(KEY_KB_VISIBLE, false)
        }
    }

    override fun onCallClicked(address: String, contactName: String?) {
        contactsViewModel.processIntent(ContactsIntent.CallClicked(address, contactName))
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.unmatched_number_container -> onUnmatchedContactClicked()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.contacts_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Without this, onCreateOptionsMenu is never called and the add-contact item never
        // appears.
        setHasOptionsMenu(true)

        binding = DataBindingUtil.inflate(inflater, R.layout.contacts_fragment_layout, container, false)

        return binding.root
    }

    /**
     * Any editor action only hides the keyboard; returning true marks the action as handled.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        keyboardUtils.hideKeyboard(activity)
        return true
    }

    /**
     * Only ContactItem rows open the contact screen; any other row type is ignored here.
     */
    open fun onItemClicked(contactRowItem: ContactRowItem) {
        if (contactRowItem is ContactItem) {
            startActivity(
                navigationHelper.getContactIntent(
                    contactRowItem.contactId,
                    null,
                    contactRowItem.address,
                    contactRowItem.displayName
                )
            )
        }
    }

    override fun onMessageClicked(address: String) {
        contactsViewModel.processIntent(ContactsIntent.MessageClicked(address))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val activity = activity

        when (item.itemId) {
            R.id.menu_item_add_new_contact -> if (activity != null) {
                val searchQuery = searchField.text.toString()
                var phoneNumber: String? = null

                // An invalid query leaves phoneNumber null, and the raw query is still passed to
                // the add-contact intent.
                if (phoneNumberValidator.isValid(searchQuery)) {
                    phoneNumber = phoneNumberFormatter.format(searchQuery)
                }

                val addNewContactIntent = nabHelper.createAddContactIntent(phoneNumber, searchQuery)

                // Asks for the contacts permission unless it was permanently denied; in that case
                // only Settings can grant it, so a settings dialog is shown instead.
                if (!permissionChecker.isPermanentlyDenied(Manifest.permission_group.CONTACTS)) {
                    requestContactsPermission(addNewContactIntent, phoneNumber, searchQuery)
                } else {
                    permissionHelper.showSettingsDialog(
                        activity,
                        getString(R.string.contacts_permission_denied_while_adding_contact_dialog_message, getString(R.string.app_name))
                    )
                }
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Queries again on each resume, so contacts changed elsewhere appear without a new search.
        updateContacts()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_KB_VISIBLE, showKeyboard)
    }

    /**
     * Reorders rows only while the search is blank (by default), and shows the clear button only
     * when there is search text.
     */
    open fun onSearchTextChanged(text: Editable?) {
        updateContacts()

        binding.contactsList.setDragEnabled(isDragEnabled())

        binding.clearSearchButton.visibility = if (getSearchCriteria(false).isNotBlank()) View.VISIBLE else View.INVISIBLE

        // Runs in the view's lifecycle scope, so the work is dropped if the view is destroyed
        // first.
        viewLifecycleOwner.lifecycleScope.launch { updateViews() }
    }

    protected open fun isDragEnabled() = getSearchCriteria(false).isBlank()

    /**
     * Emergency numbers are checked first, then the user's own number; any other input is
     * normalized, made into a full number and looked up or created as a contact.
     */
    protected open fun onUnmatchedContactClicked() {
        val criteria = getSearchCriteria(false)

        if (phoneNumberValidator.isEmergencyNumber(criteria)) {
            onUnmatchedEmergencyNumberClicked(criteria)
        } else if (phoneNumberHelper.isOwnNumber(criteria)) {
            dialogHelper.createDialog().setMessage(getString(R.string.cannot_text_yourself, getString(R.string.app_name))).show(requireActivity().supportFragmentManager)
        } else {
            contactsViewModel.getOrCreateContact(phoneNumberHelper.toFullNumber(phoneNumberHelper.normalize(criteria))) { contact ->
                onUnmatchedContactInserted(contact)
            }
        }
    }

    protected open fun onUnmatchedContactInserted(contact: Contact) {
        runSafely {
            activity?.let {
                val intent = conversationIntentProvider.getConversationIntent(it, contact)
                // Copies attachment and text extras from the host activity's intent, so content
                // passed into this screen carries on into the conversation, and then the host
                // activity is closed.
                intent.putExtra("conversation.attachment_path", it.intent.getStringExtra("conversation.attachment_path"))
                intent.putExtra("conversation.text", it.intent.getStringExtra("conversation.text"))

                startActivity(intent)
                it.finish()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be assigned before the listeners below fire, because they all go through
        // contactsViewModel.
        contactsViewModel = ViewModelProvider(this, viewModelFactory).get(ContactsViewModel::class.java)
        setupContactsList()

        // Collection runs only while the view is at least started, so render never touches a view
        // that is stopped.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            contactsViewModel.viewState.collect { viewState ->
                render(viewState)
            }
        }

        // Each event is unwrapped through consume and handled within the view lifecycle.
        contactsViewModel.commands
            .onEach { event -> event.consume { command -> handleCommand(command) } }
            .observeInLifecycle(viewLifecycleOwner)

        searchField.apply {
            setOnEditorActionListener(this@ContactsFragment)
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    onSearchTextChanged(s)
                }
            })
        }

        binding.apply {
            unmatchedNumberContainer.findViewById<TextView>(R.id.unmatched_number_text).run {
                setFont(AppFont.FONT_LIGHT)
            }
            // Zero elevation keeps the search bar level with the list, with no shadow.
            searchContainer.elevation = 0.0f
            // Clearing the text fires afterTextChanged, which queries again and hides this button.
            clearSearchButton.setOnClickListener { searchField.setText("") }
        }

        // Uses the fragment's scope rather than the view's, and starts the view model only after
        // the collectors above are set up.
        lifecycleScope.launchWhenStarted { contactsViewModel.start() }
    }

    open fun handleCommand(command: ContactsCommand) {
        when (command) {
            is ContactsCommand.EmergencyCall -> emergencyCallHandler.handleEmergencyCall(activity, command.number)
            is ContactsCommand.ShowErrorDialog -> showDialog(resolveString(command.messageRes))
            is ContactsCommand.OpenConversation -> activity?.let { navigationHelper.openConversation(it, command.phoneNumber, command.contactName) }
            is ContactsCommand.StartConversation -> activity?.let { conversationStarter.startConversation(it, command.contact) }
            is ContactsCommand.ShowConfirmDialog -> {
                dialogHelper.createDialog()
                    .setTitle(resolveString(command.title))
                    .setMessage(resolveString(command.message))
                    .setPositiveButton(resolveString(command.confirmText)) { command.onConfirm() }
                    .setNegativeButton(getString(android.R.string.cancel))
                    .show(parentFragmentManager)
            }
            is ContactsCommand.ShowContactDetails -> activity?.let { navigationHelper.openContactDetails(it, command.contactId, command.address, command.displayName) }
            ContactsCommand.NoOp -> { // Do nothing.
            }
        }
    }

    open fun render(viewState: ContactsViewState) {
        // While search text is present, favorite rows are dropped so each match is listed once;
        // with a blank search every item is kept.
        binding.contactsList.setData(getSearchCriteria(), viewState.items.filterNot { getSearchCriteria(true).isNotBlank() && it.isFavorite })
        updateViews()
    }

    protected open fun onUnmatchedEmergencyNumberClicked(phoneNumber: String?) {
        phoneNumber?.let {
            emergencyCallHandler.handleEmergencyCall(activity, phoneNumber)
        }
    }

    protected open fun setupContactsList() {
        binding.contactsList.run {
            setAdapter(ContactsAdapter(null, dragDropHandler, showContactListHeadings, groupUtils, textConverter, phoneNumberFormatter))
            setItemClickListener { contactRowItem -> onItemClicked(contactRowItem) }
            setFavoriteContactListener(this@ContactsFragment)
            setItemDecoration(ContactItemDecoration(context))
            setLogger(crashlyticsLogger)
        }
    }

    /**
     * Reopens the keyboard on becoming visible if it was open before; on becoming hidden it
     * records the current keyboard state.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            if (showKeyboard) {
                searchField.requestFocus()
                uiHandler.showSoftKeyboard(activity, searchField)
            }
        } else if (::keyboardManager.isInitialized) {
            showKeyboard = keyboardManager.isKeyboardVisible()
        }
    }

    /**
     * Dialogs from here default to an alert with no title.
     */
    private fun showDialog(message: String, title: String? = null, type: DialogBuilder.DialogType = DialogBuilder.DialogType.ALERT) {
        dialogHelper.createDialog()
            .setMessage(message)
            .setTitle(title)
            .setType(type)
            .show(parentFragmentManager)
    }

    open fun shouldShowCallOrText(searchInput: String = getSearchCriteria(false), requireAtLeastOneContact: Boolean = false): Boolean {
        // A short code always shows the row. Otherwise the input must be a valid number, and when
        // requireAtLeastOneContact is true the list must also hold a non-group row; with the
        // default false the contacts are not checked.
        return shortCodeUtils.isShortCode(searchInput) || ((!requireAtLeastOneContact || resultHasAtLeastOneNonGroupContact) && phoneNumberValidator.isValid(searchInput))
    }

    fun updateCallOrTextView(show: Boolean) {

        // The click listener is removed while the row is hidden.
        binding.unmatchedNumberContainer.apply {
            if (show) {
                visibility = View.VISIBLE
                setOnClickListener(this@ContactsFragment)
            } else {
                visibility = View.GONE
                setOnClickListener(null)
            }
        }

        if (show) {
            val message = callOrTextAileronTypefaceMessage
            // A null or blank message leaves the row's text unchanged.
            if (!message.isNullOrBlank()) {
                binding.unmatchedNumberContainer.findViewById<TextView>(R.id.unmatched_number_text).run {
                    text = callOrTextAileronTypefaceMessage
                }
            }
        }
    }

    open fun updateViews() {
        updateCallOrTextView(shouldShowCallOrText())
    }

    /**
     * The same args object goes both to updateArgs and into the UpdateContacts intent, so the view
     * model keeps the query it last ran.
     */
    open fun updateContacts() {
        ContactsArgs(
            ContactsSource.ALL_CONTACTS_AND_FAVORITES,
            getSearchCriteria(),
            shouldExcludeGroups,
            shouldExcludeNonNative,
            shouldGroupContactsInList
        ).apply {
            contactsViewModel.updateArgs(this)
            contactsViewModel.processIntent(ContactsIntent.UpdateContacts(this))
        }
    }

    companion object {
        const val KEY_PICK_MODE_FOR_SHARED_NUMBER = "pick_mode_for_shared_number"

        /**
         * Bundle key for showKeyboard, written in onSaveInstanceState and read in
         * onActivityCreated.
         */
        protected const val KEY_KB_VISIBLE = "keyboard_visible"
    }
}
