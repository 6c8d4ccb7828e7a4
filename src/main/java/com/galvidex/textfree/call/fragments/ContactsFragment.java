/*
 * Lists contacts below a search field on top of AbstractContactsFragment, and in group pick mode
 * returns the chosen contact to the calling activity as a result instead of opening contact
 * details. Search text drives the screen: afterTextChanged refreshes the list and toggles the item
 * touch helper and the clear icon, getSearchCriteria normalizes valid phone numbers for the query,
 * and getCursorLoader picks a group or plain loader by the mode flag read from the arguments.
 * Typed numbers with no matching contact go through ContactLookupTask before a result is returned
 * or a call is placed. Keyboard visibility is remembered across page switches and in saved state.
 */
package com.galvidex.textfree.call.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.galvidex.analytics.AnalyticsEvent;
import com.galvidex.common.util.ScreenMarker;
import com.galvidex.permissions.PermissionChecker;
import com.galvidex.textfree.R;
import com.galvidex.textfree.call.analytics.AnalyticsDestinations;
import com.galvidex.base.viewmodel.ViewModelFactory;
import com.galvidex.textfree.call.contacts.ContactsViewModel;
import com.galvidex.textfree.call.db.textfree.TextfreeGateway;
import com.galvidex.textfree.call.fragments.base.AbstractContactsFragment;
import com.galvidex.textfree.call.holder.ContactsAdapter;
import com.galvidex.textfree.call.keyboard.KeyboardManager;
import com.galvidex.textfree.call.keyboard.KeyboardManagerBuilder;
import com.galvidex.textfree.call.loaders.ContactsCursorLoader;
import com.galvidex.textfree.call.loaders.GroupContactsCursorLoader;
import com.galvidex.textfree.call.logging.DataWarehouseLogUtil;
import com.galvidex.textfree.call.model.ContactAddress;
import com.galvidex.textfree.call.model.ContactRecord;
import com.galvidex.textfree.call.util.ContactLookupTask;
import com.galvidex.textfree.call.util.FastScroller;
import com.galvidex.textfree.call.util.calling.EmergencyCallHandler;
import com.galvidex.textfree.call.util.helpers.NavigationHelper;
import com.galvidex.textfree.call.util.helpers.PermissionHelper;
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper;
import com.galvidex.textfree.call.util.helpers.ThreadHandler;
import com.galvidex.textfree.call.util.helpers.UiHandler;
import com.galvidex.textfree.call.util.navigation.ConversationIntentProvider;
import com.galvidex.utilities.keyboard.KeyboardUtils;
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter;
import com.galvidex.utilities.phonenumber.PhoneNumberNormalizer;
import com.galvidex.utilities.phonenumber.PhoneNumberValidator;
import com.galvidex.utilities.validation.ValidationUtils;

import java.util.List;

import javax.inject.Inject;

/**
 * Displays the contacts list. In pick mode for a group it returns the selected contact to the
 * calling activity instead of opening the contact details.
 */
@ScreenMarker
public class ContactsFragment extends AbstractContactsFragment implements TextWatcher, ContactsAdapter.ContactsAdapterListener {

	@Inject
	DataWarehouseLogUtil dataWarehouseLogUtil;

	@Inject
	ValidationUtils validationUtils;

	@Inject
	UiHandler uiHandler;

	@Inject
	ConversationIntentProvider conversationIntentProvider;

	@Inject
	protected PermissionChecker permissionChecker;

	@Inject
	protected PhoneNumberFormatter phoneNumberFormatter;

	@Inject
	protected PhoneNumberNormalizer phoneNumberNormalizer;

	@Inject
	protected TextfreeGateway textfreeGateway;

	@Inject
	ThreadHandler threadHandler;

	@Inject
	PhoneNumberValidator phoneNumberValidator;

	@Inject
	NavigationHelper navigationHelper;

	@Inject
	PhoneNumberHelper phoneNumberHelper;

	@Inject
	KeyboardUtils keyboardUtils;

