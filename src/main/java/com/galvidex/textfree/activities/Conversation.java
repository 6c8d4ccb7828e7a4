/*
 * Hosts the conversation fragment and keeps the action bar, options menu and dialogs in step with
 * the address and group cursors that the fragment sends back through its listener callbacks. An
 * integer intent extra chooses the mode: 0 runs the contact setup, 1 the invite setup and 2 the
 * group setup. routeIntent first runs in onCreate, before any cursor exists, using intent extras
 * as fallbacks, and runs again once onAddressesLoaded delivers real rows. Menu actions open alert
 * dialogs, and onDialogButtonClick tells them apart by fragment tag before starting the delete or
 * block tasks.
 */
package com.galvidex.textfree.activities;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.galvidex.textfree.R;
import com.galvidex.textfree.misadex.activities.MisadexRectBaseActivity;
import com.galvidex.textfree.voice.managers.VoiceManager;
import com.galvidex.voice.ConnectionQuality;

import java.util.List;

import o.ActiveCallTracker;
import o.AddressContract;
import o.AddressCursorHelper;
import o.AlertDialogFragment;
import o.AppUtils;
import o.Analytics;
import o.AvatarLoadedCallback;
import o.BaseCursorAdapter;
import o.BlockContactTask;
import o.ContactInfoSyncTask;
import o.ContentCreationFragment;
import o.ConversationFragment;
import o.ConversationNavigationListener;
import o.CursorUtils;
import o.DeleteConversationTask;
import o.EventBus;
import o.FailureMessage;
import o.GroupCursorHelper;
import o.ImageLoader;
import o.ImageUrlUtils;
import o.NativeContactsUpdater;
import o.NavigationTouchListener;

/**
 * Both cursor fields stay null until the fragment's callbacks deliver them, so nearly every reader
 * goes through CursorUtils checks or falls back to intent extras.
 */
