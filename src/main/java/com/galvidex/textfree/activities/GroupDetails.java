/*
 * Shows and edits one chat group: its picture, name and member list, with actions to add members
 * and to leave. onCreate reads the group from the launching intent, registers this activity for
 * EventBus messages, builds the views, starts the member loader and, for an active group, asks for
 * members over the network. Background tasks write name and picture changes through ContactLookup
 * and post message 3026. Replies to network requests come back as EventBus messages, which restart
 * the member loader, dismiss the loading dialog or disable the buttons. The member cursor flows
 * from GroupMembersLoader into MembersAdapter, and the initials view shows the member count.
 */
package com.galvidex.textfree.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvidex.textfree.R;
import com.galvidex.textfree.activities.base.PhotoPickerActivity;
import com.galvidex.textfree.beans.ContactAddressAndName;
import com.galvidex.textfree.keyboard.ObservableView;
import com.galvidex.textfree.volley.PingerNetworkImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import o.AddGroupMembersRequest;
import o.AlertDialogFragment;
import o.AppUtils;
import o.Assert;
import o.BuildFlags;
import o.ContactLookup;
import o.CursorAdapter;
import o.EventBus;
import o.GetGroupMembersRequest;
import o.GroupImageLoadListener;
import o.GroupMembersLoader;
import o.KeyboardHelper;
import o.LeaveGroupRequest;
import o.Loader;

