/*
 * Drives the new-message screen. The user types a name or number, taps rows from the contact list
 * that the base class loads, and each pick is stored in the inherited contactIdNameSparseArray,
 * keyed by contact id, and shown as a tappable text label in the selected-contacts strip. Every
 * change to that selection rebuilds the conversation target and hands the resulting intent extras
 * to the host activity through OnMessageFragmentCallbacks, which onAttach requires the activity to
 * implement. A single selection opens a one-to-one conversation, while several go through
 * background tasks that find or create a group record that includes the user's own number.
 * Backspace on an empty field first highlights the last label and then removes it, and a popup
 * bubble shows a label's formatted number and lets the user delete that label.
 */
package com.galvidex.textfree.call.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.collection.LongSparseArray;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.content.Loader;

import com.galvidex.common.util.ScreenMarker;
import com.galvidex.permissions.PermissionChecker;
import com.galvidex.textfree.R;
import com.galvidex.textfree.call.adapter.BaseContactAdapter;
import com.galvidex.textfree.call.model.ContactAddress;
import com.galvidex.textfree.call.model.ContactIdName;
import com.galvidex.textfree.call.model.ContactRecord;
import com.galvidex.textfree.call.model.TextFreeSettings;
import com.galvidex.textfree.call.model.UserFlags;
import com.galvidex.textfree.call.databinding.NewMessageBinding;
import com.galvidex.textfree.call.loader.GroupContactsCursorLoader;
import com.galvidex.textfree.call.db.textfree.TextfreeGateway;
import com.galvidex.textfree.call.fragments.base.AbstractContactsFragment;
import com.galvidex.textfree.call.ui.AvatarBubble;
import com.galvidex.textfree.call.ui.SearchEditText;
import com.galvidex.textfree.call.util.ContactLookupTask;
import com.galvidex.textfree.call.util.FlagLoadTask;
import com.galvidex.textfree.call.util.coredb.CursorController;
import com.galvidex.textfree.call.util.dialog.DialogHelper;
import com.galvidex.textfree.call.util.group.GroupUtils;
import com.galvidex.textfree.call.util.helpers.NavigationHelper;
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper;
import com.galvidex.textfree.call.util.helpers.ThreadHandler;
import com.galvidex.textfree.call.util.helpers.UiHandler;
import com.galvidex.textfree.call.util.navigation.ConversationIntentProvider;
import com.galvidex.utilities.AddressUtils;
import com.galvidex.utilities.ScreenUtils;
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter;
import com.galvidex.utilities.phonenumber.PhoneNumberNormalizer;
import com.galvidex.utilities.phonenumber.PhoneNumberValidator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

/**
 * Fragment for new messages screen.
 *
 */
@ScreenMarker
public class NewMessageFragment extends AbstractContactsFragment implements TextWatcher, View.OnFocusChangeListener, BaseContactAdapter.ContactSelectionProvider, AvatarBubble.AvatarBubbleListener, SearchEditText.SoftKeyboardListener, DialogHelper.DialogListener {
	@Inject
	PhoneNumberFormatter phoneNumberFormatter;

	@Inject
	TextFreeSettings profile;

	@Inject
	PhoneNumberHelper phoneNumberHelper;

	@Inject
	ThreadHandler threadHandler;

	@Inject
	UiHandler uiHandler;

	@Inject
	ScreenUtils screenUtils;

	@Inject
	AddressUtils addressUtils;

	@Inject
	ConversationIntentProvider conversationIntentProvider;

	@Inject
	CursorController cursorController;

	@Inject
	PhoneNumberValidator phoneNumberValidator;

	@Inject
	PhoneNumberNormalizer phoneNumberNormalizer;

	@Inject
	GroupUtils groupUtils;

	@Inject
	NavigationHelper navigationHelper;

	@Inject
	TextfreeGateway textfreeGateway;

	@Inject
	PermissionChecker permissionChecker;

	/**
	 * onDismiss compares a dismissed dialog's tag with this value to put focus back on the search
	 * field.
	 */
	private static final String TAG_GROUP_MESSAGE_INTRO_DIALOG = "group_message_intro_dialog";

	/**
	 * Starts true in onViewCreated, and updateKeyboardInput flips it and derives both the input
	 * type and the switch label from it.
	 */
	private boolean isQuertySelected;

	/**
	 * Built once in onViewCreated around avatarBubble and shown by showLabelExtraInformation just
	 * below a tapped label.
	 */
	private PopupWindow avatarBubbleWindow;

	private AvatarBubble avatarBubble;

	/**
	 * Set in onAttach from the host activity, and it receives new extras after every change to the
	 * selection.
	 */
	private OnMessageFragmentCallbacks callbacks;

	/**
	 * Label currently drawn in the highlight colour, or null when none is. backSpacePressed
	 * compares against it to choose between highlighting and removing.
	 */
	private ContactIdName highlightedContactAddressAndName;

	private NewMessageBinding newMessageBinding;

	private static final String KEY_NEW_CONVERSATION_ITEM = "new_conversation_item";

	private static final String KEY_HAS_EXTRA_FROM_CONTACTS = "has_extra_from_contacts";

	/**
	 * Milliseconds to wait before scrolling the selected-contacts strip to its right end, giving a
	 * newly added label a chance to be laid out before fullScroll measures the strip.
	 */
	private static final long SCROLL_DELAY = 100L;

	/** Interface for interacting with the parent activity. */
	public interface OnMessageFragmentCallbacks {

		/**
		 * Called when the extras of the conversation to show are ready.
		 * @param extras the conversation extras
		 */
		void onConversationReady(Bundle extras);
	}