public class Conversation extends MisadexRectBaseActivity implements ConversationFragment.KeyboardListener,
		ConversationFragment.AddressCursorListener, ConversationFragment.GroupCursorListener {

	/**
	 * Address rows of the conversation, or a one-row placeholder built by setupNavigation; many
	 * methods move its position, so each reader repositions it before reading.
	 */
	private Cursor messageCursor;
	/**
	 * Group row set only by onGroupLoaded and onGroupChanged; GroupCursorHelper methods read it
	 * with intent fallbacks.
	 */
	private Cursor contactCursor;
	/**
	 * Backs the action bar list navigation; it must exist before routeIntent because contact mode
	 * swaps a cursor into it.
	 */
	private NavigationAdapter navigationAdapter;
	/**
	 * Last quality received in message 2037, kept only so the menu is rebuilt when the value
	 * actually changes.
	 */
	private ConnectionQuality connectionQuality;
	/**
	 * Zero means no color has been chosen yet; AvatarTask picks one on first use, and instance
	 * state saves it so the drawn avatar keeps its color after recreation.
	 */
	private int groupColor;

	public static final String CONVERSATION_FRAGMENT_TAG = "conversation_fragment";

	/**
	 * Set in setupFragment and used directly by the menu, context menu and window focus callbacks.
	 */
	private ConversationFragment conversationFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conversation);
		setupFragment();
		// At this point both cursors are null, so contact mode's setupNavigation builds its single
		// placeholder row from the intent extras.
		navigationAdapter = new NavigationAdapter(this);
		routeIntent();
	}

	/**
	 * Creates the conversation fragment and puts it into its container
	 */
	private void setupFragment() {
		conversationFragment = new ConversationFragment();
		// The fragment receives the same extras as the activity, including the conversation_mode
		// key.
		conversationFragment.setArguments(getIntent().getExtras());
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// The tag is how dispatchTouchEvent and updateContentCreation find this fragment again
		// later.
		fragmentTransaction.replace(R.id.conversation_fragment, conversationFragment, CONVERSATION_FRAGMENT_TAG);
		fragmentTransaction.commit();
	}

	@Override
	@SuppressLint("InlinedApi")
	protected void configureActionBar() {
		super.configureActionBar();
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		// The title stays empty until invite or group mode sets one; contact mode shows the list
		// navigation instead.
		actionBar.setTitle(null);
		actionBar.setHomeAsUpIndicator(getResources().getDrawable(R.drawable.conversation_action_bar_home_layer_list));
	}

	private void routeIntent() {
		// A missing extra gives mode 0; any value other than 0, 1 or 2 leaves the action bar
		// untouched.
		switch (getConversationMode()) {
			case 0: applyContactMode(getIntent()); break;
			case 1: applyInviteMode(getIntent()); break;
			case 2: applyGroupMode(getIntent()); break;
			default: ;
		}
	}

	private void fetchContactInfo() {
		long contactId = 0;
		// Reads the contact id of the first address row; with no row, or an id of zero or less, no
		// sync task starts.
		if (CursorUtils.moveToFirst(messageCursor)) {
			contactId = AddressCursorHelper.getContactId(messageCursor);
		}
		if (contactId > 0) {
			new ContactInfoSyncTask(contactId, false).execute();
		}
	}

	private void fetchGroupInfo() {
		long groupId = getAddressId();
		// getAddressId returns -1 when the extra is absent, so the sync needs a real id, a loaded
		// group row and an active group.
		if (groupId > 0 && CursorUtils.moveToFirst(contactCursor) && GroupCursorHelper.isActive(contactCursor)) {
			new ContactInfoSyncTask(groupId, true).execute();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each press, a tap outside the attach options, attach button and remove button closes
		// the open attach options. The event still goes on to super, so the tapped view handles it
		// as usual.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			ConversationFragment conversationFragment = (ConversationFragment) getSupportFragmentManager().findFragmentByTag(
					CONVERSATION_FRAGMENT_TAG);
			if (conversationFragment != null) {
				ContentCreationFragment contentCreationFragment = ((ContentCreationFragment) conversationFragment
						.getChildFragmentManager().findFragmentByTag("content_creation"));
				if (contentCreationFragment != null && contentCreationFragment.isAttachOptionsVisible()) {
					Rect attachOptionsRect = AppUtils.getViewRect(findViewById(R.id.attach_options));
					Rect attachButtonRect = AppUtils.getViewRect(findViewById(R.id.attach_button));
					Rect removeButtonRect = AppUtils.getViewRect(findViewById(R.id.remove_button));
					if (!attachOptionsRect.contains((int) ev.getX(), (int) ev.getY())
							&& !attachButtonRect.contains((int) ev.getX(), (int) ev.getY())
							&& !removeButtonRect.contains((int) ev.getX(), (int) ev.getY())) {
						contentCreationFragment.hideAttachOptions();
					}
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean isTouchInMessages(float touchX, float touchY) {
		// Touches inside the attach_options_container are not counted as touches in the messages
		Rect attachOptionsContainerRect = AppUtils.getViewRect(findViewById(R.id.attach_options_container));
		if (attachOptionsContainerRect.contains((int) touchX, (int) touchY)) {
			return false;
		}
		return super.isTouchInMessages(touchX, touchY);
	}

	private void applyContactMode(Intent intent) {
		setupNavigation(intent);
		updateContactIcon(intent);
		supportInvalidateOptionsMenu();
	}

	private void applyInviteMode(Intent intent) {
		getSupportActionBar().setIcon(R.drawable.group_avatar_placeholder);
		// Joins at most the first 30 invitee entries into the title; with 45 invitees, only
		// entries 0 to 29 are shown.
		List inviteNames = intent.getParcelableArrayListExtra("extra_invite_contacts");
		int listSize = inviteNames.size();
		if (listSize > 30) {
			listSize = 30;
		}
		if (listSize != inviteNames.size()) {
			inviteNames = inviteNames.subList(0, listSize);
		}
		getSupportActionBar().setTitle(TextUtils.join(", ", inviteNames));
	}

	private void applyGroupMode(Intent intent) {
		updateGroupTitle(intent);
		updateAvatar(intent);
		supportInvalidateOptionsMenu();
	}

	private void setupNavigation(Intent intent) {
		MatrixCursor newMessageCursor = (MatrixCursor) messageCursor;
		long addressId = getAddressId();
		// With no address rows yet, a one-row MatrixCursor is built from intent extras in the
		// order of AddressContract.Query.COLUMNS, with column 0 renamed "_id". The adapter and the
		// field both take it over.
		if ((messageCursor == null || messageCursor.getCount() <= 0)) {
			String[] columns = AddressContract.Query.COLUMNS.clone();
			columns[0] = "_id";
			newMessageCursor = new MatrixCursor(columns);
			newMessageCursor.addRow(new Object[] {addressId, -1, getDisplayName(), getAddress(), getAddressType(), getAddressLabel(),
					getCustomAddressLabel(), getPictureUrl(), (byte) 1});
			navigationAdapter.swapCursor(newMessageCursor);
			messageCursor = newMessageCursor;
		}

		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		getSupportActionBar().setListNavigationCallbacks(navigationAdapter, new ConversationNavigationListener(this));

		// A freshly built MatrixCursor sits before its first row, so the first moveToNext lands on
		// row 0; the loop selects the row whose address id matches the intent's.
		while (newMessageCursor.moveToNext()) {
			if (addressId == AddressCursorHelper.getAddressId(newMessageCursor)) {
				getSupportActionBar().setSelectedNavigationItem(newMessageCursor.getPosition());
				break;
			}
		}
	}

	private void updateGroupTitle(Intent intent) {
		// Joins every display name with ", ", for example "A, B, C", leaving no separator after
		// the last row.
		if (CursorUtils.isNotEmpty(messageCursor)) {
			String titleString = "";
			messageCursor.moveToFirst();
			do {
				titleString += AddressCursorHelper.getDisplayName(messageCursor);
				if (!messageCursor.isLast()) {
					titleString += ", ";
				}
			} while (messageCursor.moveToNext());
			getSupportActionBar().setTitle(titleString);
		}

		// The subtitle uses the group cursor's name, then the intent's group_name, then the
		// unnamed_group string when both are empty.
		String groupName = GroupCursorHelper.getGroupNameOrDefault(contactCursor, getGroupName());
		if (TextUtils.isEmpty(groupName)) {
			groupName = getResources().getString(R.string.unnamed_group);
		}
		getSupportActionBar().setSubtitle(groupName);
	}

	private void updateContentCreation(long addressId) {
		// Passes the address id to the child fragment tagged content_creation; nothing happens if
		// either fragment is absent.
		ConversationFragment conversationFragment = (ConversationFragment) getSupportFragmentManager().findFragmentByTag(
				CONVERSATION_FRAGMENT_TAG);
		if (conversationFragment != null) {
			ContentCreationFragment contentCreationFragment = (ContentCreationFragment) conversationFragment.getChildFragmentManager()
					.findFragmentByTag("content_creation");
			if (contentCreationFragment != null) {
				contentCreationFragment.setAddressId(addressId);
			}
		}
	}

	private void updateContactIcon(Intent intent) {
		// The placeholder shows while the picture loads; the URL comes from the first address row,
		// or from the intent extra when no row exists.
		getSupportActionBar().setIcon(R.drawable.user_avatar_placeholder);
		String contactPic = "";
		if (CursorUtils.moveToFirst(messageCursor)) {
			contactPic = AddressCursorHelper.getPictureUrl(messageCursor);
		}
		else {
			contactPic = getPictureUrl();
		}
		if (!TextUtils.isEmpty(contactPic)) {
			loadAvatar(contactPic);
		}
	}

	private void updateAvatar(Intent intent) {
		// The placeholder is set only when no color has been chosen, so an icon that AvatarTask
		// already drew is not replaced.
		if (groupColor == 0) {
			getSupportActionBar().setIcon(R.drawable.user_avatar_placeholder);
		}
		String groupPic = "";
		// The image path comes from the group row or the intent extra. When it is empty and
		// addresses are loaded, AvatarTask draws a count avatar instead.
		if (CursorUtils.moveToFirst(contactCursor)) {
			groupPic = GroupCursorHelper.getImagePath(contactCursor);
			if (!TextUtils.isEmpty(groupPic)) {
				loadAvatar(groupPic);
			}
			else {
				if (CursorUtils.isNotEmpty(messageCursor)) {
					new AvatarTask().execute();
				}
			}
		}
		else {
			groupPic = getPictureUrl();
			if (!TextUtils.isEmpty(groupPic)) {
				loadAvatar(groupPic);
			}
			else {
				if (CursorUtils.isNotEmpty(messageCursor)) {
					new AvatarTask().execute();
				}
			}
		}

	}

	private void loadAvatar(String contactPic) {
		// The cache key covers a 30dp square with a "#ROUND" suffix; a hit sets the icon at once,
		// and a miss loads the image and hands the same key to AvatarLoadedCallback.
		String key = ImageUrlUtils.getCacheKey(contactPic, AppUtils.dpToPx(30), AppUtils.dpToPx(30))
				+ "#ROUND";
		Bitmap bitmapFromCache = (Bitmap) ImageLoader.getInstance().getMemoryCache().get(key);
		if (bitmapFromCache == null) {
			ImageLoader.getInstance().loadImage(contactPic, 30, 30, new AvatarLoadedCallback(this, key),
					null, false);
		}
		else {
			getSupportActionBar().setIcon(new BitmapDrawable(this.getResources(), bitmapFromCache));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the randomly chosen group color so a recreated activity draws the same avatar.
		outState.putInt("group_color", groupColor);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		groupColor = savedInstanceState.getInt("group_color");
	}

	@Override
	protected void homeButtonPressed() {
		View contentView = getWindow().getDecorView().findViewById(android.R.id.content);
		// The keyboard is hidden before any navigation so it does not stay open over the next
		// screen.
		AppUtils.hideKeyboard(this, contentView);
		// Only conversations opened from the main screen use the base home behavior; others go to
		// the last used main activity and post event 2082 with true.
		if (getIntent().getBooleanExtra("started_from_main_screen", false)) {
			super.homeButtonPressed();
		}
		else {
			AppUtils.navigateTo(this, getLastUsedMainActivity());
			EventBus.getInstance().sendMessage(2082, true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Mode 2 uses the group menu; every other mode uses the contact menu that
		// onPrepareOptionsMenu adjusts.
		if (getConversationMode() == 2) {
			getSupportMenuInflater().inflate(R.menu.group_conversation_menu, menu);
		}
		else {
			getSupportMenuInflater().inflate(R.menu.conversation_menu, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Group menus are left as inflated. In other modes, having no address row clears the whole
		// menu.
		if (getConversationMode() != 2) {
			if (CursorUtils.moveToFirst(messageCursor)) {
				// The position is remembered so the loop below can restore it before the reads
				// that follow.
				int currentRow = messageCursor.getPosition();
				int index = 0;
				SubMenu callSubMenu = menu.findItem(R.id.menu_item_call).getSubMenu();
				callSubMenu.clear();
				if (messageCursor.moveToFirst()) {
					boolean show = true;
					do {
						// Each address of type 1 adds a call entry. The first one also adds a
						// voice quality entry in group Menu.NONE, so choosing it places no call.
						// Entry ids count up from 0.
						if (AddressCursorHelper.getAddressType(messageCursor) == 1) {
							if (show) {
								show = false;
								ConnectionQuality connectionQuality = VoiceManager.getInstance().getConnectionQuality();
								SubMenu voiceQualitySubMenu = callSubMenu.addSubMenu(Menu.NONE, index++,
										Menu.CATEGORY_SECONDARY, getString(R.string.voice_quality,
												getString(AppUtils.getConnectionQualityString(connectionQuality))));
								voiceQualitySubMenu.setIcon(AppUtils.getConnectionQualityIcon(connectionQuality));
							}

							callSubMenu.addSubMenu(MENU_CALL_GROUP_ID, index++, Menu.CATEGORY_SECONDARY,
									AppUtils.formatPhoneNumber(AddressCursorHelper.getAddress(messageCursor))).setIcon(
									getAddressTypeIcon(AddressCursorHelper.getAddressLabel(messageCursor)));
						}
					}
					while (messageCursor.moveToNext());
					messageCursor.moveToPosition(currentRow);
					// Two or fewer entries means the header plus one number, so the submenu is
					// dropped. With two type-1 numbers, three entries stay.
					if (callSubMenu.size() <= 2) {
						callSubMenu.clear();
					}
				}

				String carrierNetworkName = AppUtils.getCarrierName();
				MenuItem sendingViaMenuItem = menu.findItem(R.id.menu_item_sending_via);
				// The cursor is back on row 0 here, so the first address decides visibility. The
				// title offers the option the user is not currently on: the app when sending via
				// carrier, otherwise the carrier name.
				if (carrierNetworkName != null && AddressCursorHelper.getAddressType(messageCursor) == 1) {
					sendingViaMenuItem.setVisible(true);
					if (ActiveCallTracker.getInstance().isSendViaCarrier()) {
						sendingViaMenuItem.setTitle(getString(R.string.send_via_pinger, getString(R.string.brand_name)));
					}
					else {
						sendingViaMenuItem.setTitle(getString(R.string.send_via_carrier, carrierNetworkName));
					}
				}
				else {
					sendingViaMenuItem.setVisible(false);
				}
				// A linked contact shows Edit and hides Add; an unlinked address does the reverse.
				if (AddressCursorHelper.getContactId(messageCursor) > 0) {
					menu.findItem(R.id.menu_item_edit_contact).setVisible(true);
					menu.findItem(R.id.menu_item_add_contact).setVisible(false);
				}
				else {
					menu.findItem(R.id.menu_item_add_contact).setVisible(true);
					menu.findItem(R.id.menu_item_edit_contact).setVisible(false);
				}
			}
			else {
				menu.clear();
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_item_call: {
				// When the submenu was kept, the menu opens it and this only logs the event;
				// otherwise the single type-1 address from the adapter's cursor is called
				// directly.
				if (item.hasSubMenu() && item.getSubMenu().size() > 2) {
					Analytics.getInstance().logEvent("Open Call Menu");
				}
				else {
					String selectedAddress = AddressCursorHelper.getAddressOfType(navigationAdapter.getCursor(), 1);
					AppUtils.placeCall(this, AppUtils.normalizePhoneNumber(selectedAddress),
							AddressCursorHelper.findDisplayName(selectedAddress, navigationAdapter.getCursor()));
				}
				break;
			}

			case R.id.menu_item_conversation_clear: {

				// The tag clear_conversation_dialog routes the positive button to
				// deleteConversation.
				AlertDialogFragment.show(getSupportFragmentManager(), AlertDialogFragment.newInstance(
						getString(R.string.delete_conversation_message, AddressCursorHelper.getDisplayName(messageCursor)), null,
						-1, getString(R.string.button_delete), getString(R.string.button_cancel)),
						"clear_conversation_dialog");
				break;
			}

			case R.id.menu_item_sending_via: {
				// Toggles sending via carrier. Bits 1 and 2 of the toast flags record that each
				// direction's toast was shown once. Starting at 0, switching to carrier shows a
				// toast and sets the flags to 1; switching back shows a toast and sets 3; later
				// toggles show nothing.
				boolean sendViaCarrier = !ActiveCallTracker.getInstance().isSendViaCarrier();
				String viaString = "";
				int showedQueryAttemptFlag = ActiveCallTracker.getInstance().getSendViaToastFlags();
				if (sendViaCarrier && (showedQueryAttemptFlag & 1) != 1) {
					viaString = getString(R.string.will_send_via, AppUtils.getCarrierName());
					ActiveCallTracker.getInstance().setSendViaToastFlags(showedQueryAttemptFlag | 1);
				}
				else if (!sendViaCarrier && (showedQueryAttemptFlag & 2) != 2) {
					viaString = getString(R.string.will_send_via, getString(R.string.brand_name));
					ActiveCallTracker.getInstance().setSendViaToastFlags(showedQueryAttemptFlag | 2);
				}
				if (!TextUtils.isEmpty(viaString)) {
					Toast.makeText(this, viaString, Toast.LENGTH_SHORT).show();
				}
				ActiveCallTracker.getInstance().setSendViaCarrier(sendViaCarrier);
				break;
			}

			case R.id.menu_item_add_contact: {
				conversationFragment.addContact();
				break;
			}

			case R.id.menu_item_edit_contact: {
				Intent editContactIntent = new Intent(Intent.ACTION_EDIT);
				// Uses the contact id at the cursor's current position to build the system
				// contacts edit URI.
				Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
						AddressCursorHelper.getContactId(messageCursor));
				editContactIntent.setData(contactUri);
				startActivity(editContactIntent);
				break;
			}

			case R.id.menu_item_block_user: {
				AlertDialogFragment.show(getSupportFragmentManager(), AlertDialogFragment.newInstance(
						getString(R.string.block_contact_message), null,
						-1, getString(R.string.button_block), getString(R.string.button_cancel)),
						"block_contact_dialog");
				break;
			}

			case R.id.menu_group_details: {
				// Each group extra comes from the group row when one exists, otherwise from the
				// matching intent extra.
				Intent groupDetailsIntent = new Intent(this, GroupDetails.class);
				groupDetailsIntent.putExtra("group_id", getAddressId());
				groupDetailsIntent.putExtra("group_address", getAddress());
				groupDetailsIntent.putExtra("group_name", GroupCursorHelper.getGroupNameOrDefault(contactCursor, getGroupName()));
				groupDetailsIntent.putExtra("group_image_path", GroupCursorHelper.getImagePathOrDefault(contactCursor, getPictureUrl()));
				groupDetailsIntent.putExtra("group_active", GroupCursorHelper.isActive(contactCursor));
				startActivity(groupDetailsIntent);
				break;
			}

			case R.id.menu_group_delete_conversation: {
				AlertDialogFragment.show(getSupportFragmentManager(), AlertDialogFragment.newInstance(
						getString(R.string.delete_conversation_message, getDisplayName()), null,
						-1, getString(R.string.button_delete), getString(R.string.button_cancel)),
						"clear_conversation_dialog");
				break;
			}
		}
		// This check runs after the switch because call entries have small index ids rather than
		// resource ids. Their titles hold formatted numbers, which are normalized back before the
		// call.
		if (item.getGroupId() == MENU_CALL_GROUP_ID) {
			String selectedAddress = AppUtils.normalizePhoneNumber(item.getTitle().toString());
			AppUtils.placeCall(this, selectedAddress,
					AddressCursorHelper.findDisplayName(selectedAddress, navigationAdapter.getCursor()));
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Each start passes the first address row's contact id and address id to
		// NativeContactsUpdater.
		if (CursorUtils.moveToFirst(messageCursor)) {
			NativeContactsUpdater.update(AddressCursorHelper.getContactId(messageCursor),
					AddressCursorHelper.getAddressId(messageCursor));
		}
	}

	@Override
	public boolean onSuccessMessage(final Message message) {
		switch (message.what) {
			// Message 2037 carries the new ConnectionQuality; the menu is rebuilt only when it
			// differs, which refreshes the voice quality label.
			case 2037: {
				ConnectionQuality mChangedConnectionQuality = (ConnectionQuality) message.obj;
				if (!mChangedConnectionQuality.equals(connectionQuality)) {
					connectionQuality = mChangedConnectionQuality;
					supportInvalidateOptionsMenu();
				}
				break;
			}
		}
		return super.onSuccessMessage(message);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// The fragment builds the context menu; this activity handles the chosen items below.
		conversationFragment.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_item_add_new_contact: {
				AppUtils.logEvent("Add Contact", "location", "conversation");

				// Prefers a type-1 address, formatted and paired with the display name, then a
				// type-2 address alone, then the display name alone.
				String addressByLabel = AddressCursorHelper.getAddressOfType(messageCursor, 1);

				if (!TextUtils.isEmpty(addressByLabel)) {
					AppUtils.addNewContact(AppUtils.formatPhoneNumber(addressByLabel),
							AddressCursorHelper.getDisplayName(messageCursor), this);
				}
				else {
					String emailAddress = AddressCursorHelper.getAddressOfType(messageCursor, 2);
					if (!TextUtils.isEmpty(emailAddress)) {
						AppUtils.addNewContact(emailAddress, null, this);
					}
					else {
						AppUtils.addNewContact(AddressCursorHelper.getDisplayName(messageCursor), null, this);
					}
				}
				break;
			}

			case R.id.menu_item_add_to_existing: {
				AppUtils.logEvent("Add Contact", "location", "conversation");
				// Uses the formatted type-1 address when present, otherwise the display name.
				String addressByLabel = AddressCursorHelper.getAddressOfType(messageCursor, 1);
				if (!TextUtils.isEmpty(addressByLabel)) {
					AppUtils.addToExistingContact(AppUtils.formatPhoneNumber(addressByLabel), this);
				}
				else {
					AppUtils.addToExistingContact(AddressCursorHelper.getDisplayName(messageCursor), this);
				}
				break;
			}
		}
		return super.onContextItemSelected(item);
	}

	private int getConversationMode() {
		// Defaults to 0, so an intent without the extra opens contact mode.
		return getIntent().getIntExtra("conversation_mode", 0);
	}

	private String getDisplayName() {
		return getIntent().getStringExtra("display_name_or_address");
	}

	private long getAddressId() {
		// Defaults to -1, which fails every positive-id check in this class.
		return getIntent().getLongExtra("address_id", -1);
	}

	private String getAddress() {
		return getIntent().getStringExtra("address");
	}

	private byte getAddressType() {
		return getIntent().getByteExtra("address_type", (byte) -1);
	}

	private byte getAddressLabel() {
		return getIntent().getByteExtra("address_label", (byte) -1);
	}

	private String getCustomAddressLabel() {
		return getIntent().getStringExtra("custom_address_label");
	}

	private String getPictureUrl() {
		return getIntent().getStringExtra("contact_or_group_picture_url");
	}

	private String getGroupName() {
		return getIntent().getStringExtra("group_name");
	}

	private static String formatLabel(boolean isMyAddress, int addrType, String label) {
		// Own addresses get the fixed "TF" label; others get AppUtils label text built from the
		// type and custom label.
		return isMyAddress ? "TF" : AppUtils.getAddressLabelText(addrType, label);
	}

	private static int getAddressTypeIcon(int addressType) {
		// Maps address labels to icons: 1 gives home, 3 gives work, and anything else gives
		// mobile.
		switch (addressType) {
			case 1: {
				return R.drawable.selector_home_icon;
			}

			case 3: {
				return R.drawable.selector_work_icon;
			}
		}
		return R.drawable.selector_mobile_icon;
	}

	@Override
	public void onDismiss(DialogFragment dialogFragment) {

	}

	@Override
	public void onCancel(DialogFragment dialogFragment) {

	}

	@Override
	public void onDialogButtonClick(int btnType, DialogFragment dialogFragment) {
		// The delete and block dialogs act only on the positive button. successfully_invited
		// returns to the main activity with extra_slide whichever button was pressed, and other
		// tags go to super.
		String dialogTag = dialogFragment.getTag();
		if ("clear_conversation_dialog".equals(dialogTag)) {
			if (btnType == DialogInterface.BUTTON_POSITIVE) {
				deleteConversation();
			}
		}
		else if ("block_contact_dialog".equals(dialogTag)) {
			if (btnType == DialogInterface.BUTTON_POSITIVE) {
				// The loading dialog is shown before the block task starts;
				// setLoadingDialogVisible(false) both dismisses and removes it by the same tag.
				setLoadingDialogVisible(true);
				AppUtils.logEventValue("Blocks a contact", "From Conversation View", 1);
				new BlockContactTask(getAddressId()).execute();
			}
		}
		else if ("successfully_invited".equals(dialogTag)) {
			Intent mainActivityIntent = getLastUsedMainActivity();
			mainActivityIntent.putExtra("extra_slide", true);
			AppUtils.navigateTo(this, mainActivityIntent);
		}
		else {
			super.onDialogButtonClick(btnType, dialogFragment);
		}

	}

	private void setLoadingDialogVisible(boolean shouldShow) {
		if (shouldShow) {
			AlertDialogFragment.show(getSupportFragmentManager(), AlertDialogFragment.newLoadingDialog(this), "loading_dialog");
		}
		else {
			AlertDialogFragment.dismiss(getSupportFragmentManager(), "loading_dialog");
			AlertDialogFragment.remove(getSupportFragmentManager(), "loading_dialog");
		}
	}

	private void deleteConversation() {
		// Contact mode deletes by the first address row's id; the other modes use the intent's
		// address id.
		CursorUtils.moveToFirst(messageCursor);
		long addressId = 0L;
		if (getConversationMode() == 0) {
			addressId = AddressCursorHelper.getAddressId(messageCursor);
		}
		else {
			addressId = getAddressId();
		}
		new DeleteConversationTask(this, addressId).execute();
	}

	/**
	 * Adapter for the action bar list navigation: newView inflates each title row with a shared
	 * touch listener, bindView fills it, and getDropDownView builds the dropdown rows.
	 */
	public class NavigationAdapter extends BaseCursorAdapter {
		private View.OnTouchListener touchListener;

		public NavigationAdapter(Context context) {
			super(context, null, false);
			initTouchListener();
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			final ViewHolder holder = (ViewHolder) view.getTag();

			String mainText = AddressCursorHelper.getDisplayName(cursor);
			String subText = AddressCursorHelper.getAddress(cursor);

			// When the display name equals the address, the title shows the formatted number and
			// the subtitle is hidden; otherwise the name stays as title and the number moves to
			// the subtitle text.
			if (subText.equals(mainText)) {
				mainText = AppUtils.formatPhoneNumber(subText);
				holder.subtitleView.setVisibility(View.GONE);
			}
			else {
				subText = AppUtils.formatPhoneNumber(subText);
				holder.subtitleView.setVisibility(View.VISIBLE);
			}
			holder.titleView.setText(mainText);
			holder.subtitleView.setText(getString(R.string.text_to, subText, formatLabel(AddressCursorHelper.isOwnAddress(cursor),
					AddressCursorHelper.getAddressLabel(cursor), AddressCursorHelper.getCustomAddressLabel(cursor))));
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
			final View view = getLayoutInflater().inflate(R.layout.title_navigation_layout, viewGroup, false);
			view.setOnTouchListener(touchListener);
			final ViewHolder holder = new ViewHolder();
			holder.titleView = (TextView) view.findViewById(R.id.title);
			holder.subtitleView = (TextView) view.findViewById(R.id.subtitle);
			view.setTag(holder);
			return view;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Dropdown rows reuse convertView through the ViewHolder tag, and only the title view
			// is set there.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.sherlock_spinner_dropdown_item, parent, false);
				holder = new ViewHolder();
				holder.titleView = (TextView) convertView.findViewById(android.R.id.text1);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Each dropdown row shows the icon for its address label and the formatted address.
			holder.titleView.setCompoundDrawablesWithIntrinsicBounds(
					getAddressTypeIcon(AddressCursorHelper.getAddressLabel((Cursor) getItem(position))), 0, 0, 0);
			holder.titleView.setTextColor(getResources().getColor(R.color.black_text_color));
			holder.titleView.setGravity(Gravity.CENTER_VERTICAL);
			int padding = (int) getResources().getDimension(R.dimen.padding_xmedium);
			holder.titleView.setCompoundDrawablePadding(padding);
			holder.titleView.setPadding(padding, padding, padding, padding);
			holder.titleView.setText(AppUtils.formatPhoneNumber(AddressCursorHelper.getAddress((Cursor) getItem(position))));

			return convertView;
		}

		private void initTouchListener() {
			touchListener = new NavigationTouchListener(this);
		}

		class ViewHolder {
			public TextView titleView;
			public TextView subtitleView;
		}
	}

	/**
	 * Draws in the background a 30dp circle outline in the group color with the address count in
	 * the center, then sets it as the action bar icon.
	 */
	private class AvatarTask extends AsyncTask<Void, Void, Bitmap> {

		@Override
		protected Bitmap doInBackground(Void... params) {
			Bitmap bitmap = Bitmap.createBitmap(AppUtils.dpToPx(30), AppUtils.dpToPx(30),
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);

			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.padding_xxxsmall));
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(getAccentColor());
			paint.setAntiAlias(true);
			paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.font_size_small));
			paint.setTextAlign(Paint.Align.CENTER);
			int x0 = AppUtils.dpToPx(30) / 2;
			// The baseline is offset by half of descent plus ascent (ascent is negative), which
			// centers the text vertically. With height 60, ascent -12 and descent 3: 30 - (-9)/2 =
			// 34.5, truncated to 34.
			int y0 = (int) ((canvas.getHeight() / 2) - (paint.descent() + paint.ascent()) / 2);
			// The radius is reduced by the stroke width so the stroke stays inside the bitmap.
			canvas.drawCircle(x0, x0, (x0 - paint.getStrokeWidth()), paint);
			canvas.drawText(String.valueOf(messageCursor.getCount()), x0, y0, paint);
			return bitmap;
		}

		private int getAccentColor() {
			// Chooses a random color only on first use; later calls and restored state reuse it.
			if (groupColor == 0) {
				groupColor = AppUtils.getRandomColor();
			}
			return groupColor;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			getSupportActionBar().setIcon(new BitmapDrawable(Conversation.this.getResources(), result));
		}
	}

	@Override
	public void onKeyboardShown() {
		// While the keyboard is up, the ad is disabled and hidden; onKeyboardHidden turns it back
		// on.
		setAdEnabled(false);
		hideAd();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The fragment is told about window focus changes after the base class handles them.
		conversationFragment.onHostWindowFocusChanged(hasFocus);
	}

	@Override
	public void onKeyboardHidden() {
		setAdEnabled(true);
		showAd();
	}

	@Override
	public void onFailure(FailureMessage failureMessage) {
		// Any failure resets the ad layout around the view that currently has focus.
		resetAdLayout(getCurrentFocus());
	}

	@Override
	public void onAddressesLoaded(Cursor messageCursor) {
		// Only contact mode feeds the adapter here. routeIntent then rebuilds the action bar from
		// real rows, and non-group modes start the contact sync.
		this.messageCursor = messageCursor;
		switch (getConversationMode()) {
			case 0: {
				navigationAdapter.swapCursor(messageCursor);
				break;
			}
		}
		routeIntent();
		if (getConversationMode() != 2) {
			fetchContactInfo();
		}
	}

	@Override
	public void onGroupLoaded(Cursor groupCursor) {
		// Storing the group row first lets applyGroupMode and fetchGroupInfo read it.
		contactCursor = groupCursor;
		applyGroupMode(getIntent());
		fetchGroupInfo();
	}

	@Override
	public void onAddressesChanged(Cursor messageCursor) {
		// Unlike onAddressesLoaded, this swaps the adapter's cursor in every mode and does not
		// rebuild the action bar.
		this.messageCursor = messageCursor;
		navigationAdapter.swapCursor(messageCursor);
	}

	@Override
	public void onGroupChanged(Cursor contactCursor) {
		// Only stores the new row; the title and avatar change on the next applyGroupMode.
		this.contactCursor = contactCursor;
	}

	/**
	 * Marks call submenu entries so onOptionsItemSelected can tell them from the voice quality
	 * entry.
	 */
	private static final int MENU_CALL_GROUP_ID = 111;
}
