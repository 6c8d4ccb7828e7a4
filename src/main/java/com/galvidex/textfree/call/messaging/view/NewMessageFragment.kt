/*
 * Lets the user pick one or more recipients for a new message from a searchable contact list, a
 * typed phone number or a short code, and shows each pick as a text chip. Clicks, key presses and
 * text edits become NewMessageIntent calls on NewMessageViewModel; the view model answers through
 * stateFlow, which rebuilds the list, hint, title and chips, and through one-off NewMessageEffect
 * commands. Those commands either show dialogs or build a conversation Intent whose extras are
 * passed to the host activity via OnMessageFragmentCallbacks. Draft text, attachment and audio
 * extras come from fragment arguments and go into every conversation state built here. The view
 * model is created in onViewCreated, before onActivityCreated, and the handlers below rely on it.
 */
package com.galvidex.textfree.call.messaging.view

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.contacts.ContactListAdapter
import app.binding.ContactSearchBinding
import app.ui.ext.resolveColorWithTheme
import app.ui.ext.resolveString
import group.ConversationGroup
import app.contacts2.ContactLoadArgs
import app.contacts2.ContactLoadType
import app.resources.DimenRes
import app.resources.Layouts
import app.resources.ResourceIds
import app.resources.StringIds
import app.resources2.ResAttr
import app.resources2.ResFont
import com.galvidex.base.mvi.FlowObserver
import com.galvidex.base.ui.dialog.DialogHelper
import com.galvidex.base.ui.utils.CustomTypefaceSpan
import com.galvidex.base.util.CrashlyticsLogger
import com.galvidex.base.viewmodel.ViewModelFactory
import com.galvidex.permissions.PermissionChecker
import com.galvidex.textfree.call.beans.ContactAddress2
import com.galvidex.textfree.call.contacts.domain.model.ContactItem
import com.galvidex.textfree.call.contacts.domain.model.ContactRowItem
import com.galvidex.textfree.call.contacts.view.SearchablePingerFragment
import com.galvidex.textfree.call.messaging.viewmodel.NewMessageEffect
import com.galvidex.textfree.call.messaging.viewmodel.NewMessageIntent
import com.galvidex.textfree.call.messaging.viewmodel.NewMessageViewModel
import com.galvidex.textfree.call.messaging.viewmodel.NewMessageViewState
import com.galvidex.textfree.call.ui.AvatarBubble
import com.galvidex.textfree.call.ui.SearchEditText
import com.galvidex.textfree.call.util.group.GroupUtils
import com.galvidex.textfree.call.util.helpers.NavigationHelper
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper
import com.galvidex.textfree.call.util.helpers.TextConverter
import com.galvidex.textfree.call.util.navigation.ConversationIntentProvider
import com.galvidex.utilities.ScreenUtils
import com.galvidex.utilities.keyboard.KeyboardUtils
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter
import com.galvidex.utilities.phonenumber.ShortCodeUtils
import com.galvidex.common.beans.UserProfile
import java.util.ArrayList
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.onEach

/**
 * Screen for picking the recipients of a new message. The resulting conversation state is handed
 * to the hosting activity through [OnMessageFragmentCallbacks].
 */