	/**
	 * It creates new instance and pass some data which we can restore later
	 * @param existingConversationBundle conversation bundle for existing conversation
	 * @param text text message
	 * @param path path for attachment file
	 * @param fromAdvertisement  If this is from an advertisement conversation
	 * @param phoneNumber - phone number for searched contact
	 * @return fragment
	 */
	public static NewMessageFragment newInstance(Bundle existingConversationBundle, String text, String path, boolean fromAdvertisement, String phoneNumber) {
		NewMessageFragment fragment = new NewMessageFragment();

		Bundle arguments = new Bundle();

		// An existing conversation bundle is used as the arguments bundle itself after being
		// flagged with KEY_HAS_EXTRA_FROM_CONTACTS, so the puts below add to that same bundle.
		if (existingConversationBundle != null) {
			existingConversationBundle.putBoolean(KEY_HAS_EXTRA_FROM_CONTACTS, true);
			arguments = existingConversationBundle;
		}

		// Null or empty values are skipped, so later getString calls on these keys return null
		// rather than an empty string.
		if (!TextUtils.isEmpty(text)) {
			arguments.putString("text", text);
		}

		if (!TextUtils.isEmpty(path)) {
			arguments.putString("attachment_path", path);
		}

		if (fromAdvertisement) {
			arguments.putBoolean("from_advertisement_conversation", true);
		}

		if (!TextUtils.isEmpty(phoneNumber)) {
			// prepareConversation reads this key, and a non-empty value preselects that number as
			// the recipient.
			arguments.putString("address_E164", phoneNumber);
		}

		fragment.setArguments(arguments);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		newMessageBinding = DataBindingUtil.inflate(inflater, R.layout.new_message_fragment_layout, container, false);
		return newMessageBinding.getRoot();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The fragment handles editor actions, text changes, clicks and focus changes on the
		// search field itself, and typing drives afterTextChanged.
		etSearch.setOnEditorActionListener(this);
		etSearch.addTextChangedListener(this);
		etSearch.setOnClickListener(this);
		etSearch.setHintTextColor(getResources().getColor(R.color.black_26_opacity));
		etSearch.setOnFocusChangeListener(this);

		// Only a SearchEditText reports raw soft keyboard keys, and backspace handling on an empty
		// field depends on those reports.
		if (etSearch instanceof SearchEditText) {
			((SearchEditText) etSearch).setOnSoftKeyboardPressedListener(this);
		}
		etSearch.requestFocus();
		// The bubble is inflated without a parent because it becomes the content view of the popup
		// window below.
		avatarBubble = (AvatarBubble) LayoutInflater.from(getActivity()).inflate(R.layout.new_message_search_avatar_layout, null, false);
		avatarBubble.setAvatarBubbleClickListener(this);
		avatarBubbleWindow = new PopupWindow(getActivity());

		avatarBubbleWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		avatarBubbleWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		// Focusable and outside-touchable with a background drawable set, so a touch outside the
		// popup dismisses it.
		avatarBubbleWindow.setFocusable(true);
		avatarBubbleWindow.setTouchable(true);
		avatarBubbleWindow.setOutsideTouchable(true);

		avatarBubbleWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		avatarBubbleWindow.setContentView(avatarBubble);

		newMessageBinding.keyboardSwitch.setOnClickListener(this);
		isQuertySelected = true;

		// The contact list stays hidden until search text is entered or the field is clicked,
		// after which updateFragmentsVisibility shows it.
		rvContacts.setVisibility(View.INVISIBLE);
	}

	@Override
	protected boolean shouldExcludeGroups() {
		//Groups should be excluded untill we have search criteria
		return TextUtils.isEmpty(getSearchCriteria());
	}

	@Override
	protected boolean shouldExcludeNonNative() {
		return false;
	}

	@Override
	protected void onUnmatchedEmergencyNumberClicked(@NonNull String emergencyNumber) {
		// The dialog names the emergency number that had no matching contact.
		dialogHelper.showDialog(getFragmentManager(), dialogHelper.createDialog(getString(R.string.emergency_error, emergencyNumber), null), null);
	}

	@Override
	protected boolean shouldGroupContacts() {
		return false;
	}

	private void refreshSearchHint() {
		// Once at least one contact is selected, the hint switches to inviting more recipients.
		// Every path that selects or deselects calls this method.
		final int hintTextId = contactIdNameSparseArray.size() > 0
			? R.string.add_more_for_group : R.string.name_or_number;

		etSearch.setHint(hintTextId);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		etSearch.setHint(getString(R.string.name_or_number));

		// Needs callbacks, which onAttach sets, and the fragment arguments. It runs after the hint
		// is set so the draft conversation exists as soon as the screen is shown.
		prepareConversation();

		refreshSearchHint();
		// Passing null detaches the item touch helper that the base class provides, so rows on
		// this screen cannot be swiped or dragged.
		itemTouchHelper.attachToRecyclerView(null);

	}

	/**
	 * Prepares the conversation for a new message with information from previous screen.
	 */
	private void prepareConversation(){
		FragmentActivity activity = getActivity();
		Bundle arguments = getArguments();

		if (activity == null || arguments == null){
			return;
		}

		String address = arguments.getString("address_E164");

		if (TextUtils.isEmpty(address)){
			prepareEmptyConversation();
		}
		else {
			// The given number is normalized and then converted to E.164, and that one string
			// serves as both address and display name.
			String formattedAddress = phoneNumberHelper.toE164(phoneNumberHelper.normalizePhoneNumber(address));
			// This entry only becomes a label. It is not put into contactIdNameSparseArray, so the
			// selection array stays empty while the label container has one child.
			ContactIdName contact = new ContactIdName(formattedAddress, formattedAddress, null, 1, -1L);
			Intent intent = conversationIntentProvider.createIntent(activity, false, formattedAddress, formattedAddress, null,
					-1L, -1L, arguments.getString("text"), arguments.getString("attachment_path"), false, 0, null);

			// Hands the single-recipient extras, carrying any draft text and attachment path from
			// the arguments, to the host activity.
			callbacks.onConversationReady(intent.getExtras());
			addLabelForSelectedContact(contact);
		}
	}

