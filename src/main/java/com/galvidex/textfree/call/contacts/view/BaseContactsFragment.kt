/*
 * Runs a searchable contacts screen: typing in the search field reloads contacts through
 * ContactsViewModel, renders the returned rows, and shows a call-or-text banner when the query
 * looks like a dialable number. Data flows from the search field's text watcher to
 * onSearchTextChanged, then refreshSearch sends a load intent, and stateFlow emissions come back
 * to showContacts. One-off effects arrive on the view model's commands stream and go to the
 * abstract onCommand. The binding and view model are created in onCreateView and onViewCreated,
 * and keyboardManager in onActivityCreated, so most other methods depend on those having run.
 */
package com.galvidex.textfree.call.contacts.view

import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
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
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.binding.AbstractContactsBinding
import com.galvidex.base.mvi.observeInLifecycle
import com.galvidex.base.ui.dialog.DialogHelper
import com.galvidex.base.ui.utils.CustomTypefaceSpan
import com.galvidex.base.util.CrashlyticsLogger
import com.galvidex.base.viewmodel.ViewModelFactory
import com.galvidex.common.messaging.RequestCompletionListener
import com.galvidex.permissions.PermissionChecker
import com.galvidex.permissions.usecases.RequestPermissionShowingDeniedAndRationaleDialogs
import com.galvidex.textfree.call.contacts.domain.model.ContactItem
import com.galvidex.textfree.call.contacts.domain.model.ContactRowItem
import com.galvidex.textfree.call.contacts.domain.model.NabContactRowItem
import com.galvidex.textfree.call.contacts.viewmodel.ContactDetailsEffect
import com.galvidex.textfree.call.contacts.viewmodel.ContactsIntent
import com.galvidex.textfree.call.contacts.viewmodel.ContactsViewModel
import com.galvidex.textfree.call.contacts.viewmodel.ContactsViewState
import com.galvidex.textfree.call.ui.SectionHeaderDecoration
import com.galvidex.textfree.call.ui.views.ContactListView
import com.galvidex.textfree.call.util.calling.EmergencyCallHandler
import com.galvidex.textfree.call.util.group.GroupUtils
import com.galvidex.textfree.call.util.helpers.NabHelper
import com.galvidex.textfree.call.util.helpers.NavigationHelper
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper
import com.galvidex.textfree.call.util.helpers.TextConverter
import com.galvidex.textfree.call.util.navigation.ConversationIntentProvider
import com.galvidex.textfree.call.util.navigation.ConversationStarter
import com.galvidex.utilities.keyboard.KeyboardUtils
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter
import com.galvidex.utilities.phonenumber.ShortCodeUtils
import app.contacts2.ContactLoadArgs
import app.contacts2.ContactLoadType
import app.contacts.ContactListAdapter
import app.contacts.ContactsAdapter
import app.conversation3.ContactActionViewHolder
import app.resources2.ResFont
import javax.inject.Inject
import app.input.InputConfigurationController as KeyboardManager
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import permissiongroups.PermissionGroup
import app.resources.Layouts
import app.resources.Menus
import app.resources.ResourceIds
import app.resources.StringIds

/**
 * Base for contacts screens; subclasses supply onCommand and may override the open hooks that
 * decide which contacts load, what row clicks do and what the banner does.
 */