open class NewMessageFragment : SearchablePingerFragment(), TextWatcher, AvatarBubble.AvatarBubbleClickListener,
	SearchEditText.OnSoftKeyboardPressedListener, View.OnFocusChangeListener, TextView.OnEditorActionListener,
	View.OnClickListener, View.OnTouchListener {

	@Inject
	lateinit var viewModelFactory: ViewModelFactory

	@Inject
	lateinit var permissionChecker: PermissionChecker

	@Inject
	lateinit var phoneNumberHelper: PhoneNumberHelper

	@Inject
	lateinit var phoneNumberFormatter: PhoneNumberFormatter

	@Inject
	lateinit var dialogHelper: DialogHelper

	@Inject
	lateinit var conversationIntentProvider: ConversationIntentProvider

	@Inject
	lateinit var crashlyticsLogger: CrashlyticsLogger

	@Inject
	lateinit var navigationHelper: NavigationHelper

	@Inject
	lateinit var groupUtils: GroupUtils

	@Inject
	lateinit var textConverter: TextConverter

	@Inject
	lateinit var screenUtils: ScreenUtils

	@Inject
	lateinit var shortCodeUtils: ShortCodeUtils

	@Inject
	lateinit var keyboardUtils: KeyboardUtils

	@Inject
	lateinit var profile: UserProfile

	/**
	 * Inflated in onCreateView; every view lookup in this class goes through it, so nothing here
	 * may run before onCreateView.
	 */
	lateinit var newMessageBinding: ContactSearchBinding
	private var isNumericKeyboard = false
	/**
	 * The chip currently highlighted, set only by updateSelectedContact; a backspace on an empty
	 * field removes the chip only when it equals this value.
	 */
	private var selectedContact: ContactItem? = null
	/**
	 * Set by a backspace on an empty field and cleared by any other key, so updateContactList can
	 * highlight the new last chip once the view model has removed one.
	 */
	private var isBackspacePending = false
	/**
	 * Built once in onViewCreated and reused for every chip; its content is avatarBubble.
	 */
	lateinit var avatarBubbleWindow: PopupWindow
	lateinit var avatarBubble: AvatarBubble
	private lateinit var callbacks: OnMessageFragmentCallbacks

	internal lateinit var newMessageViewModel: NewMessageViewModel

	protected val isSearchTextEmpty: Boolean
		get() = searchInputText().isEmpty()

	/**
	 * Tag of the rightmost chip, or null when there are no chips, because getChildAt(-1) returns
	 * null.
	 */
	private val lastSelectedContact: ContactItem?
		get() = newMessageBinding.avatarsContainer
			.getChildAt(newMessageBinding.avatarsContainer.childCount - 1)
			?.tag as? ContactItem

	override fun getFocusFallbackView(): View = newMessageBinding.contactsList

	override fun getSearchField(): EditText = newMessageBinding.etSearchContacts

	private val searchEditText: EditText
		get() = newMessageBinding.etSearchContacts

	private fun searchInputText(): String = getSearchCriteria()

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		searchEditText.hint = getString(StringIds.name_or_number)
		openConversationFromArguments()
		(activity as? AppCompatActivity)?.supportActionBar?.setTitle(
			StringIds.search_screen_header_text
		)
	}

	/**
	 * The cast runs on every attach; a host that does not implement the interface fails at once
	 * with a message naming the activity instead of failing later.
	 */
	override fun onAttach(activity: Activity) {
		super.onAttach(activity)
		try {
			callbacks = activity as OnMessageFragmentCallbacks
		} catch(exception: ClassCastException) {
			throw ClassCastException("$activity must implement OnMessageFragmentCallbacks")
		}
	}

	@SuppressLint("NonConstantResourceId")
	override fun onClick(view: View) {
		// The search field's click also lands here, since onViewCreated registers this fragment as
		// its click listener.
		when {
			view.id == ResourceIds.unmatched_number_container -> {
				// Sends whatever text is currently typed; the container is clickable only while
				// updateUnmatchedNumberVisibility shows it.
				newMessageViewModel.onIntent(
					NewMessageIntent.SelectPhoneNumber(searchInputText())
				)
			}

			view.id == ResourceIds.et_search_contacts -> {
				updateFragmentsVisibility(forceShowContacts = true)
				clearSelectedContact()
				val searchField = searchEditText
				searchField.requestFocus()
				uiHandler.showKeyboard(requireActivity(), searchField)
				searchField.setCursorVisible(true)
			}

			else -> {
				if (view.id == ResourceIds.keyboard_switch) {
					toggleKeyboardMode()
				}
			}
		}
	}

	override fun onCreateView(
		layoutInflater: LayoutInflater,
		viewGroup: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		newMessageBinding = DataBindingUtil.inflate(
			layoutInflater, Layouts.new_message_fragment_layout, viewGroup, false
		)
		return newMessageBinding.root
	}

	/**
	 * Returning true consumes every editor action, so the field never runs its own IME action
	 * after the keyboard is hidden.
	 */
	override fun onEditorAction(textView: TextView, i: Int, keyEvent: KeyEvent?): Boolean {
		keyboardUtils.hideKeyboard(activity)
		return true
	}

	@SuppressLint("NonConstantResourceId")
	override fun onFocusChange(view: View, hasFocus: Boolean) {
		// The keyboard switch can be pressed only while the search field has focus.
		if (view.id == ResourceIds.et_search_contacts) {
			newMessageBinding.run {
				keyboardSwitch.isEnabled = hasFocus
			}
		}
	}

	override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit

	override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit

	/**
	 * Every edit clears the chip highlight first, so a later backspace has to select the last chip
	 * again before it can delete it.
	 */
	override fun afterTextChanged(editable: Editable) {
		clearSelectedContact()
		if (permissionChecker.hasNoneGranted(Manifest.permission_group.CONTACTS)) {
			updateFragmentsVisibility()
			loadContacts()
			newMessageBinding.contactsList.scrollToPosition(0)
		}
		// The "unmatched number" row appears whenever the typed text is a short code or a valid
		// phone number, whatever the list contains.
		updateUnmatchedNumberVisibility(hasSearchableInput())
	}

	@SuppressLint("ClickableViewAccessibility")
	override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
		if (view?.id == ResourceIds.et_search_contacts) {
			searchEditText.requestFocus()
		}
		// Returning false lets the field go on with its normal touch handling, such as placing the
		// cursor and raising the click.
		return false
	}

	@SuppressLint("InflateParams")
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Created before anything else because the listeners, loadContacts and openNewConversation
		// below all reach the view model.
		newMessageViewModel = ViewModelProvider(this, viewModelFactory)[NewMessageViewModel::class.java]

		val searchField = searchEditText
		searchField.setOnEditorActionListener(this)
		searchField.addTextChangedListener(this)
		searchField.setOnTouchListener(this)
		searchField.setOnClickListener(this)
		searchField.onFocusChangeListener = this

		if (searchField is SearchEditText) {
			searchField.setOnSoftKeyboardPressedListener(this)
		}

		searchField.requestFocus()

		avatarBubble = LayoutInflater.from(activity)
			.inflate(Layouts.new_message_search_avatar_layout, null, false) as AvatarBubble
		avatarBubble.setAvatarBubbleClickListener(this)

		avatarBubbleWindow = PopupWindow(activity).apply {
			// -2 is the WRAP_CONTENT value, so the popup sizes itself to the bubble.
			width = -2
			height = -2
			isFocusable = true
			isTouchable = true
			isOutsideTouchable = true
			setBackgroundDrawable(
				ColorDrawable(resources.getColor(android.R.color.transparent, null))
			)
			contentView = avatarBubble
		}

		newMessageBinding.keyboardSwitch.setOnClickListener(this)
		// The flag is set without changing the field's input type, so the first press of the
		// switch sets the number input type.
		isNumericKeyboard = true

		setupContactList()

		// collectLatest drops a state that is still being applied when a newer one arrives, and
		// launchWhenStarted pauses collection while the fragment is stopped.
		lifecycleScope.launchWhenStarted {
			newMessageViewModel.stateFlow.collectLatest {
				updateContactList(it)
			}
		}
		val commandFlow = newMessageViewModel.commands
			.onEach { event ->
				event.consume { notification ->
					handleNotification(notification)
				}
			}
		// The block is empty because each command is handled in the onEach above; FlowObserver is
		// given the view's lifecycle owner.
		FlowObserver(viewLifecycleOwner, commandFlow) {}

		loadContacts()

		// Always hands an empty conversation state to the host; onActivityCreated runs later and
		// may replace it via openConversationFromArguments.
		openNewConversation()
	}

	override fun onAvatarBubbleClicked(avatarBubble: AvatarBubble) {
		// showContactPopup stores the clicked chip's contact as the bubble's tag; the chip itself
		// disappears when the next state no longer lists it.
		val tag = avatarBubble.tag as ContactItem
		newMessageViewModel.onIntent(
			NewMessageIntent.RemoveSelectedContact(tag)
		)
	}

	override fun onAvatarBubbleDismissed(avatarBubble: AvatarBubble) {
		clearSelectedContact()
		avatarBubbleWindow.dismiss()
	}

	fun onContactRowSelected(contactRowItem: ContactRowItem) {
		newMessageViewModel.onIntent(NewMessageIntent.SelectContact(contactRowItem))
	}

	override fun onKeyPressed(keyEvent: KeyEvent) {
		// Only a key-down backspace in an already empty field acts on chips; any other key, or a
		// backspace that still deletes text, clears the pending flag.
		if (keyEvent.keyCode == KeyEvent.KEYCODE_DEL && keyEvent.action == KeyEvent.ACTION_DOWN) {
			if (searchEditText.text.isEmpty()) {
				onSearchBackspace()
				return
			}
		}
		isBackspacePending = false
	}

	/**
	 * Applies one view-model state: list data, hint, title, unmatched-number row and chips, in
	 * that order, then list visibility.
	 */
	private fun updateContactList(state: NewMessageViewState) {
		// Update UI with the new state.
		with(newMessageBinding.contactsList) {
			setData(searchInputText(), state.allContactRowItems)
		}
		searchEditText.setHint(
			if (state.selectedDestinations.isEmpty()) {
				StringIds.name_or_number
			} else {
				StringIds.add_more_for_group
			}
		)

		(activity as? AppCompatActivity)?.supportActionBar?.setTitle(
			if (state.selectedDestinations.size > 1) {
				StringIds.search_for_groups_title
			} else {
				StringIds.search_screen_header_text
			}
		)

		// requireAtLeastOneContact = false means a short code, or any valid number, shows the row
		// here even if no contact row is selectable.
		updateUnmatchedNumberVisibility(shouldShowCallOrText(requireAtLeastOneContact = false))

		// A chip was added: clear the input and scroll to the end of the list
		if (newMessageBinding.avatarsContainer.childCount < state.selectedDestinations.size) {
			searchEditText.text.clear()
			// Posted with a 100 ms delay so the scroll happens after the new chip has been laid
			// out.
			newMessageBinding.searchContactContainerScroll.postDelayed(
				::scrollToEnd, 100
			)
		} else if (newMessageBinding.avatarsContainer.childCount >= state.selectedDestinations.size) {
			// Otherwise the chips are rebuilt from scratch.
			newMessageBinding.avatarsContainer.removeAllViews()
		}

		state.selectedDestinations.forEach {
			addContactChip(it)
		}

		// If we were in the process of removing a chip, we need to update the selected contact.
		if (isBackspacePending) {
			lastSelectedContact?.let { updateSelectedContact(it) }
		}

		// Passing the current visibility as forceShowContacts makes a visible list return early
		// and keep showing; a hidden list is re-evaluated.
		updateFragmentsVisibility(newMessageBinding.contactsList.isVisible)
	}

	private fun scrollToEnd() {
		newMessageBinding.searchContactContainerScroll.fullScroll(View.FOCUS_RIGHT)
	}

	private fun shouldShowCallOrText(
		searchInput: String = searchInputText(),
		requireAtLeastOneContact: Boolean = hasContactsPermission()
	): Boolean {
		// && binds tighter than ||, so this is "short code" OR ("contact not required, or some
		// unblocked row exists" AND valid number). Example: "12345" as a short code returns true
		// at once; a valid number with requireAtLeastOneContact true and only blocked rows returns
		// false.
		return shortCodeUtils.isShortCode(searchInput) ||
			(!requireAtLeastOneContact || hasSelectableContacts()) &&
			phoneNumberValidator.isValid(searchInput)
	}

	private fun showDialog(message: String, title: String? = null, tag: String? = null) {
		dialogHelper.createDialog()
			.setMessage(message)
			.setTitle(title).setTag(tag)
			.showIn(parentFragmentManager)
	}

	/**
	 * The adapter starts empty and the list invisible; rows arrive later through setData in
	 * updateContactList.
	 */
	protected open fun setupContactList() {
		val contactListAdapter = ContactListAdapter(
			contactRowItems = emptyList(),
			contactDropListener = null,
			hasHeader = false,
			groupUtils = groupUtils,
			textConverter = textConverter,
			phoneNumberFormatter = phoneNumberFormatter
		)

		with(newMessageBinding.contactsList) {
			this.adapter = contactListAdapter
			visibility = View.INVISIBLE

			// Selected contact rows are forwarded to the view model.
			setItemClickListener { contactRowItem ->
				onContactRowSelected(contactRowItem)
			}
			logger = this@NewMessageFragment.crashlyticsLogger
		}
	}

	/**
	 * First backspace on an empty field highlights the last chip; a second one, with that chip
	 * still highlighted, asks the view model to remove it.
	 */
	private fun onSearchBackspace() {
		isBackspacePending = true
		lastSelectedContact?.also { contact ->
			// When user presses backspace, we want to remove the last selected contact
			// or move the selection to the last contact if it wasn't selected before.
			searchEditText.setCursorVisible(false)
			if (contact == selectedContact) {
				newMessageViewModel.onIntent(NewMessageIntent.RemoveSelectedContact(contact))
			} else {
				updateSelectedContact(contact)
			}
		}
	}

	/**
	 * Recolors every chip: the match gets the primary button color, all others the normal text
	 * color. A non-null contact with no matching chip leaves selectedContact unchanged, and null
	 * clears it.
	 */
	private fun updateSelectedContact(newlySelectedContact: ContactItem?) {
		with(newMessageBinding.avatarsContainer) {
			repeat(childCount) {
				val textViewContact = getChildAt(it) as TextView
				val contact = textViewContact.tag as ContactItem
				if (contact == newlySelectedContact) {
					selectedContact = newlySelectedContact
					val colorButtonPrimary = requireContext().resolveColorWithTheme(
						ResAttr.colorButtonPrimary
					)
					textViewContact.setTextColor(colorButtonPrimary)
				} else {
					val colorAuxiliaryText = requireContext().resolveColorWithTheme(
						ResAttr.colorText
					)
					textViewContact.setTextColor(colorAuxiliaryText)
				}
			}
		}

		if (newlySelectedContact == null) {
			selectedContact = null
		}
	}

	protected fun clearSelectedContact() {
		updateSelectedContact(null)
	}

	@SuppressLint("SetTextI18n")
	protected open fun addContactChip(contact: ContactItem) {
		// Don't add duplicate contacts
		// findViewWithTag requires an equals and hashcode for comparison to work correctly
		newMessageBinding.avatarsContainer.findViewWithTag<TextView>(contact)?.let { return }

		// The display name is used only when the permission check is true and the name is not
		// itself a valid phone number; otherwise the chip shows the formatted E.164 number.
		val chipText = if (
			permissionChecker.hasNoneGranted(Manifest.permission_group.CONTACTS) &&
			!phoneNumberValidator.isValid(contact.displayName)
		) {
			contact.displayName
		} else {
			phoneNumberFormatter.formatPhoneNumber(contact.phoneNumberE164)
		}

		val textViewContact = TextView(context).apply {
			val colorAuxiliaryText = requireContext().resolveColorWithTheme(
				ResAttr.colorText
			)
			setTextColor(colorAuxiliaryText)
			setTextSize(
				TypedValue.COMPLEX_UNIT_PX,
				resources.getDimension(DimenRes.font_size_16sp)
			)
			// Each chip ends with ", " so that the row of chips reads as a list.
			text = "$chipText, "
			// The tag holds the contact; lastSelectedContact, updateSelectedContact and the
			// duplicate check all read it back.
			tag = contact
			setOnClickListener { view ->
				showContactPopup(
					view = view,
					contact = contact
				)
			}
		}

		with(newMessageBinding) {
			avatarsContainer.addView(textViewContact)
			searchEditText.setCursorVisible(false)
		}
	}

	protected fun showContactPopup(
		view: View,
		contact: ContactItem
	) {
		updateSelectedContact(contact)
		val location = IntArray(2)
		view.getLocationOnScreen(location)
		// A negative x means the chip starts left of the screen; scrolling by that negative amount
		// moves it into view.
		if (location[0] < 0) {
			// Scroll so that the left side of the chip is visible
			newMessageBinding.searchContactContainerScroll.smoothScrollBy(location[0], 0)
		} else {
			// Example: screen 1080 px wide, chip at x = 1000 with width 200 gives rightSide 1200,
			// offsetRight -120, so the row scrolls 120 px.
			val rightSide = location[0] + view.measuredWidth
			if (rightSide > screenUtils.displayMetrics.widthPixels) {
				// Scrolling the list to show the bubble if it is going out of view horizontally
				val offsetRight = screenUtils.displayMetrics.widthPixels - rightSide
				newMessageBinding.searchContactContainerScroll.smoothScrollBy(-offsetRight, 0)
			}
		}

		with(avatarBubble) {
			visibility = View.VISIBLE
			setText(phoneNumberFormatter.formatPhoneNumber(contact.phoneNumberE164))
			tag = contact
			// The arrow position uses the x measured before the scroll above, and so does the
			// popup placement.
			setArrowLocation(location[0], view.measuredWidth / 2)
		}

		// Shown just below the chip, starting at the chip's left edge on screen.
		avatarBubbleWindow.showAtLocation(
			view,
			Gravity.TOP or Gravity.START,
			location[0],
			location[1] + view.height
		)
	}

	protected fun hasSearchableInput(): Boolean {
		val searchInputText = searchInputText()
		return shortCodeUtils.isShortCode(searchInputText) || phoneNumberValidator.isValid(searchInputText)
	}

	/**
	 * The click listener is removed whenever the row is hidden, so a gone container can never send
	 * SelectPhoneNumber.
	 */
	protected fun updateUnmatchedNumberVisibility(isVisible: Boolean) {
		if (isVisible) {
			newMessageBinding.unmatchedNumberContainer.also {
				it.visibility = View.VISIBLE
				it.setOnClickListener(this)
			}
		} else {
			newMessageBinding.unmatchedNumberContainer.also {
				it.visibility = View.GONE
				it.setOnClickListener(null)
			}
		}

		// If the visibility is true, we need to create the unmatched number text.
		if (isVisible && createUnmatchedNumberText().isNullOrEmpty().not()) {
			newMessageBinding.unmatchedNumberContainer
				.findViewById<TextView>(ResourceIds.unmatched_number_text)
				.text = createUnmatchedNumberText()
		}
	}

	/**
	 * Sends the current search text as the criteria, so calling this after each edit reruns the
	 * search with the new text.
	 */
	open fun loadContacts() {
		// No need to load the contacts if the permission was not granted
		if (permissionChecker.hasNoneGranted(Manifest.permission_group.CONTACTS)) {
			newMessageViewModel.onIntent(
				NewMessageIntent.SearchContacts(
					ContactLoadArgs(
						contactLoadType = ContactLoadType.ALL_ADDRESSABLE_GROUPS_AND_CONTACTS,
						searchCriteria = searchInputText()
					)
				)
			)
		}
	}

	protected open fun updateFragmentsVisibility(forceShowContacts: Boolean = false) {
		// A forced show on a list that is already visible changes nothing, including cursor and
		// focus.
		if (forceShowContacts && newMessageBinding.contactsList.isVisible) {
			return
		}

		newMessageBinding.contactsList.run {
			if (
				permissionChecker.hasNoneGranted(Manifest.permission_group.CONTACTS) &&
				(forceShowContacts || searchEditText.text.toString().isNotEmpty())
			) {
				visibility = View.VISIBLE
			} else {
				visibility = View.INVISIBLE
			}
		}

		searchEditText.apply {
			setCursorVisible(true)
			requestFocus()
		}
	}

	private fun toggleKeyboardMode() {
		isNumericKeyboard = !isNumericKeyboard
		// A true flag selects text input without suggestions and a false flag selects the number
		// class; the switch label follows the same flag.
		searchEditText.inputType = if (isNumericKeyboard) {
			InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
		} else {
			InputType.TYPE_CLASS_NUMBER
		}
		newMessageBinding.keyboardSwitch.text = resources.getString(
			if (isNumericKeyboard) {
				StringIds.keyboard_switch_numbers
			} else {
				StringIds.keyboard_switch_letters
			}
		)
	}

	/**
	 * Builds the row text from the formatted input and sets the bold font on its tail.
	 */
	private fun createUnmatchedNumberText(): Spannable? {
		with(requireContext()) {
			val customTypefaceSpan = CustomTypefaceSpan(
				ResourcesCompat.getFont(this, ResFont.aileron_bold)
			)
			if (searchInputText().isNotBlank()) {
				val phoneNumber = phoneNumberFormatter.formatPhoneNumber(searchInputText())
				val notificationText = buildNoResultsText(phoneNumber)
				// The span covers the last phoneNumber.length + 1 characters. For a 30-character
				// text with a 14-character number it runs from index 15 to 30, the number plus the
				// one character before it.
				val targetIndex = notificationText.length - phoneNumber.length - 1
				return SpannableString(notificationText).apply {
					setSpan(
						customTypefaceSpan,
						targetIndex,
						notificationText.length,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
					)
				}
			}
			return null
		}
	}

	private fun buildNoResultsText(formattedAddress: String) =
		getString(StringIds.search_for_contacts_no_results_text_only, formattedAddress)

	private fun handleNotification(it: NewMessageEffect) {
		// Runs for every effect; setText("") also fires afterTextChanged through this fragment's
		// watcher, clearing the chip highlight and hiding the unmatched-number row.
		resetSearchField()
		when(it) {
			is NewMessageEffect.SelectContactError -> {
				// Show error dialog with error message.
				showDialog(
					message = resolveString(it.errorMessage),
					title = null,
					tag = null
				)
			}

			is NewMessageEffect.Idle -> openNewConversation()

			is NewMessageEffect.DisplayVerificationCodeError -> {
				// positiveButtonAction runs only from the neutral button, which carries
				// positiveButtonMessage; the positive button is given only the
				// negativeButtonMessage label.
				dialogHelper.createDialog()
					.setMessage(resolveString(it.errorMessage))
					.setNeutralButtonAction(resolveString(it.positiveButtonMessage)) { _ ->
						it.positiveButtonAction()
					}.setPositiveButton(
						resolveString(it.negativeButtonMessage)
					).showIn(parentFragmentManager)
			}

			is NewMessageEffect.DisplayNormalConversation -> {
				startConversationWithContact(it.selectedContact)
			}

			is NewMessageEffect.DisplayGroupConversation -> {
				openGroupConversation(it.group, it.members)
			}

			is NewMessageEffect.StartPurchaseScreen -> {
				activity?.let { activity ->
					navigationHelper.openPurchaseScreen(
						activity = activity,
						product = it.product,
						shouldStartPurchase = it.shouldStartPurchase,
						startPoint = it.startPoint
					)
				}
			}
		}
	}

	private fun resetSearchField() {
		with(newMessageBinding) {
			contactsList.visibility = View.INVISIBLE
			searchEditText.setText("")
		}
	}

	private fun startConversationWithContact(contact: ContactItem) {
		// Nothing is sent while the fragment is detached.
		activity?.also { activity ->
			val text = arguments?.getString("conversation.text")
			val attachmentPath = arguments?.getString("conversation.attachment_path")
			val audioPath = arguments?.getString("conversation.audio_path")
			// With arguments present, Bundle.getLong yields 0 for a missing duration; with no
			// arguments the safe call yields null.
			val audioDuration = arguments?.getLong("conversation.total_duration")

			callbacks.putConversationState(
				conversationIntentProvider.getNormalConversationIntent(
					context = activity,
					contact = contact,
					draftMessage = text,
					draftImage = attachmentPath,
					draftAudioPath = audioPath,
					draftAudioTotalDuration = audioDuration
				).extras
			)
		}
	}

	/**
	 * Called from onActivityCreated, after onViewCreated has already sent an empty conversation
	 * state, so with an address the host receives a second state.
	 */
	private fun openConversationFromArguments() {
		val activity = activity ?: return
		val arguments = arguments ?: return
		val addressE164 = arguments.getString("conversation.address_E164")
		// With no address, the empty state is sent once more and no number is selected in the view
		// model.
		if (addressE164.isNullOrEmpty()) {
			// If we don't have any address to start with, open a new conversation
			openNewConversation()
			return
		}

		val preparedCallingNumber = phoneNumberHelper.prepareCallingNumber(addressE164)
		val normalizedAddress = phoneNumberHelper.normalizeForComparison(preparedCallingNumber)
		val conversationText = arguments.getString("conversation.text")
		val conversationAttachments = arguments.getString("conversation.attachment_path")
		val conversationAudioAttachment = arguments.getString("conversation.audio_path")
		val audioDuration = arguments.getLong("conversation.total_duration")
		// -1L ids and a null display name leave the conversation to be found from the normalized
		// address alone.
		val conversationIntent = conversationIntentProvider.getExtendedConversationIntent(
			context = activity,
			isStartFromMainScreen = false,
			address = normalizedAddress,
			displayName = null,
			pictureUrl = null,
			nativeContactId = -1L,
			threadId = -1L,
			draftMessage = conversationText,
			draftImage = conversationAttachments,
			startCallAfterInit = false,
			addressLabel = 0,
			customAddressLabel = null,
			isEmptyConversation = false,
			isSpamRisk = false,
			maybeName = null,
			proContactId = -1L,
			draftAudioPath = conversationAudioAttachment,
			draftAudioTotalDuration = audioDuration,
		)
		callbacks.putConversationState(conversationIntent.extras)

		// Also selects the number in the view model, so its chip appears as if the user had picked
		// it.
		newMessageViewModel.onIntent(
			NewMessageIntent.SelectPhoneNumber(normalizedAddress!!)
		)
	}

	/**
	 * Hands the state of an empty new conversation to the hosting activity.
	 */
	private fun openNewConversation() {
		val activity = activity ?: return
		val arguments = arguments ?: return

		val message = arguments.getString("conversation.text")
		val attachment = arguments.getString("conversation.attachment_path")
		val audioAttachment = arguments.getString("conversation.audio_path")
		val audioDuration = arguments.getLong("conversation.total_duration")
		// A null address with isEmptyConversation = true describes a conversation with no
		// recipient yet, carrying only the draft extras.
		val conversationIntent = conversationIntentProvider.getExtendedConversationIntent(
			context = activity,
			isStartFromMainScreen = false,
			address = null,
			displayName = null,
			pictureUrl = null,
			nativeContactId = -1L,
			threadId = -1L,
			draftMessage = message,
			draftImage = attachment,
			startCallAfterInit = false,
			addressLabel = 0,
			customAddressLabel = null,
			isEmptyConversation = true,
			isSpamRisk = false,
			maybeName = null,
			proContactId = -1L,
			draftAudioPath = audioAttachment,
			draftAudioTotalDuration = audioDuration,
		)
		callbacks.putConversationState(conversationIntent.extras)
	}

	/**
	 * Opens Conversation Fragment for Group Chat.
	 *
	 * @param group The group object to open conversation for
	 * @param addresses The list of addresses for the group
	 */
	private fun openGroupConversation(
		group: ConversationGroup?,
		addresses: ArrayList<ContactAddress2>
	) {
		// Like startConversationWithContact, sends nothing while detached and takes drafts from
		// the arguments.
		activity?.also { activity ->
			val conversationExtraText = arguments?.getString("conversation.text")
			val conversationExtraAttachmentPath = arguments?.getString("conversation.attachment_path")
			val conversationExtraAudioAttachmentPath = arguments?.getString("conversation.audio_path")
			val conversationExtraAudioAttachmentDuration = arguments?.getLong("conversation.total_duration")
			callbacks.putConversationState(
				conversationIntentProvider.getGroupConversationIntent(
					context = activity,
					group = group,
					members = addresses,
					draftText = conversationExtraText,
					draftImage = conversationExtraAttachmentPath,
					draftAudioPath = conversationExtraAudioAttachmentPath,
					draftAudioTotalDuration = conversationExtraAudioAttachmentDuration,
				).extras
			)
		}
	}

	/**
	 * Used as the default for requireAtLeastOneContact in shouldShowCallOrText.
	 */
	fun hasContactsPermission(): Boolean {
		return permissionChecker.hasNoneGranted(Manifest.permission_group.CONTACTS)
	}

	fun hasSelectableContacts(): Boolean {
		// True when at least one row in the list is not blocked; an empty list gives false.
		return newMessageBinding.contactsList.anyItemMatches { contactRowItem -> !contactRowItem.isBlocked }
	}

	/**
	 * Must be implemented by the activity hosting the [NewMessageFragment]; this is checked in
	 * [onAttach].
	 */
	interface OnMessageFragmentCallbacks {
		/**
		 * Receives the extras of a conversation Intent; Intent.getExtras can return null, hence
		 * the nullable Bundle.
		 */
		fun putConversationState(conversationState: Bundle?)
	}

	companion object
}