	@Inject
	EmergencyCallHandler emergencyCallHandler;

	@Inject
	PermissionHelper permissionHelper;

	@Inject
	ViewModelFactory viewModelFactory;

	/**
	 * Created in onActivityCreated; the call path uses it to report a started call.
	 */
	ContactsViewModel contactsViewModel;

	/**
	 * Read from the arguments in onCreateView; it chooses the loader, the adapter's pick mode, the
	 * unmatched-row text and whether clicks return a result or open details.
	 */
	protected boolean isInPickModeForGroup;

	protected boolean isInPickModeForSharedNumber;

	/**
	 * Argument keys set by whoever creates the fragment; a missing key means false.
	 */
	public static final String KEY_PICK_MODE_FOR_GROUP = "pick_mode_for_group";
	public static final String KEY_PICK_MODE_FOR_SHARED_NUMBER = "pick_mode_for_shared_number";
	private static final String KEY_KB_VISIBLE = "keyboard_visible";

	private KeyboardManager keyboardManager;
	/**
	 * Whether the keyboard was up when the page was last hidden, so it can be reopened when the
	 * page is shown again.
	 */
	private boolean showKeyboard;
	private ImageView clearSearchField;
	private FastScroller scroller;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// getArguments() is dereferenced directly, so the fragment must be created with an
		// arguments bundle, even an empty one.
		isInPickModeForGroup = getArguments().getBoolean(KEY_PICK_MODE_FOR_GROUP, false);
		isInPickModeForSharedNumber = getArguments().getBoolean(KEY_PICK_MODE_FOR_SHARED_NUMBER, false);
		setHasOptionsMenu(true);
		return inflater.inflate(R.layout.contacts_fragment_layout, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		contactsViewModel = ViewModelProviders.of(this, viewModelFactory).get(ContactsViewModel.class);
		// Built against the view with id observable_view in the hosting activity.
		keyboardManager = new KeyboardManagerBuilder(getActivity(), getActivity().findViewById(R.id.observable_view)).build();

		// Restored only on recreation; on a fresh start showKeyboard stays false.
		if (savedInstanceState != null) {
			showKeyboard = savedInstanceState.getBoolean(KEY_KB_VISIBLE, false);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(KEY_KB_VISIBLE, showKeyboard);
	}

	@Override
	public void setUserVisibleHint(final boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// Showing the page reopens the keyboard only if it was up when the page was left and the
		// search field exists; hiding the page records the current state, and before
		// onActivityCreated the null manager leaves the flag unchanged.
		if (isVisibleToUser) {
			if (showKeyboard && etSearch != null) {
				etSearch.requestFocus();
				uiHandler.showSoftKeyboard(getActivity(), etSearch);
			}
		} else {
			if (keyboardManager != null) {
				this.showKeyboard = keyboardManager.isKeyboardVisible();
			}
		}
	}

	@Override
	protected void onUnmatchedContactClicked() {
		// In group pick mode the typed text is looked up as an address and returned as the
		// activity result; otherwise the base class handles the click.
		if (isInPickModeForGroup) {
			String search = getSearchCriteria();
			String formattedString = phoneNumberHelper.formatAddress(search);
			new ContactLookupTask(formattedString, textfreeGateway) {
				@Override
				protected void onPostExecute(Object result) {
					ContactAddress unmatchedContact = (ContactAddress) result;
					onUnmatchedContactResolved(unmatchedContact);
				}

				protected void onUnmatchedContactResolved(ContactAddress result) {
					Intent intent = new Intent();

					// The lookup finishes later, so the activity may be gone by then, in which
					// case nothing is returned; the extras use the same keys as onItemClicked but
					// without selected_address_is_group.
					if (getActivity() != null) {
						intent.putExtra("selected_address_id", result.getId());
						intent.putExtra("selected_address", result.getAddressE164());
						String contactName = result.getDisplayNameOrAddress(permissionChecker);
						intent.putExtra("selected_name", contactName);
						getActivity().setResult(Activity.RESULT_OK, intent);
						getActivity().finish();
					}
				}
			}.execute(true);
		} else {
			super.onUnmatchedContactClicked();
		}

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		etSearch.setOnEditorActionListener(this);
		etSearch.addTextChangedListener(this);
		// On each layout pass the fast scroller is shown only when there are more items than
		// visible rows, e.g. with rows 0 to 9 visible, 10 items hide it and 11 show it; no visible
		// row (position -1) also hides it. The listener reads scroller, which is assigned later in
		// this method, before any layout callback can run.
		rvContacts.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				LinearLayoutManager llm = (LinearLayoutManager) rvContacts.getLayoutManager();
				boolean shouldShowScroller = true;
				if (llm.findFirstVisibleItemPosition() < 0 || adapter.getItemCount() <= (llm.findLastVisibleItemPosition() - llm.findFirstVisibleItemPosition() + 1)) {
					shouldShowScroller = false;
				}
				scroller.setVisibility(shouldShowScroller ? View.VISIBLE : View.GONE);
			}
		});

		if (isInPickModeForGroup) {
			// The unmatched row offers adding to the group instead of its default text.
			unmatchedText.setText(getString(R.string.add_to_group));
		}

		scroller = view.findViewById(R.id.scroller);
		scroller.setRecyclerView(rvContacts, this);
		scroller.setViewsToUse(R.layout.recycler_view_fast_scroller, R.id.fastscroller_bubble, R.id.fastscroller_handle);
		scroller.setHideScrollbarAfterScroll(true);

		new Thread(new Runnable() {
			@Override
			public void run() {
				// The two counts are read on a new thread rather than the main thread.
				int count = textfreeGateway.getFavoritesCount();
				int total = textfreeGateway.getContactsCount();

				AnalyticsEvent.create("Contacts Screen")
						.to(AnalyticsDestinations.DEFAULT)
						.param("Contacts Screen", dataWarehouseLogUtil.getCountRange(total))
						.log();

				// Favorites above 9 are bucketed, so 12 is logged as "10+" while 7 is logged as 7;
				// the contact total is bucketed by getCountRange instead.
				AnalyticsEvent.create("favorited numbers")
						.to(AnalyticsEvent.AnalyticsCategory.FB)
						.param("favorites", count >= 10 ? "10+" : count)
						.log();
			}
		}).start();

		clearSearchField = view.findViewById(R.id.iv_clear_edit_text);
		// Clicks on the clear icon arrive in onClick below.
		clearSearchField.setOnClickListener(this);
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		inflater.inflate(R.menu.contacts_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_clear_edit_text) {
			// Setting empty text triggers afterTextChanged, which refreshes the list and hides the
			// clear icon.
			etSearch.setText("");
		} else {
			super.onClick(v);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		FragmentActivity activity = getActivity();

		// Only the add-contact item is handled here; every item is still passed to the base class
		// afterwards.
		if (item.getItemId() == R.id.menu_item_add_new_contact && activity != null) {
			String searchText = etSearch.getText().toString();

			String phoneNumberToAdd = null;

			// Search text that is a valid phone number is passed formatted as the number to add;
			// otherwise phoneNumberToAdd stays null and only the raw text is passed.
			if (phoneNumberValidator.isValidPhoneNumber(searchText)) {
				phoneNumberToAdd = phoneNumberFormatter.format(searchText);
			}

			Intent addContactIntent = nabHelper.getInsertContactIntent(phoneNumberToAdd, searchText);

			// Granted permission inserts the contact at once, permanent denial shows a settings
			// dialog with an explanation, and any other state requests permission with the
			// prepared intent and values.
			if (permissionChecker.isGranted(Manifest.permission_group.CONTACTS)) {
				// 1014 is the request code for the insert contact result
				nabHelper.insertContact(addContactIntent, activity, phoneNumberToAdd, searchText, true, 1014);
			} else if (permissionChecker.isPermanentlyDenied(Manifest.permission_group.CONTACTS)) {
				permissionHelper.showSettingsDialog(activity,
						getString(R.string.contacts_permission_denied_while_adding_contact_dialog_message, getString(R.string.app_name)));
			} else {
				requestContactsPermission(addContactIntent, phoneNumberToAdd, searchText);
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onUnmatchedContactInserted(ContactAddress contactAddress) {
		// The activity is checked again because this callback can come after the fragment has lost
		// it.
		runSafely(() -> {
			FragmentActivity activity = getActivity();
			if (activity != null) {
				Intent newConversation =
						conversationIntentProvider.getConversationIntent(activity,
								false,
								contactAddress.getAddressE164(),
								contactAddress.getDisplayNameOrAddress(permissionChecker),
								contactAddress.getPictureUrl(),
								contactAddress.getNativeContactId(),
								-1L, null, null,
								false,
								contactAddress.getAddressLabel(),
								contactAddress.getCustomAddressLabel());

				// Carries any attachment path and draft text from the launching intent over to the
				// new conversation; missing extras are passed on as null.
				newConversation.putExtra("attachment_path", activity.getIntent().getStringExtra("attachment_path"));
				newConversation.putExtra("text", activity.getIntent().getStringExtra("text"));

				startConversationScreen(newConversation);
			}
		});
	}

	@Override
	public void onItemClicked(View itemView, int position) {
		onItemClicked(adapter.getItem(position));
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
		// no-op
	}

	@Override
	public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
		// no-op
	}

	@Override
	public void afterTextChanged(Editable editable) {
		// The item touch helper is attached only while the search is empty and detached, by
		// passing null, during a search.
		if (TextUtils.isEmpty(getSearchCriteria())) {
			itemTouchHelper.attachToRecyclerView(rvContacts);
		} else {
			itemTouchHelper.attachToRecyclerView(null);
		}
		updateContacts(true);
		// Checks the raw text rather than the search criteria, so the icon follows exactly what is
		// typed.
		clearSearchField.setVisibility(TextUtils.isEmpty(etSearch.getText()) ? View.INVISIBLE : View.VISIBLE);
	}

	@Override
	public void onItemClicked(ContactRecord contactRecord) {
		// Null records are ignored.
		if (contactRecord == null) {
			return;
		}
		if (!isInPickModeForGroup) {
			Intent contactDetailIntent = navigationHelper.getContactDetailsIntent(contactRecord.getCompanyServerId(), null,
					contactRecord.getNativeContactId(), contactRecord.getId());
			startActivity(contactDetailIntent);
		} else {
			Activity activity = getActivity();

			//dismiss keyboard
			keyboardUtils.hideKeyboard(getActivity());
			Intent result = new Intent();

			// A result is set only if the activity was started for a result, but the activity
			// finishes in either case, so a plain launch just closes.
			if (activity != null && activity.getCallingActivity() != null) {
				result.putExtra("selected_address_is_group", false);
				result.putExtra("selected_address_id", contactRecord.getId());
				result.putExtra("selected_address", contactRecord.getAddress());
				result.putExtra("selected_name", contactRecord.getDisplayNameOrAddress(permissionChecker));
				activity.setResult(Activity.RESULT_OK, result);
			}

			if (activity != null) {
				activity.finish();
			}
		}
	}

	@Override
	public String getSearchCriteria() {
		final String search = etSearch.getText().toString();
		// Valid phone numbers are normalized for search so a number can match however it was
		// typed; any other text is searched as is.
		return phoneNumberValidator.isValidPhoneNumber(search) ?
				phoneNumberNormalizer.normalizeForSearch(search, true) : search;
	}

	@Override
	public Loader<Cursor> getCursorLoader(String search, List<Long> excludedGroupIds, boolean shouldExcludeGroups,
													boolean shouldExcludeNonNativeContacts, boolean groupContacts) {
		// Group pick mode uses the group loader with the exclusion filters; otherwise only the
		// search text is used and those arguments are ignored.
		return isInPickModeForGroup ?
				new GroupContactsCursorLoader(getActivity(), search, excludedGroupIds, shouldExcludeGroups, shouldExcludeNonNativeContacts, true, textfreeGateway) :
				new ContactsCursorLoader(getActivity(), search, textfreeGateway);
	}

	@Override
	protected View getEditTextContainer() {
		return getView().findViewById(R.id.ll_edit_text_container);
	}

	@Override
	public void onMessageClicked(String search) {
		//Check the selected address before starting a conversation
		if (phoneNumberHelper.isOwnNumber(search) || phoneNumberValidator.isEmergencyNumber(search) || !phoneNumberValidator.isValidPhoneNumber(search)) {
			if (phoneNumberValidator.isEmergencyNumber(search)) {
				dialogHelper.show(getFragmentManager(), dialogHelper.createDialog(getString(R.string.emergency_error, search), null), null);
			} else if (phoneNumberHelper.isOwnNumber(search)) {
				dialogHelper.show(getActivity().getSupportFragmentManager(),
						dialogHelper.createDialog(getString(R.string.cannot_text_yourself, getString(R.string.app_name)), null), null);
			} else {
				dialogHelper.show(getActivity().getSupportFragmentManager(),
						dialogHelper.createDialog(getActivity().getString(R.string.texting_possible_only_friends_with_valid_numbers), null), null);
			}
		} else {
			navigationHelper.startConversation(getActivity(), search);
		}
	}

	@Override
	public void onCallClicked(String addressE164, final String displayName) {
		// The number is normalized, cleaned and then formatted, and the formatted value is what is
		// later dialed.
		addressE164 = phoneNumberNormalizer.normalize(addressE164);

		String formattedString = phoneNumberHelper.cleanNumber(addressE164);
		formattedString = phoneNumberHelper.formatAddress(formattedString);
		final String phoneNumber = formattedString;

		ContactLookupTask contactLookupTask = new ContactLookupTask(formattedString, textfreeGateway) {
			@Override
			protected void onPostExecute(Object result) {
				// The resolved contact is not used; dialing only waits for the lookup to finish,
				// then uses the formatted number and the display name given.
				onCallLookupResolved((ContactAddress) result);
			}

			protected void onCallLookupResolved(ContactAddress result) {
				runSafely(() -> dialContact(phoneNumber, displayName));
			}

			private void dialContact(String addressE164, String displayName) {
				// Emergency numbers go to the emergency handler and skip the view model's call
				// notification.
				if (phoneNumberValidator.isEmergencyNumber(addressE164)) {
					emergencyCallHandler.handleEmergencyCall(getActivity(), addressE164);
				} else {
					contactsViewModel.onCallStarted(addressE164);
					navigationHelper.startCall(getActivity(), addressE164, displayName, null, false);
				}
			}
		};

		// The analytics event below is logged as soon as the task is handed off, before dialing
		// happens.
		threadHandler.executeTask(contactLookupTask, true);

		//Analytics
		AnalyticsEvent.create("make calls")
				.to(AnalyticsEvent.AnalyticsCategory.FB)
				.param("From", "contacts list")
				.log();
	}

	@Override
	protected void setupAdapter() {
		super.setupAdapter();
		adapter.setListener((ContactsAdapter.ContactsAdapterListener) this);
		adapter.setPickMode(isInPickModeForGroup);
	}

	@Override
	protected boolean shouldExcludeGroups() {
		// Fixed answers for the base class: groups excluded, non-native contacts kept, contacts
		// grouped.
		return true;
	}

	@Override
	protected boolean shouldExcludeNonNative() {
		return false;
	}

	@Override
	protected boolean shouldGroupContacts() {
		return true;
	}

	/**
	 * Left empty, so this screen does not change the action bar title.
	 */
	@Override
	protected void refreshActionBarTitle() {
	}

	@Override
	protected String getSpecificMessage(String search) {
		// The no-results message includes the search text.
		return getString(R.string.search_for_contacts_no_results, search);
	}
}