	/**
	 * Prepares a new empty conversation to show until a contact has been chosen.
	 */
	private void prepareEmptyConversation() {
		FragmentActivity activity = getActivity();
		Bundle arguments = getArguments();

		if (activity == null || arguments == null){
			return;
		}

		// Address and name are null, so only the draft text and attachment carry over. This call
		// uses the overload with an extra trailing flag, unlike the one in prepareConversation.
		Intent intent = conversationIntentProvider.createIntent(activity, false, null, null, null,
				-1L, -1L, arguments.getString("text"),
				arguments.getString("attachment_path"), false, 0, null, true);

		callbacks.onConversationReady(intent.getExtras());
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host that does not implement the callback fails here with a message naming the
		// activity, instead of failing later on the first conversation update.
		try {
			callbacks = (OnMessageFragmentCallbacks) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnMessageFragmentCallbacks");
		}
	}

	@Override
	public void onItemClicked(ContactRecord contactRecord) {
		if (contactRecord == null) {
			return;
		}

		// A member count of zero means a single contact row. A non-zero count means a group row,
		// whose members are loaded in the background and merged into the selection.
		final int groupMembersCount = contactRecord.getGroupMembersCount();
		final long contactId = contactRecord.getId();

        // When the record's onnet status is 2, a one-time flag is recorded on a background thread
        // before any other handling.
        if (contactRecord.getOnnetStatus() == 2) {
            logEventOutOfNetworkTapped();
        }

		if (groupMembersCount == 0) {

			FragmentActivity activity = getActivity();
			final String contactName = contactRecord.getDisplayNameOrAddress(permissionChecker);
			final String contactAddress = contactRecord.getAddressE164();

			final ContactIdName personWhoTapped = new ContactIdName(contactAddress, contactName, contactRecord.getPictureUrl(), contactRecord.getAddressType(),
					contactRecord.getNativeContactId());

			// The user's own number is refused with a dialog and never enters the selection.
			if (activity != null && phoneNumberHelper.isOwnNumber(personWhoTapped.getAddress())) {
				runSafely(() -> dialogHelper.showDialog(activity.getSupportFragmentManager(),
						dialogHelper.createDialog(getString(R.string.cannot_text_yourself, getString(R.string.app_name)), null), null));
				return;
			}

			// The array is keyed by contact id, so tapping an already selected contact removes it,
			// which makes the row behave as a toggle.
			int index = contactIdNameSparseArray.indexOfKey(contactId);
			// not in list yet. add it
			if (index < 0) {
				// The selection is capped at nine contacts. For example, with nine already
				// selected, size() < 9 is false and the too-many-members dialog appears instead.
				if (contactIdNameSparseArray.size() < 9) {
					// The same address stored under a different contact id is rejected, and the
					// dialog names the entry that already holds it.
					Pair<Boolean, String> phoneNumberInContacts = isPhoneNumberAlreadyInContactsList(personWhoTapped.getAddress());
					if (phoneNumberInContacts.first) {
						//this is duplicate phone number,already exist in the list,don't add it again
						if (activity != null) {
							dialogHelper.showDialog(activity.getSupportFragmentManager(),
									dialogHelper.createDialog(getString(R.string.duplicate_number_in_search, phoneNumberInContacts.second), null), null);
						}
						return;
					}

					// The entry is stored before onItemSelected runs because that method may
					// remove it again for an invalid or emergency number, and
					// sendToContactsFragment reads the array.
					contactIdNameSparseArray.put(contactId, personWhoTapped);
					onItemSelected(personWhoTapped, contactRecord.getPictureUrl(), contactRecord.isAddressBlocked());
				} else {
					if (activity != null) {
						//Member count exceeded max
						dialogHelper.createDialog(getString(R.string.too_many_group_members), null)
								.show(activity.getSupportFragmentManager(), null);
					}
				}
			} else {
				// already in list. remove it
				contactIdNameSparseArray.remove(contactId);
				onItemDeselected(personWhoTapped);
			}
		} else {
			new GroupMembersLoadTask(contactId).execute();
		}
	}

	@Override
	public void onItemClicked(View view, int index) {
		// Maps the adapter position to its record and reuses the record-based handler.
		ContactRecord contact = adapter.getItem(index);
		onItemClicked(contact);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Not used.
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Every edit clears any label highlight first, so typing after a first backspace does not
		// leave a label marked for removal.
		unhighlight();

		if (permissionChecker.hasPermission(Manifest.permission_group.CONTACTS)) {
			updateFragmentsVisibility();
			// Restarts the loader so results match the new text, then scrolls back to the first
			// row.
			updateContacts(true);
			rvContacts.scrollToPosition(0);

			// Checks the label container rather than the selection array, so a label preselected
			// from address_E164 keeps the conversation from being reset when the field is emptied.
			if (etSearch.getText().toString().length() == 0 && newMessageBinding.selectedContactsContainer.getChildCount() == 0) {
				prepareEmptyConversation();
			}
		} else {
			// Without the contacts permission, the list is never refreshed and only the
			// call-or-text view is updated.
			updateCallOrTextView(shouldShowCallOrTextWithoutPermission());
		}
	}

	/**
	 * Shorthand for {@link #updateFragmentsVisibility(boolean)} with param false
	 */
	private void updateFragmentsVisibility() {
		updateFragmentsVisibility(false);
	}

	/**
	 * Updates the rvContacts list visibility. The list is visible only if we have contacts permissions and
	 * either the param is true or there is a search criteria. Otherwise it is invisible.
	 * @param alwaysVisible if true, the rvContacts list is shown regardless of the search criteria;
	 *                      if it is already visible nothing is done
	 */
	private void updateFragmentsVisibility(boolean alwaysVisible) {
		// A click on the field while the list is already showing returns here, skipping the
		// refocus below.
		if (alwaysVisible && rvContacts.getVisibility() == View.VISIBLE){
			return;
		}

		// The list is never shown without the contacts permission, even when alwaysVisible is
		// true.
		boolean contactsVisible = permissionChecker.hasPermission(Manifest.permission_group.CONTACTS) &&
				(alwaysVisible || etSearch.getText().toString().length() > 0);

		rvContacts.setVisibility(contactsVisible ? View.VISIBLE : View.INVISIBLE);
		etSearch.setCursorVisible(true);
		etSearch.requestFocus();
	}