public class GroupDetails extends PhotoPickerActivity implements LoaderManager.LoaderCallbacks<Cursor>,
		TextView.OnEditorActionListener, KeyboardHelper.KeyboardEventListener {

	private PingerNetworkImageView pictureView;
	private TextView initialsView;
	private TextView groupNameEdit;
	private Button leaveGroupButton;
	private Button addPeopleButton;
	private ListView membersList;
	private MembersAdapter membersAdapter;
	private KeyboardHelper keyboardHelper;
	private ImageView pictureMaskView;

	/**
	 * Filled by readGroupExtras; groupId falls back to -1 and groupActive to true when the intent
	 * lacks the extra.
	 */
	private long groupId;
	private String groupAddress;
	private String groupName;
	private String groupImagePath;
	/**
	 * When false, the leave and add buttons are disabled and no member request is sent on start.
	 */
	private boolean groupActive;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Handlers are registered before any request is sent below, and views exist before the
		// loader can deliver a cursor into membersAdapter.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_details_layout);

		registerForMessages();

		// Must run before initViews, which reads groupName and groupImagePath.
		readGroupExtras(getIntent());
		initViews();
		loadMembers(false);
		loadInitialMembers();
	}

	@Override
	protected void homeButtonPressed() {
		super.homeButtonPressed();

		AppUtils.hideKeyboard(this, groupNameEdit);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		keyboardHelper.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		keyboardHelper.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		keyboardHelper.onConfigurationChanged(newConfig);
	}

	private void registerForMessages() {
		EventBus.getInstance().registerHandler(3025, this);
		EventBus.getInstance().registerHandler(3024, this);
		EventBus.getInstance().registerHandler(2162, this);
		EventBus.getInstance().registerHandler(2161, this);
		EventBus.getInstance().registerHandler(3010, this);
		EventBus.getInstance().registerHandler(3011, this);
		EventBus.getInstance().registerHandler(3012, this);
		EventBus.getInstance().registerHandler(3017, this);
		EventBus.getInstance().registerHandler(3018, this);
		EventBus.getInstance().registerHandler(2163, this);
	}

	/**
	 * Copies the group's identity from the intent into fields that the tasks, requests and loader
	 * all reuse later.
	 */
	private void readGroupExtras(Intent intent) {
		groupId = intent.getLongExtra("group_id", -1L);
		groupActive = intent.getBooleanExtra("group_active", true);
		groupAddress = intent.getStringExtra("group_address");
		groupName = intent.getStringExtra("group_name");
		groupImagePath = intent.getStringExtra("group_image_path");

		Assert.check(BuildFlags.DEBUG && groupId > 0, "Invalid group ID!");
		Assert.check(BuildFlags.DEBUG && !TextUtils.isEmpty(groupAddress), "Invalid group address!");
	}

	@Override
	protected int getPictureViewId() {
		return R.id.group_image_picture;
	}

	/**
	 * Static accessors that hand out the private initials and mask views, given an instance.
	 */
	public static TextView getInitialsView(GroupDetails instance) {
		return instance.initialsView;
	}

	public static ImageView getPictureMaskView(GroupDetails instance) {
		return instance.pictureMaskView;
	}

	@Override
	protected int getChoosePictureItemId() {
		return R.id.menu_item_choose_picture;
	}

	@Override
	protected int getTakePictureItemId() {
		return R.id.menu_item_take_picture;
	}

	@Override
	protected int getPictureMenuId() {
		return R.menu.menu_group_picture;
	}

	private void initViews() {
		keyboardHelper = new KeyboardHelper(this, (ObservableView) findViewById(R.id.observable_view));
		keyboardHelper.setKeyboardEventListener(this);

		pictureMaskView = (ImageView) findViewById(R.id.picture_mask);
		pictureView = (PingerNetworkImageView) findViewById(R.id.group_image_picture);
		initialsView = (TextView) findViewById(R.id.group_initials);
		groupNameEdit = (TextView) findViewById(R.id.group_name_edit);
		membersList = (ListView) findViewById(R.id.group_members_list);
		// One random color resource is shared by the placeholder image, the error image and the
		// initials text, so they match.
		final int pictureResource = AppUtils.pickColorResource();

		pictureView.setMaxSize(getResources().getDimensionPixelSize(R.dimen.dialpad_call_text_space),
				getResources().getDimensionPixelSize(R.dimen.dialpad_call_text_space));

		// With no stored image path, no URL is set and the default color resource is shown.
		if (!TextUtils.isEmpty(groupImagePath)) {
			pictureView.setImageUrl(groupImagePath);
		}
		pictureView.setDefaultImageResId(pictureResource);
		pictureView.setErrorImageResId(pictureResource);
		pictureView.setOnImageLoadListener(new GroupImageLoadListener(this));

		groupNameEdit.setText(groupName);
		groupNameEdit.setOnEditorActionListener(this);

		initialsView.setTextColor(getResources().getColor(pictureResource));

		membersAdapter = new MembersAdapter(this);
		membersList.setAdapter(membersAdapter);

		leaveGroupButton = (Button) findViewById(R.id.leave_group_button);
		addPeopleButton = (Button) findViewById(R.id.add_people_button);

		// Buttons are enabled or disabled before listeners are attached, based on groupActive from
		// the intent.
		updateButtonsEnabled();

		leaveGroupButton.setOnClickListener(this);
		addPeopleButton.setOnClickListener(this);
	}

	@Override
	protected void uploadPicture(String fileName) {
		if (!TextUtils.isEmpty(fileName)) {
			fileName = "file://" + fileName;
			AppUtils.executeTask(new PictureUploadTask(groupId, fileName), new Void[0]);
			pictureView.setImageUrl(fileName);
		} else {
			// An empty path means no usable image was chosen, so only a toast is shown.
			Toast.makeText(this, getString(R.string.invalid_image_for_profile), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void configureActionBar() {
		super.configureActionBar();
		getSupportActionBar().setTitle(getString(R.string.group_details_title));
	}

	private void updateButtonsEnabled() {
		leaveGroupButton.setEnabled(groupActive);
		addPeopleButton.setEnabled(groupActive);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.leave_group_button:
			// The dialog's tag is what onDialogButtonClick checks to recognize this confirmation.
			AlertDialogFragment.showDialog(getSupportFragmentManager(),
					AlertDialogFragment.create(getString(R.string.group_leave), null, -1, getString(R.string.cancel),
							getString(R.string.ok)), "leaving_group_dialog");
			break;

		case R.id.add_people_button:
			Intent intent = new Intent(this, SearchContacts.class);
			// Request code 0 ties the picker result to the case 0 branch in onActivityResult.
			intent.putExtra("mode", 2);
			startActivityForResult(intent, 0);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			// A missing extra reads as 0; a nonzero selected_group_id means a whole group was
			// picked rather than one contact.
			if (resultCode == RESULT_OK) {
				new AddMembersTask(data.getLongExtra("selected_contact_id", 0), data.getLongExtra(
						"selected_group_id", 0), data.getStringExtra("selected_address"),
						data.getStringExtra("selected_name")).execute();
			}
			break;

		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	/**
	 * Adds the chosen contact, or every member of a chosen group, to this group while a loading
	 * dialog is shown; the dialog is dismissed in onMessage when message 2162 arrives.
	 */
	class AddMembersTask extends AsyncTask<Void, Void, Void> {
		private long contactId;
		private long selectedGroupId;
		private String contactAddress;
		private String contactName;

		public AddMembersTask(long contactId, long selectedGroupId, String contactAddress, String contactName) {
			super();
			this.contactId = contactId;
			this.selectedGroupId = selectedGroupId;
			this.contactAddress = contactAddress;
			this.contactName = contactName;
		}

		@Override
		protected void onPreExecute() {
			AlertDialogFragment.showDialog(GroupDetails.this.getSupportFragmentManager(), 
					AlertDialogFragment.createLoadingDialog(GroupDetails.this),
						"add_members_loading_dialog");
		}

		@Override
		protected Void doInBackground(Void... params) {
			List<ContactAddressAndName> membersToAdd = new ArrayList<ContactAddressAndName>();
			Map<String, Long> memberToContactIds = new HashMap<String, Long>();

			// Group members are read from columns 4 (address), 3 (name) and 0 (id); the cursor is
			// closed in finally even if reading throws.
			if (selectedGroupId != 0) {
				Cursor groupMembers = ContactLookup.queryGroupMembers(selectedGroupId);
				try {
					while (groupMembers.moveToNext()) {
						String address = groupMembers.getString(4);
						String name = groupMembers.getString(3);
						membersToAdd.add(new ContactAddressAndName(address, name));
						memberToContactIds.put(groupMembers.getString(4), groupMembers.getLong(0));
					}
				} finally {
					groupMembers.close();
				}
			} else {
				membersToAdd.add(new ContactAddressAndName(contactAddress, contactName));
				memberToContactIds.put(contactAddress, contactId);
			}

			AddGroupMembersRequest addMembersReq = new AddGroupMembersRequest(
					groupId,
					groupAddress,
					membersToAdd);
			// Sending synchronously keeps the network call on this background thread instead of
			// returning before it finishes.
			addMembersReq.setSynchronous(true);
			addMembersReq.send();

			return null;
		}
	}

	@Override
	public boolean onEditorAction(TextView editText, int action, KeyEvent keyEvent) {
		switch (editText.getId()) {
		case R.id.group_name_edit:
			if (action == EditorInfo.IME_ACTION_DONE) {
				// Whitespace is trimmed, so an input of spaces only becomes an empty string and is
				// sent as a null name.
				groupName = editText.getText().toString().trim();
				if (TextUtils.isEmpty(groupName)) {
					groupName = null;
				}
				AppUtils.executeTask(new GroupNameUpdateTask(groupId, groupName), new Void[0]);
			}
			break;

		default:
			break;
		}
		return false;
	}

	/**
	 * Stores the new picture URL for the group off the main thread, then posts message 3026.
	 */
	class PictureUploadTask extends AsyncTask<Void, Void, Void> {
		private String fileName;
		private long groupId;


		public PictureUploadTask(long groupId, String fileName) {
			super();
			this.fileName = fileName;
			this.groupId = groupId;
		}

		@Override
		protected Void doInBackground(Void... params) {
			ContactLookup.updateGroupImage(groupId, fileName);
			EventBus.getInstance().sendMessage(3026);
			return null;
		}

	}

	/**
	 * Stores the new group name, which may be null, off the main thread, then posts message 3026.
	 */
	class GroupNameUpdateTask extends AsyncTask<Void, Void, Void> {
		private String groupName;
		private long groupId;

		public GroupNameUpdateTask(long groupId, String groupName) {
			super();
			this.groupName = groupName;
			this.groupId = groupId;
		}

		@Override
		protected Void doInBackground(Void... params) {
			ContactLookup.updateGroupName(groupId, groupName);
			EventBus.getInstance().sendMessage(3026);
			return null;
		}

	}

	@Override
	public void onDialogButtonClick(int buttonType, DialogFragment dialog) {
		super.onDialogButtonClick(buttonType, dialog);
		String tag = dialog.getTag();
		if ("leaving_group_dialog".equals(tag)) {
			if (buttonType == DialogInterface.BUTTON_NEGATIVE) {
				LeaveGroupRequest groupLeaveRequest = new LeaveGroupRequest(groupId, groupAddress);
				groupLeaveRequest.send();
			}
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		switch (id) {
		case 0:
			long groupId = 0;
			if (args != null) {
				groupId = args.getLong("group_id");
			}
			return new GroupMembersLoader(this, groupId);

		default:
			Assert.check(BuildFlags.DEBUG, "The create Loader should never be called without a valid URL");
			return null;
		}
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		onMembersLoaded(loader, cursor);
	}

	/**
	 * The initials view shows the row count: a cursor with 4 members sets the text to "4".
	 */
	public void onMembersLoaded(Loader<Cursor> loader, Cursor cursor) {
		membersAdapter.swapCursor(cursor);
		initialsView.setText(String.valueOf(membersAdapter.getCount()));
	}

	@Override
	public void onLoaderReset(Loader loader) {
		membersAdapter.swapCursor(null);
	}

	@Override
	public boolean onMessage(Message msg) {
		boolean result = true;
		switch (msg.what) {
		case 2162:
			AlertDialogFragment.dismissDialog(getSupportFragmentManager(), "add_members_loading_dialog");
			break;
		}
		result = super.onMessage(msg);
		return result;
	}

	@Override
	public boolean onSuccessMessage(Message msg) {
		boolean result = true;
		switch (msg.what) {
		case 2161:
		case 2163:
			// Either message marks the group inactive for the rest of this screen's life and
			// disables both buttons.
			groupActive = false;
			updateButtonsEnabled();
			break;

		case 2162:
			AppUtils.showMessageResult(this, msg);
			break;

		case 3010:
		case 3011:
		case 3012:
		case 3017:
		case 3018:
		case 3024:
		case 3025:
			// Any of these messages restarts the loader so the list and count are queried again.
			loadMembers(true);
			break;

		default:
			result = super.onSuccessMessage(msg);
			break;
		}

		return result;
	}

	@Override
	public boolean onErrorMessage(Message msg) {
		switch (msg.what) {
		case 2161:
		case 2162:
			// Only error code 3001 in arg2 shows the group-not-found dialog; other errors go
			// straight to super.
			if (msg.arg2 == 3001) {
				AlertDialogFragment 
					.showDialog(
					getSupportFragmentManager(),
					AlertDialogFragment.createMessageDialog(this, R.string.group_not_found, -1),
					"group_not_found_dialog");
			}
			break;

		default:
			break;
		}
		return super.onErrorMessage(msg);
	}

	private void loadInitialMembers() {
		if (groupActive) {
			// The request maps the group's address to its id, one entry, and is skipped for an
			// inactive group.
			new GetGroupMembersRequest(Collections.singletonMap(groupAddress, groupId)).send();
		}
	}

	/**
	 * initLoader reuses an existing loader and its data, for example after rotation, while
	 * restartLoader drops it and queries again; messages use renew=true to force fresh rows.
	 */
	private void loadMembers(boolean renew) {
		Bundle args = new Bundle();
		args.putLong("group_id", groupId);
		if (renew) {
			getSupportLoaderManager().restartLoader(0, args, this);
		} else {
			getSupportLoaderManager().initLoader(0, args, this);
		}
	}

	/**
	 * Binds member rows from the loader cursor; the adapter starts with no cursor and gets one
	 * through swapCursor.
	 */
	class MembersAdapter extends CursorAdapter {

		public MembersAdapter(Context context) {
			super(context, null, false);
		}

		@Override
		public boolean isEnabled(int position) {
			// Every row reports disabled, so member rows cannot be selected or clicked.
			return false;
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// Child views are found once and kept in a tag holder so bindView can skip repeated
			// lookups when rows are recycled.
			View result = LayoutInflater.from(context).inflate(R.layout.contact_address_item, null);

			MemberViewHolder holder = new MemberViewHolder();
			holder.nameView = (TextView) result.findViewById(R.id.tv_contact_name);
			holder.addressView = (TextView) result.findViewById(R.id.tv_contact_address);
			holder.pictureView = (PingerNetworkImageView) result.findViewById(R.id.iv_profile_picture);
			holder.pictureView.setMaxSize(AppUtils.dpToPx(100), AppUtils.dpToPx(100));
			// Transparent placeholders leave the initials text visible while a picture is missing
			// or failing.
			holder.pictureView.setDefaultImageResId(android.R.color.transparent);
			holder.pictureView.setErrorImageResId(android.R.color.transparent);
			holder.initialsView = (TextView) result.findViewById(R.id.tv_name_initials);
			holder.youView = (TextView) result.findViewById(R.id.tv_you);

			result.setTag(holder);
			return result;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {

			MemberViewHolder holder = (MemberViewHolder) view.getTag();

			// Column 3 is the name, 4 the address and 5 the profile picture URL, the same name and
			// address columns AddMembersTask reads.
			String contactName = cursor.getString(3);
			String contactAddress = cursor.getString(4);
			String profileUrl = cursor.getString(5);

			// With a name, the row shows name, formatted address and name initials; without one,
			// the formatted address takes the name's place, initials come from the address and the
			// second line is hidden.
			if (!TextUtils.isEmpty(contactName)) {
				holder.nameView.setText(contactName);
				holder.addressView.setText(AppUtils.formatAddress(contactAddress));
				holder.initialsView.setText(AppUtils.getInitials(contactName));
				holder.addressView.setVisibility(View.VISIBLE);
			} else {
				holder.nameView.setText(AppUtils.formatAddress(contactAddress));
				holder.initialsView.setText(AppUtils.getInitials(contactAddress));
				holder.addressView.setVisibility(View.GONE);
			}

			// The "you" label is shown only when the is-me column equals 1.
			holder.youView.setVisibility(cursor.getInt(GroupMembersLoader.COLUMN_INDEX_IS_ME) == 1 ? View.VISIBLE : View.GONE);

			profileUrl = profileUrl != null ? profileUrl : null;

			holder.pictureView.setImageUrl(profileUrl);
		}

		class MemberViewHolder {
			private TextView nameView;
			private TextView addressView;
			private PingerNetworkImageView pictureView;
			private TextView initialsView;
			private TextView youView;
		}
	}

	@Override
	public void onKeyboardStateChanged(KeyboardHelper.KeyboardState state, boolean isDialpadShown) {
		switch (state) {
		case KEYBOARD_DOWN:
			groupNameEdit.setText(groupName);
		}
	}
}