abstract class BaseContactsFragment :
        SearchablePingerFragment(),
        RequestCompletionListener,
        TextView.OnEditorActionListener,
        View.OnClickListener,
        ContactActionViewHolder.ContactActionListener {

    companion object {}

    @Inject
    lateinit var navigationHelper: NavigationHelper

    @Inject
    lateinit var phoneNumberHelper: PhoneNumberHelper

    @Inject
    lateinit var shortCodeUtils: ShortCodeUtils

    @Inject
    lateinit var textConverter: TextConverter

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var phoneNumberFormatter: PhoneNumberFormatter

    @Inject
    lateinit var dialogHelper: DialogHelper

    @Inject
    lateinit var conversationStarter: ConversationStarter

    @Inject
    lateinit var conversationIntentProvider: ConversationIntentProvider

    @Inject
    lateinit var emergencyCallHandler: EmergencyCallHandler

    @Inject
    lateinit var keyboardUtils: KeyboardUtils

    @Inject
    lateinit var permissionChecker: PermissionChecker

    @Inject
    lateinit var crashlyticsLogger: CrashlyticsLogger

    @Inject
    lateinit var groupUtils: GroupUtils

    @Inject
    internal lateinit var requestPermissionGroupShowingDeniedAndRationaleDialogs: RequestPermissionShowingDeniedAndRationaleDialogs

    protected lateinit var binding: AbstractContactsBinding

    protected lateinit var contactsViewModel: ContactsViewModel

    protected lateinit var keyboardManager: KeyboardManager

    /**
     * Fixed flags passed into each load request; showFavorites and groupsEnabled start false and
     * nothing shown here changes them.
     */
    private val showAllContacts = true
    private var showFavorites = false
    private var groupsEnabled = false
    private val includeFavorites = true

    /**
     * Remembers whether the keyboard should be brought back when the fragment becomes visible
     * again; saved and restored under "keyboard_visible".
     */
    private var keyboardVisible = false

    /**
     * Looked up from scope on every access rather than cached.
     */
    private val nabHelper: NabHelper
        get() = scope.getInstance(NabHelper::class.java)

    /**
     * Rows can be dragged to reorder pins only while the search is empty, because reordering a
     * filtered list would not match the stored pin positions.
     */
    protected open fun isDragEnabled(): Boolean = getSearchCriteria(false).isBlank()

    /**
     * Emergency numbers skip the conversation path and are dialled at once; any other query is
     * prepared for calling and normalized before the contact is fetched or created, and the
     * conversation opens in the callback.
     */
    protected open fun onUnmatchedNumberClicked() {
        val searchText = getSearchCriteria(false)
        if (phoneNumberValidator.isEmergencyNumber2(searchText)) {
            placeCall(searchText)
        } else {
            val callingNumber =
                    phoneNumberHelper.prepareCallingNumber(searchText)
            val normalizedNumber =
                    phoneNumberHelper.normalizeForComparison(callingNumber)
            // A null normalized number becomes an empty string here, so getOrInsert always
            // receives a non-null key.
            contactsViewModel.getOrInsert(normalizedNumber.orEmpty()) {
                    startConversationWith(it)
            }
        }
    }

    /**
     * The adapter starts with no data (null); rows arrive later through showContacts and setData.
     */
    protected open fun setupContactList() {
        val contactList = binding.contactsList
        contactList.adapter =
                ContactListAdapter(
                        null,
                        createItemListener(),
                        groupsEnabled,
                        groupUtils,
                        textConverter,
                        phoneNumberFormatter
                )
        contactList.setItemClickListener { contact -> onContactRowClicked(contact) }
        // This fragment receives the row actions through onNewMessage and onCall.
        contactList.setFavoriteContactListener(this)
        contactList.setItemDecoration(
                SectionHeaderDecoration(contactList.context)
        )
        contactList.logger = crashlyticsLogger
    }

    /**
     * For example, with the search "ann" every favorite row is dropped and only the other matches
     * show, while a blank search keeps favorites in the list.
     */
    open fun showContacts(viewState: ContactsViewState) {
        val contactsList: ContactListView = binding.contactsList
        val searchText = getSearchCriteria()
        // While searching, favorites are left out of the list
        val items = viewState.contactRowItems.filter { item ->
            !(getSearchCriteria(true).isNotBlank() && item.isFavorite)
        }
        contactsList.setData(searchText, items)

        // Rechecked after each render because the banner can depend on whether any visible
        // contacts remain.
        updateUnmatchedNumberBanner()
    }

    protected abstract fun onCommand(command: ContactDetailsEffect)

    /**
     * The filter is stored on the view model before the load intent is sent, so the view model
     * holds the current arguments while the load is handled.
     */
    open fun refreshSearch() {
        val loadArgs =
                ContactLoadArgs(
                        ContactLoadType.ALL_CONTACTS_AND_FAVORITES,
                        getSearchCriteria(),
                        allowsAllContacts(),
                        isGroupSearchEnabled(),
                        includeFavorites
                )
        contactsViewModel.contactsFilter = loadArgs
        contactsViewModel.sendIntent(
                ContactsIntent.LoadIntent(loadArgs)
        )
    }

    open fun allowsAllContacts() = showAllContacts

    /**
     * Returns the showFavorites flag, which is false unless a subclass overrides this.
     */
    open fun isGroupSearchEnabled() = showFavorites

    /**
     * Drag results are passed straight to the view model as old position, new position and row id.
     */
    protected open fun createItemListener(): ContactsAdapter.OnItemMovedListener =
            ContactsAdapter.OnItemMovedListener { oldPosition, newPosition, id ->
                contactsViewModel.updatePinLocation(
                        oldPosition,
                        newPosition,
                        id
                )
            }

    /**
     * On hide, records whether a hardware keyboard is available; on show, focuses the search field
     * and opens the keyboard only if that flag is set. keyboardManager must already be assigned in
     * onActivityCreated before a hide arrives.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        when {
            isVisibleToUser -> {
                if (keyboardVisible) {
                    getSearchField().requestFocus()
                    uiHandler.showKeyboard(activity, getSearchField())
                }
            }
            else -> keyboardVisible = keyboardManager.isHardKeyboardAvailable()
        }
    }

    /**
     * Only NabContactRowItem rows open contact details; other row kinds do nothing unless a
     * subclass overrides this.
     */
    open fun onContactRowClicked(contactRowItem: ContactRowItem) {
        if (contactRowItem is NabContactRowItem) {
            startActivity(
                    navigationHelper.createContactDetailsIntent(
                            contactRowItem.companyServerId,
                            numberToHighlight = null,
                            nativeContactId = contactRowItem.nativeContactId,
                            contactId = contactRowItem.id
                    )
            )
        }
    }

    /**
     * Called from afterTextChanged on every edit, including the clear button's setText("").
     */
    fun onSearchTextChanged() {
        refreshSearch()

        binding.contactsList.setDragEnabled(isDragEnabled())

        // INVISIBLE instead of GONE keeps the icon's space, so the search field does not change
        // width as the user types.
        binding.clearIcon.visibility =
                if (getSearchCriteria(false).isBlank()) View.INVISIBLE else View.VISIBLE

        viewLifecycleOwner.lifecycleScope.launch {
            updateUnmatchedNumberBanner()
        }
    }

    open fun updateUnmatchedNumberBanner() {
        setUnmatchedNumberVisible(shouldShowCallOrText())
    }

    /**
     * The order of checks matters: a short code shows the banner even when
     * requireAtLeastOneContact is true and no contacts are visible. A valid number with that flag
     * set and only blocked rows in the list returns false.
     */
    fun shouldShowCallOrText(
        searchInput: String = getSearchCriteria(false),
        requireAtLeastOneContact: Boolean = false
    ) = when {
        shortCodeUtils.isShortCode(searchInput) -> true
        requireAtLeastOneContact && !hasVisibleContacts() -> false
        phoneNumberValidator.isValid(searchInput) -> true
        else -> false
    }

    protected fun showDialog(message: String, title: String? = null, positiveButtonText: String? = null) {
        val dialogBuilder = dialogHelper.createDialog()
                .setMessage(message)
                .setTitle(title)
                .setPositiveButtonText(positiveButtonText)
        dialogBuilder.showIn(parentFragmentManager)
    }

    /**
     * The click listener is attached and removed together with the visibility, so a hidden banner
     * never triggers onUnmatchedNumberClicked.
     */
    fun setUnmatchedNumberVisible(visible: Boolean) {
        val unmatchedNumberContainer = binding.unmatchedNumberContainer
        if (visible) {
            unmatchedNumberContainer.visibility = View.VISIBLE
            unmatchedNumberContainer.setOnClickListener(this)
        } else {
            unmatchedNumberContainer.visibility = View.GONE
            unmatchedNumberContainer.setOnClickListener(null)
        }
        if (visible) {
            val spannableStringBuilder = buildNoResultsMessage()
            // When there is no message (search is blank), the banner stays visible but keeps its
            // previous text.
            if (spannableStringBuilder?.isBlank() != false) {
                return
            }
            val noResultsMessage: TextView = binding.unmatchedNumberContainer.findViewById(ResourceIds.unmatched_number_text)
            noResultsMessage.text = buildNoResultsMessage()
        }
    }

    /**
     * Returns null for a blank search; otherwise it formats the query and inserts it into the
     * no-results string.
     */
    private fun buildNoResultsMessage(): Spannable? {
        val lightFont: Typeface? =
                ResourcesCompat.getFont(requireContext(), ResFont.aileron_bold)
        val span = CustomTypefaceSpan(lightFont)
        return if (getSearchCriteria(false).isBlank()) {
            null
        } else {
            val formattedNumber = phoneNumberFormatter.formatPhoneNumber(getSearchCriteria(false))
            val text = getString(StringIds.search_for_contacts_no_results, formattedNumber)
            val spannableStringBuilder = SpannableString(text)
            // The formatted number at the end of the message is shown in bold
            spannableStringBuilder.setSpan(
                    span,
                    text.length - formattedNumber.length - 1,
                    text.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableStringBuilder
        }
    }

    /**
     * True when at least one row in the list is not blocked; blocked contacts do not count as
     * results.
     */
    fun hasVisibleContacts(): Boolean =
            binding.contactsList.hasItemMatching { item ->
                !item.isBlocked
            }

    override fun getFocusFallbackView(): View {
        return binding.contactsList
    }

    override fun getSearchField(): EditText = binding.etSearchContacts

    /**
     * Row actions are turned into view-model intents instead of acting directly, so their results
     * come back through the commands stream.
     */
    override fun onNewMessage(address: String) {
        contactsViewModel.sendIntent(ContactsIntent.SendMessageContactsIntent(address))
    }

    override fun onCall(address: String, name: String?) {
        contactsViewModel.sendIntent(ContactsIntent.CallContactsIntent(address, name))
    }

    /**
     * Copies the attachment path and draft text extras from the hosting activity's intent, so
     * shared content passes into the new conversation. Nothing happens when the fragment has no
     * activity.
     */
    protected open fun startConversationWith(contact: ContactItem) {
        runSafely {
            activity?.let { currentActivity ->
                val intent = conversationIntentProvider.createConversationIntent(currentActivity, contact)
                intent.putExtra("conversation.attachment_path", currentActivity.intent.getStringExtra("conversation.attachment_path"))
                intent.putExtra("conversation.text", currentActivity.intent.getStringExtra("conversation.text"))
                startActivity(intent)
            }
        }
    }

    /**
     * A null destination is ignored.
     */
    protected open fun placeCall(destination: String?) {
        if (destination != null) {
            emergencyCallHandler.handleCall(activity, destination)
        }
    }

    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
        // The activity's observable_view is cast to KeyboardManager, so the cast throws if that
        // view is of another type.
        val view = requireActivity().findViewById<View>(ResourceIds.observable_view)
        keyboardManager = view as KeyboardManager
        // Restores the flag written in onSaveInstanceState; with no saved state it stays false.
        if (bundle != null) {
            keyboardVisible = bundle.getBoolean("keyboard_visible", false)
        }
    }

    override fun onClick(v: View) {
        if (v.id == ResourceIds.unmatched_number_container) {
            onUnmatchedNumberClicked()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(Menus.contacts_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Needed so that onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true)
        binding = DataBindingUtil.inflate(
                inflater,
                Layouts.contacts_fragment_layout,
                container,
                false
        )
        return binding.root
    }

    /**
     * Any editor action, such as pressing Done, only hides the keyboard and is reported as
     * handled.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        keyboardUtils.hideKeyboard(activity)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val activity = activity
        // Adding a contact first requests the Contacts permission group, and the intent is built
        // only in the grant callback.
        if (item.itemId == ResourceIds.menu_item_add_new_contact && activity != null) {
            requestPermissionGroupShowingDeniedAndRationaleDialogs.requestWithMessages(
                    activity,
                    PermissionGroup.Contacts
            ) {
                val searchText = getSearchField().text.toString()
                // The formatted number is passed only for a valid phone number; for other text it
                // is null and the raw search text is still passed along.
                val dataType =
                        if (phoneNumberValidator.isValid(searchText)) {
                            phoneNumberFormatter.formatPhoneNumber(searchText)
                        } else null
                val createNewContactIntent = nabHelper.createNewContactIntent(dataType, searchText)
                nabHelper.startContactIntent(
                        createNewContactIntent,
                        activity,
                        dataType,
                        searchText,
                        true,
                        1014
                )
            }
        }
        // Always returns the superclass result, even after handling the add-contact item.
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Reloads on each resume so the list reflects contact changes made while the screen was
        // away.
        refreshSearch()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("keyboard_visible", keyboardVisible)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // Created before setupContactList and the flow collectors, because the item listener,
        // showContacts and the intents all use contactsViewModel.
        contactsViewModel =
                ViewModelProvider(this, viewModelFactory).get(ContactsViewModel::class.java)

        setupContactList()

        // State is collected only while the view is at least started, and each emission re-renders
        // the list.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            contactsViewModel.stateFlow
                    .collect {
                        showContacts(it)
                    }
        }
        contactsViewModel.commands
                .onEach {
                    // consume hands each effect to onCommand once, so an effect already handled is
                    // not run again.
                    it.consume { command -> onCommand(command) }
                }
                .observeInLifecycle(viewLifecycleOwner)

        val searchField: TextView = getSearchField()
        searchField.setOnEditorActionListener(this)
        searchField.addTextChangedListener(
                object : TextWatcher {
                    override fun afterTextChanged(editable: Editable?) {
                        onSearchTextChanged()
                    }

                    override fun beforeTextChanged(
                            sequence: CharSequence?,
                            i: Int,
                            i1: Int,
                            i2: Int
                    ) {
                    }

                    override fun onTextChanged(
                            charSequence: CharSequence?,
                            i: Int,
                            i1: Int,
                            i2: Int
                    ) {
                    }
                }
        )
        // Set in code, so it replaces any elevation set on the container in the layout.
        binding.editTextContainer.elevation = 0f
        binding.clearIcon.setOnClickListener {
            getSearchField().setText("")
        }

        // Sent through the fragment's lifecycleScope rather than the view's, once the fragment is
        // started.
        lifecycleScope.launchWhenStarted {
            contactsViewModel
                    .sendIntent(ContactsIntent.LoadContactsIntent)
        }
    }
}