	@Override
	protected void setupAdapter() {
		super.setupAdapter();
		// Runs after the base class has created the adapter, because the multi-select setting
		// needs that instance.
		adapter.setMultiSelect(true);
	}

	@Override
	public void updateContacts(boolean restartLoader) {
		//we run this code only if we have permission
		// for contacts
		if (permissionChecker.hasPermission(Manifest.permission_group.CONTACTS)) {
			super.updateContacts(restartLoader);
		}
	}

	@Override
	protected void updateViews(Cursor cursor) {
		// Without permission, the cursor is not passed to the base class and the call-or-text view
		// is refreshed instead.
		if (permissionChecker.hasPermission(Manifest.permission_group.CONTACTS)) {
			super.updateViews(cursor);
		} else {
			updateCallOrTextView(shouldShowCallOrTextWithoutPermission());
		}
	}

	@Override
	protected void onUnmatchedContactInserted(@NonNull ContactAddress contactAddress) {
		// Adds an entry for a search value that matched no contact. Unlike onItemClicked, there is
		// no duplicate-address or own-number check, and an already selected id is left alone
		// rather than toggled off.
		runSafely(() -> {
			final String contactName = contactAddress.getDisplayNameOrAddress(permissionChecker);
			final String contactAddressNumber = contactAddress.getAddressE164();

            final ContactIdName newContact = new ContactIdName(contactAddressNumber, contactName, contactAddress.getPictureUrl(), contactAddress.getAddressType(),
                    contactAddress.getNativeContactId());
            final long contactId = contactAddress.getId();

            int index = contactIdNameSparseArray.indexOfKey(contactId);
            // not in list yet. add it
            if (index < 0) {
                // Same nine-contact cap as onItemClicked, with the same dialog when the cap is
                // reached.
                if (contactIdNameSparseArray.size() < 9) {
                    contactIdNameSparseArray.put(contactId, newContact);
					Bundle arguments = getArguments();

					if (arguments != null) {
						// The picture URL comes from the fragment arguments rather than from the
						// inserted address, and the entry is never marked as blocked.
						onItemSelected(newContact, arguments.getString("contact_or_group_picture_url"), false);
					}
                } else {
                    if (getActivity() != null) {
                        //Member count exceeded max
                        dialogHelper.createDialog(getString(R.string.too_many_group_members), null)
                                .show(getActivity().getSupportFragmentManager(), null);
                    }
                }
            }
        });
	}

	@Override
	public void onDismiss(DialogFragment dialog) {
		// Only the group intro dialog returns focus to the search field; other dismissed dialogs
		// are ignored.
		if (TAG_GROUP_MESSAGE_INTRO_DIALOG.equals(dialog.getTag())) {
			etSearch.requestFocus();
		}
	}

	@Override
	@NonNull
	public Loader<Cursor> getCursorLoader(String query, @NonNull List<Long> selectedContactIdNameArray, boolean permissionGranted, boolean searchForGroups, boolean isLoadOnly911Contacts) {
		// The loader gets the selected ids as well as the query, the permission state, the group
		// switch and the emergency-only switch from the base class.
		return new GroupContactsCursorLoader(getActivity(), query, selectedContactIdNameArray, permissionGranted, searchForGroups, isLoadOnly911Contacts, textfreeGateway);
	}

	@Override
	protected String getSpecificMessage(@NonNull String formattedNumber) {
		return getString(R.string.search_for_contacts_no_results_text_only, formattedNumber);
	}

	@Override
	public void onDelete(AvatarBubble bubble) {
		// showLabelExtraInformation sets the bubble's tag to the label's stored instance, which
		// removeContact needs.
		removeContact((ContactIdName) bubble.getTag());
	}

	@Override
	public void onDismiss(AvatarBubble bubble) {
		// Clears the label highlight before closing the popup so no label stays marked once the
		// bubble is gone.
		unhighlight();
		avatarBubbleWindow.dismiss();
	}

	private void sendToContactsFragment() {
		// Exactly one selection opens a single conversation. Any other count goes through
		// GroupConversationTask. Callers reach this method only while at least one label exists.
		if (contactIdNameSparseArray.size() == 1) {
			ContactIdName id = contactIdNameSparseArray.get(contactIdNameSparseArray.keyAt(0));
			// Entries with address type 1 are looked up again by normalized E.164 number before
			// the conversation opens. Other types use the stored entry directly with a zero
			// address label.
			if (id.getAddressType() == 1){
				String contactAddress = id.getAddress();

				String formattedAddress = phoneNumberHelper.toE164(phoneNumberHelper.normalizePhoneNumber(contactAddress));
				// The lookup runs on threadHandler, and its onPostExecute passes the found
				// ContactAddress through runSafely to showConversation.
				threadHandler.execute(new ContactLookupTask(formattedAddress, textfreeGateway) {
					@Override
					protected void onPostExecute(Object o) {
						onContactLoaded((ContactAddress) o);
					}

					protected void onContactLoaded(ContactAddress contact) {
						runSafely(() -> this.showConversation(contact));
					}

					@UiThread
					private void showConversation(ContactAddress contact){
						FragmentActivity activity = getActivity();
						Bundle arguments = getArguments();

						// The lookup finishes later, so callbacks, activity and arguments are
						// checked again because the fragment may have been detached meanwhile.
						if (callbacks == null || activity == null || getArguments() == null) {
							return;
						}

						//create conversation window
						callbacks.onConversationReady(conversationIntentProvider.createIntent(activity, false,
								contact.getAddressE164(), contact.getDisplayNameOrAddress(permissionChecker), null,
								contact.getNativeContactId(), -1L, getArguments().getString("text"),
								arguments.getString("attachment_path"), false, contact.getAddressLabel(), contact.getCustomAddressLabel()).getExtras());
					}
				});
			} else {
				FragmentActivity activity = getActivity();
				Bundle arguments = getArguments();

				if (callbacks != null && activity != null && arguments != null) {
					Intent intent = conversationIntentProvider.createIntent(activity, false, id.getAddress(), id.getDisplayNameOrAddress(),
							id.getImageUri(), id.getNativeContactId(), -1L, arguments.getString("text"),
							getArguments().getString("attachment_path"), false, 0, null);
					callbacks.onConversationReady(intent.getExtras());
				}
			}
		} else {
			// The task receives a fresh id list from getContactIdList and adds the user's own id
			// to it in the background.
			new GroupConversationTask(getContactIdList(contactIdNameSparseArray)).execute();
		}
	}

	@Override
	public void onClick(View v) {
		// Base class click handling runs first, then this method handles the search field and the
		// keyboard switch.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.et_search_contacts:
				// Clicking the search field forces the list visible, raises the keyboard and
				// clears any highlight, so a pending backspace removal is cancelled.
				updateFragmentsVisibility(true);
				etSearch.requestFocus();
				uiHandler.showKeyboard(getActivity(), etSearch);
				unhighlight();
				etSearch.setCursorVisible(true);
				break;
			case R.id.keyboard_switch:
				updateKeyboardInput();
				break;
		}
	}

	/**
	 * Toggles the search field keyboard between letters and numbers.
	 */
	private void updateKeyboardInput() {
		// Example: when true, the flip gives false, so TYPE_CLASS_NUMBER is set and the switch
		// offers letters. The next press restores text input without suggestions.
		isQuertySelected = !isQuertySelected;
		etSearch.setInputType(isQuertySelected ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS : InputType.TYPE_CLASS_NUMBER);
		newMessageBinding.keyboardSwitch.setText(isQuertySelected ? getResources().getString(R.string.keyboard_switch_numbers) : getResources().getString(R.string.keyboard_switch_letters));
	}

	@Override
	public String getSearchCriteria() {
		// Text that passes phone validation is normalized so the loader searches with that form.
		// Any other text is returned trimmed but otherwise as typed, for example "  ann " becomes
		// "ann".
		String criteria = etSearch.getText().toString().trim();

		if (phoneNumberValidator.isValid(criteria)) {
			criteria = phoneNumberNormalizer.normalize(criteria);
		}

		return criteria;
	}

	@Override
	protected void refreshActionBarTitle() {
		// Casts the host to AppCompatActivity and uses its support action bar. The title switches
		// to the group title once more than one contact is selected.
		final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		actionBar.setTitle(contactIdNameSparseArray.size() > 1 ? R.string.search_for_groups_title : R.string.search_screen_header_text);
	}

	/**
	 * Remove contact with given id.
	 *
	 * @param contact - contact to be removed
	 * @return - <code>true</code> if contact was removed from list,<code>false</code> if contact was not in list.
	 */
	private boolean removeContact(@NonNull ContactIdName contact) {
		// LongSparseArray.indexOfValue compares by reference, so an entry is found only when the
		// caller passes the instance that was stored. Label and bubble tags hold that same
		// instance.
		int index = contactIdNameSparseArray.indexOfValue(contact);
		if (index >= 0) {
			contactIdNameSparseArray.removeAt(index);
			onItemDeselected(contact);
			return true;
		}
		return false;
	}

	@Override
	protected View getEditTextContainer() {
		return newMessageBinding.searchContainer;
	}

	/**
	 * Resolves a multi-contact selection to a group record in the background, then builds the
	 * group conversation extras on the UI thread.
	 */
	private class GroupConversationTask extends AsyncTask<Void, Void, Cursor> {
		private List<Long> contactIds;

		public GroupConversationTask(List<Long> contactIds) {
			this.contactIds = contactIds;
		}

		@Override
		protected Cursor doInBackground(Void... params) {
			// add the current profile id
			contactIds.add(textfreeGateway.getContactIdByAddress("+" + profile.getLocalNumber()));

			// sort and find the group
			Collections.sort(contactIds);
			long groupId = textfreeGateway.findOrCreateGroup(contactIds);
			// A group id of -1 yields a null cursor, which is sent to the branch that builds a
			// conversation without a stored group.
			return groupId != -1 ? textfreeGateway.getGroupCursor(groupId) : null;
		}

		@Override
		protected void onPostExecute(Cursor cursor) {
			onCursorLoaded(cursor);
		}

		protected void onCursorLoaded(Cursor cursor) {
			// Both branches rebuild the member list, including the user, with
			// SelectedContactsTask. They close the cursor only after its values have been read for
			// the intent.
			if (cursorController.hasRows(cursor)) {
				// stored in a group

				new SelectedContactsTask(true) {
					@Override
					protected void onPostExecute(ArrayList<ContactIdName> arrayList) {
						openConversation(arrayList);
					}

					protected void openConversation(ArrayList<ContactIdName> group) {
						String groupName = groupUtils.buildGroupName(group, true);

						FragmentActivity activity = getActivity();
						Bundle arguments = getArguments();

						if (callbacks != null && activity != null && arguments != null) {
							// Columns 0 to 3 of the group cursor supply the group values for the
							// intent, alongside the freshly built name and member list.
							Intent intent = conversationIntentProvider.createIntent(activity, false, cursor.getString(1), cursor.getLong(0),
									cursor.getString(2), cursor.getString(3), groupName, group, -1L,
									arguments.getString("text"), arguments.getString("attachment_path"));
							callbacks.onConversationReady(intent.getExtras());
						}

						// The cursor is closed whether or not the extras could be delivered, since
						// it is not used after this point.
						if(cursor != null) {
							cursor.close();
						}
					}
				}.execute();
			} else {
				// not stored in a database

				new SelectedContactsTask(true) {
					@Override
					protected void onPostExecute(ArrayList<ContactIdName> arrayList) {
						openConversation(arrayList);
					}

					protected void openConversation(ArrayList<ContactIdName> contacts) {
						String groupName = groupUtils.buildGroupName(contacts, true);

						FragmentActivity activity = getActivity();
						Bundle arguments = getArguments();

						if (callbacks != null && activity != null && arguments != null) {
							// Without a stored group, the intent gets no group address or id, only
							// the built name and the contact list.
							Intent intent = conversationIntentProvider.createIntent(activity, false, null, -1L,
									null, null, groupName, contacts, -1L, arguments.getString("text"),
									arguments.getString("attachment_path"));

							callbacks.onConversationReady(intent.getExtras());
						}

						if(cursor != null) {
							cursor.close();
						}
					}
				}.execute();
			}
		}
	}

	/**
	 * Builds the member list for a group conversation from the selection, optionally adding the
	 * user's own number and name.
	 */
	private class SelectedContactsTask extends AsyncTask<Void, Void, ArrayList<ContactIdName>> {
		private boolean includeSelf;

		private final List<ContactIdName> selectedContacts = new ArrayList<>();

		public SelectedContactsTask(boolean includeSelf) {
			this.includeSelf = includeSelf;
			// Copies the selection on the UI thread when the task is constructed, so the
			// background work does not read the live array.
			for (int i = 0; i < contactIdNameSparseArray.size(); i++) {
				selectedContacts.add(contactIdNameSparseArray.get(contactIdNameSparseArray.keyAt(i)));
			}
		}

		@Override
		protected ArrayList<ContactIdName> doInBackground(Void... params) {
			return buildSelectedContacts();
		}

		/**
		 * This runs in doInBackground and reads a copy of the selection taken when the task was created.
		 */
		protected ArrayList<ContactIdName> buildSelectedContacts(Void... params) {
			ArrayList<ContactIdName> list = new ArrayList<>();
			for (ContactIdName person : selectedContacts) {
				// Only entries with address type 1 are looked up and included, and null entries
				// are skipped.
				if (person != null && person.getAddressType() == 1) {
					String contactAddress = phoneNumberHelper.toE164(phoneNumberHelper.normalizePhoneNumber(person.getAddress()));

					ContactAddress contact = textfreeGateway.getContactByAddress(contactAddress);
					// The name is left empty when the stored E.164 address equals the entry's
					// display text, which happens when the label showed only a number. Otherwise
					// the stored display name is used.
					list.add(new ContactIdName(contact.getAddressE164(), contact.getAddressE164().equals(person.getDisplayNameOrAddress()) ? "" : contact.getDisplayNameOrAddress(permissionChecker)));
				}
			}

			if (includeSelf) {
				// The user's own number, prefixed with "+", and the profile name are appended
				// after all selected contacts.
				list.add(new ContactIdName("+" + profile.getLocalNumber(), profile.getName()));
			}
			return list;
		}
	}

	/**
	 * Loads the members of a tapped group row and merges them into the selection, reporting
	 * duplicates and any members refused because of the cap.
	 */
	private class GroupMembersLoadTask extends AsyncTask<Void, Void, LongSparseArray<ContactIdName>> {

		private Long groupId;

		private String loadingDialogTag = "loading_dialog";

		public GroupMembersLoadTask(Long groupId){
			this.groupId = groupId;
		}

		@Override
		protected void onPreExecute() {
			// Shows a loading dialog under loadingDialogTag, which onMembersLoaded dismisses by
			// the same tag.
			dialogHelper.createLoadingDialog(getString(R.string.loading))
					.show(getActivity().getSupportFragmentManager(), loadingDialogTag);
		}

		@Override
		protected LongSparseArray<ContactIdName> doInBackground(Void... voids) {
			LongSparseArray<ContactIdName> membersList = new LongSparseArray<>();
			Cursor groupCursor = null;
			try {
				groupCursor = textfreeGateway.queryGroupMembers(groupId);
				// Each row becomes an entry keyed by contact id, so repeated ids collapse into
				// one. An empty name falls back to the member's address.
				while (groupCursor.moveToNext()) {
					final String member = groupCursor.getString(4);
					final String name = groupCursor.getString(3);
					final long contactId = groupCursor.getLong(2);
					final long nativeContactId = groupCursor.getLong(6);
					final String imageUri = groupCursor.getString(5);
					final int addressType = groupCursor.getInt(7);

					membersList.put(contactId, new ContactIdName(member, TextUtils.isEmpty(name) ? member : name, imageUri, addressType, nativeContactId));
				}
			} finally {
				// The cursor is closed in finally, so a failing query or read still releases it.
				if (groupCursor != null) {
					groupCursor.close();
				}
			}

			return membersList;
		}

		@Override
		protected void onPostExecute(LongSparseArray<ContactIdName> contactsFromGroupList) {
			onMembersLoaded(contactsFromGroupList);
		}

		protected void onMembersLoaded(LongSparseArray<ContactIdName> contactsFromGroupList) {
			dialogHelper.dismissDialog(getActivity().getSupportFragmentManager(),loadingDialogTag);
			// A group that yields no members shows a dialog and changes nothing in the selection.
			if (contactsFromGroupList.size() == 0) {
				//show dialog that group is empty
				dialogHelper.showDialog(getActivity().getSupportFragmentManager(),
						dialogHelper.createDialog(getString(R.string.group_with_only_one_member), null), null);
			} else {
				StringBuilder rejectedDuplicates = new StringBuilder();
				boolean haveRejectedContacts = false;
				// First pass: members already selected, matched by contact id, are dropped from
				// the loaded list, and their names are joined with ", ". Example: with ids 5 and 7
				// selected and a group of 5 and 8, only 8 remains.
				for (int i = 0; i < contactIdNameSparseArray.size(); i++) {
					if (contactsFromGroupList.get(contactIdNameSparseArray.keyAt(i)) != null) {
						//already in list
						rejectedDuplicates.append(haveRejectedContacts ? ", " : "");
						haveRejectedContacts = true;
						rejectedDuplicates.append(contactsFromGroupList.get(contactIdNameSparseArray.keyAt(i)).getDisplayNameOrAddress());
						//remove from list
						contactsFromGroupList.remove(contactIdNameSparseArray.keyAt(i));
					}
				}

				StringBuilder rejectedFromFull = new StringBuilder();
				boolean haveRejectedMembers = false;
				String mePhone = "+" + profile.getLocalNumber();
				// Second pass: members are added while fewer than nine are selected, skipping the
				// user's own number, and names past the cap are collected. Example: with 8
				// selected and members A and B, A is added and B is refused.
				for (int i = 0; i < contactsFromGroupList.size(); i++) {

					if (contactIdNameSparseArray.size() < 9) {
						ContactIdName newUserFromGroup = contactsFromGroupList.get(contactsFromGroupList.keyAt(i));

						if (!newUserFromGroup.getAddress().equals(mePhone)) {
							long contactId = contactsFromGroupList.keyAt(i);
							contactIdNameSparseArray.put(contactId, newUserFromGroup);
							// Each added member goes through onItemSelected, which rebuilds the
							// conversation extras once per member.
							onItemSelected(newUserFromGroup, newUserFromGroup.getImageUri(), false);
						}
					} else {
						rejectedFromFull.append(haveRejectedMembers ? ", " : "");
						haveRejectedMembers = true;
						rejectedFromFull.append(contactsFromGroupList.get(contactsFromGroupList.keyAt(i)).getDisplayNameOrAddress());
					}
				}
				final String rejectedContactsNames = rejectedFromFull.toString();

				final String rejectedDuplicatesNames = rejectedDuplicates.toString();

				// Only one dialog is shown, and the too-many-members message takes precedence over
				// the duplicates message.
				runSafely(() -> {
					if (!TextUtils.isEmpty(rejectedContactsNames)) {
						//Member count exceeded max
						dialogHelper.createDialog(getString(R.string.group_members_rejected,
								getString(R.string.too_many_group_members), rejectedContactsNames), null)
								.show(getActivity().getSupportFragmentManager(), null);
					} else if (!TextUtils.isEmpty(rejectedDuplicatesNames)) {
						dialogHelper.createDialog(getString(R.string.rejected_members_already_exist,
								rejectedDuplicatesNames), null)
								.show(getActivity().getSupportFragmentManager(), null);
					}
				});
			}
		}
	}

	/**
	 * Checks if the contact with the given id is selected.
	 * @return true if the contact is in the selected list, false if not
	 */
	public boolean isContactSelected(long id){
		// A missing key returns null, which counts as not selected.
		return contactIdNameSparseArray.get(id) != null;
	}

	/**
	 * When a back space is pressed on the keyboard, this method
	 * performs the following actions: <p>
	 *	&#8226; If the last bubble is not highlighted: it gets highlighted<br>
	 * 	&#8226; If the last bubble is highlighted: it is removed from the
	 * 	list and the new last bubble, if any, gets highlighted
	 */
	private void backSpacePressed() {
		ContactIdName id = getLastAvatarTag();
		if (id != null) {
			// The text cursor is hidden while a label is highlighted, so the highlight reads as
			// the target of the next backspace.
			etSearch.setCursorVisible(false);

			// if the last tag is already highlighted
			if(id.equals(highlightedContactAddressAndName)) {
				removeContact(id);
				id = getLastAvatarTag();

				if(id != null) {
					highlight(id);
				}
			} else {
				highlight(id);
			}
		}
	}

	/**
	 * Calls {@link #highlight(ContactIdName) highlight} with a null parameter.
	 */
	private void unhighlight() {
		highlight(null);
	}

	/**
	 * Highlights the contact names shown as a {@link TextView avatar} having as a tag
	 * the contact address and name passed to the method as a parameter.
	 * @param contactAddressAndName The contact address and title of the tag to show as highlighted
	 */
	private void highlight(ContactIdName contactAddressAndName) {
		// Every label is recoloured on each call: the matching one in the primary colour and all
		// others in gray.
		final int avatarCount = newMessageBinding.selectedContactsContainer.getChildCount();
		for(int index = 0; index < avatarCount; index++) {
			TextView child = (TextView) newMessageBinding.selectedContactsContainer.getChildAt(index);
			Object tag = child.getTag();
			// With a null argument no tag matches, so every label turns gray.
			if(tag.equals(contactAddressAndName)) {
				highlightedContactAddressAndName = contactAddressAndName;
				child.setTextColor(ContextCompat.getColor(getContext(), R.color.primary_color));
			} else {
				child.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_11));
			}
		}

		// if a null was used as a parameter, clear the highlighted contact
		if(contactAddressAndName == null) {
			highlightedContactAddressAndName = null;
		}
	}

	/**
	 * Fetches the tag of the last avatar {@link TextView label} in the
	 * selected contacts container.
	 * @return The tag of the last label, or null if there is none.
	 */
	private ContactIdName getLastAvatarTag() {
		ContactIdName tag = null;
		if (newMessageBinding.selectedContactsContainer.getChildCount() > 0) {
			// Labels are appended in selection order, so the last child is the most recently added
			// contact.
			tag = (ContactIdName) newMessageBinding.selectedContactsContainer.getChildAt(newMessageBinding.selectedContactsContainer.getChildCount() - 1).getTag();
		}
		return tag;
	}

	private void onItemSelected(ContactIdName person, String imageUri, boolean isBlocked) {
		// Emergency and invalid numbers are removed from the array, where the caller has just put
		// them, and a dialog is shown. No label or conversation change happens for them.
		if (phoneNumberValidator.isEmergencyNumber(person.getAddress()) || !phoneNumberValidator.isValid(person.getAddress())) {
			int selectedIndex = contactIdNameSparseArray.indexOfValue(person);
			if (selectedIndex >= 0) {
				contactIdNameSparseArray.removeAt(selectedIndex);
			}
			dialogHelper.showDialog(getActivity().getSupportFragmentManager(),
					dialogHelper.createDialog(getActivity().getString(R.string.texting_possible_only_friends_with_valid_numbers), null), null);
			return;
		}
		refreshActionBarTitle();
		refreshSearchHint();

		// The label is added before the search text is cleared, so the afterTextChanged triggered
		// by clearing sees a non-empty container and does not reset to an empty conversation.
		addLabelForSelectedContact(person);

		clearSearchText();

		adapter.notifyDataSetChanged();
		// Rebuilds the conversation target from the updated selection.
		sendToContactsFragment();

		updateFragmentsVisibility();
		scrollToTapableArea();
	}

	private Pair<Boolean, String> isPhoneNumberAlreadyInContactsList(String phoneNumber) {
		// Compares stored address strings exactly. TextUtils.equals also treats two nulls as
		// equal.
		for (int i = 0; i < contactIdNameSparseArray.size(); i++) {
			long key = contactIdNameSparseArray.keyAt(i);
			// get the object by the key.
			ContactIdName contactIdName = contactIdNameSparseArray.get(key);
			String address = contactIdName.getAddress();
			if (TextUtils.equals(address, phoneNumber)) {
				//there is already a phoneNumber in the list,returns as a result
				return new Pair<>(true, contactIdName.getDisplayNameOrAddress());
			}
		}
		return new Pair<>(false, null);
	}

	private void scrollToTapableArea(){
		// Posting with a delay lets the new label be measured before the strip is scrolled fully
		// right, which keeps the end of the strip in view.
		newMessageBinding.selectedContactsScrollView.postDelayed(new Runnable() {
			@Override
			public void run() {
				newMessageBinding.selectedContactsScrollView.fullScroll(View.FOCUS_RIGHT);
			}
		}, SCROLL_DELAY);
	}

	private void clearSearchText() {
		etSearch.getText().clear();
	}

	private void onItemDeselected(ContactIdName person) {
		refreshActionBarTitle();
		refreshSearchHint();
		removeLabelForSelectedContact(person);
		adapter.notifyDataSetChanged();

		// When the last label has gone, the screen falls back to a draft conversation with no
		// recipient instead of rebuilding a conversation.
		if (newMessageBinding.selectedContactsContainer.getChildCount() != 0){
			sendToContactsFragment();
		}
		else {
			prepareEmptyConversation();
		}

		updateFragmentsVisibility();
	}

	private void removeLabelForSelectedContact(ContactIdName person) {
		final int avatarCount = newMessageBinding.selectedContactsContainer.getChildCount();

		// Removes only the first label whose tag equals the contact, then returns focus to the
		// search field.
		for (int i = 0; i < avatarCount; i++) {
			View child = newMessageBinding.selectedContactsContainer.getChildAt(i);
			if (child.getTag().equals(person)) {
				newMessageBinding.selectedContactsContainer.removeView(child);
				etSearch.requestFocus();
				break;
			}
		}
	}

	private void addLabelForSelectedContact(ContactIdName person) {
		TextView tvAvatar = new TextView(getContext());
		tvAvatar.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_11));
		tvAvatar.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_16sp));
		// The label shows the display name when contacts permission is granted and that name is
		// not itself a valid phone number. Otherwise it shows the formatted address.
		final String hasPermission = (permissionChecker.hasPermission(Manifest.permission_group.CONTACTS) && !phoneNumberValidator.isValid(person.getDisplayNameOrAddress())) ? person.getDisplayNameOrAddress() : phoneNumberFormatter.format(person.getAddress());
		// A trailing ", " separates consecutive labels in the horizontal strip.
		tvAvatar.setText(hasPermission + ", ");
		// The tag holds the same instance stored in the selection array, which lets removeContact
		// find it by reference later.
		tvAvatar.setTag(person);
		tvAvatar.setOnClickListener((view)-> showLabelExtraInformation(view, person));
		newMessageBinding.selectedContactsContainer.addView(tvAvatar);
		etSearch.setCursorVisible(false);
	}

	private void showLabelExtraInformation(View view, ContactIdName person) {
		highlight(person);
		int[] location = new int[2];
		view.getLocationOnScreen(location);

		// A label partly off the left edge is scrolled into view. Example: x = -40 gives
		// smoothScrollBy(-40, 0).
		if (location[0] < 0) {
			newMessageBinding.selectedContactsScrollView.smoothScrollBy(location[0], 0);
		} else {
			int restOfScreen = location[0] + view.getMeasuredWidth();

			if (restOfScreen > screenUtils.getWidth()) {
				// Example: x = 300, width 120, screen 400 gives 420, which becomes -20, so the
				// strip scrolls 20 pixels to bring the label's right edge on screen.
				restOfScreen = screenUtils.getWidth() - restOfScreen;
				newMessageBinding.selectedContactsScrollView.smoothScrollBy(-restOfScreen, 0);
			}
		}
		avatarBubble.setVisibility(View.VISIBLE);
		avatarBubble.setText(phoneNumberFormatter.format(person.getAddress()));
		avatarBubble.setTag(person);
		// The bubble's arrow is placed from the label's x position and half its measured width,
		// which points it at the label's centre.
		avatarBubble.setArrowLocation(location[0], view.getMeasuredWidth() / 2);

		// The popup opens just below the label, using the screen position measured before the
		// smooth scroll.
		avatarBubbleWindow.showAtLocation(view, Gravity.TOP | Gravity.LEFT, location[0], location[1] + view.getHeight());
	}

	@Override
	public BaseContactAdapter.ContactSelectionProvider getContactSelectionProvider() {
		return this;
	}

	private void logEventOutOfNetworkTapped() {
		threadHandler.execute(new FlagLoadTask(profile.getFlags(), textfreeGateway) {
			@Override
			protected UserFlags loadFlags(Void... params) {
				UserFlags flags = super.loadFlags(params);

				// The flag is set only when neither flag exists yet, so it marks a first tap of
				// this kind made before any text message was sent.
				if (!flags.hasFlag("first_tapped_off_net_contact") && !flags.hasFlag("sent_text_message")) {
					textfreeGateway.setFlag("first_tapped_off_net_contact", true);
				}
				return flags;
			}
		});
	}

	@Override
	public void onSoftKeyboardKeyPressed(KeyEvent event) {
		// Reacts only to the key-down of DEL on an empty field, so deleting typed characters works
		// normally and each press is handled once.
		if(event.getKeyCode() == KeyEvent.KEYCODE_DEL
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& etSearch.getText().length() == 0) {
			backSpacePressed();
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v.getId() == R.id.et_search_contacts) {
			// The keyboard switch is usable only while the search field has focus.
			newMessageBinding.keyboardSwitch.setEnabled(hasFocus);
		}
	}

	@Override
	public void onCancel(DialogFragment dialog) {
	}
}
