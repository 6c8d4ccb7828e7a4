/*
 * Shows one group's details: a header with the group name and picture, and a list of its members.
 * onCreate reads the group's id, address, name, member text and image path from the launching
 * intent, then starts loader 0 with the id. onCreateLoader builds a GroupMembersLoader, and
 * onLoadFinished hands its cursor to bindCursor. bindCursor swaps the cursor into
 * GroupMembersAdapter, picks the header picture, rebuilds membersText from every row and
 * recomputes the header through updateTitle. Messages 3010, 3011, 3017 and 3018, registered in
 * initListeners, restart the loader so the members are queried again.
 */
package com.galvidex.textfree.call.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.debug.AppLog;
import com.debug.LogConfig;
import debug.Preconditions;
import com.galvidex.common.app.startup.AppForegroundListener;
import com.galvidex.common.app.startup.ForegroundHandler;
import com.galvidex.common.bean.FlavorProfile;
import com.galvidex.common.messaging.RequestService;
import com.galvidex.textfree.R;
import com.galvidex.textfree.call.activities.base.TFActivity;
import com.galvidex.textfree.call.loader.GroupMembersLoader;
import com.galvidex.textfree.call.ui.ProfilePictureView;
import com.galvidex.textfree.call.ui.TFProfilePictureView;
import com.galvidex.textfree.call.util.group.GroupUtils;
import com.galvidex.textfree.call.util.helpers.NameHelper;
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter;

import javax.inject.Inject;

public class GroupDetails extends TFActivity implements LoaderManager.LoaderCallbacks, AppForegroundListener {

    @Inject
    NameHelper nameHelper;

    @Inject
    GroupUtils groupUtils;

    @Inject
    PhoneNumberFormatter phoneNumberFormatter;

    @Inject
    FlavorProfile profile;

    private GroupDetails.GroupMembersAdapter membersAdapter;
    private TFProfilePictureView pictureView;
    private ListView membersList;
    private TextView groupNameView;
    private LinearLayout headerLayout;

    /**
     * This is -1 when the extra is absent, and it is passed to the loader in the args bundle under
     * "group_id".
     */
    private long groupId;
    private String groupAddress;
    private String groupName;
    /**
     * This starts as the intent's text and is replaced by the formatted names after each load that
     * returns rows. updateTitle compares it with groupName.
     */
    private String membersText;
    private String imagePath;

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The raw Loader and Object types come from implementing the raw LoaderCallbacks; the data
        // is the Cursor from the loader that onCreateLoader built.
        bindCursor(loader, (Cursor) data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_details_layout);

        readIntentExtras(getIntent());
        initViews();

        // Passing false uses initLoader, which reuses an existing loader with id 0 and its data,
        // if the manager already has one, instead of querying again.
        loadMembers(false);
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        // Listener for the refresh list
        RequestService.getInstance().addListener(3010, this);
        RequestService.getInstance().addListener(3011, this);
        RequestService.getInstance().addListener(3017, this);
        RequestService.getInstance().addListener(3018, this);
    }

    @Override
    protected void configureActionBar() {
        super.configureActionBar();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.group_details_title));
        }
    }

    private void readIntentExtras(Intent intent) {
        groupId = intent.getLongExtra("group_id", -1L);
        groupAddress = intent.getStringExtra("group_address");
        groupName = intent.getStringExtra("actual_group_name");
        // This reads getIntent() rather than the parameter; when called from onCreate both are the
        // same intent.
        membersText = getIntent().getStringExtra("group_members");
        imagePath = intent.getStringExtra("group_image_path");

        AppLog.check(LogConfig.enabled && groupId > 0, "Invalid group ID!");
        AppLog.check(LogConfig.enabled && !TextUtils.isEmpty(groupAddress), "Invalid group address!");
    }

    private void initViews() {
        pictureView = (TFProfilePictureView) findViewById(R.id.picture_view);
        pictureView.setPictureStyle(TFProfilePictureView.PictureStyle.GROUP_DETAILS);
        membersAdapter = new GroupDetails.GroupMembersAdapter(this);
        membersList = (ListView) findViewById(R.id.group_members_list);
        membersList.setAdapter(membersAdapter);
        groupNameView = (TextView) findViewById(R.id.tv_group_name);
        headerLayout = (LinearLayout) findViewById(R.id.header_layout);

        updateTitle();
    }

    private void updateTitle() {
        // Hide the header when there is no distinct group name and no group image
        if (((TextUtils.isEmpty(groupName) || TextUtils.equals(groupName, membersText)) && TextUtils.isEmpty(imagePath))) {
            headerLayout.setVisibility(View.GONE);
        } else {
            groupNameView.setText(TextUtils.isEmpty(groupName) ? membersText : groupName);
            headerLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        if (id == 0) {
            // A null bundle gives 0, and getLong also returns 0 when the key is absent. Any id
            // other than 0 reaches the check below and returns null.
            long gId = bundle != null ? bundle.getLong("group_id") : 0;
            return new GroupMembersLoader(this, gId, phoneNumberHelper, textfreeGateway, profile);
        } else {
            AppLog.check(LogConfig.enabled, "The create Loader should never be called without a valid URL");
        }
        return null;
    }

    public void bindCursor(Loader<Cursor> cursorLoader, Cursor cursor) {
        membersAdapter.swapCursor(cursor);

        String primaryImageUrl = null;
        String primaryName = null;
        String secondaryImageUrl = null;
        String secondaryName = null;

        boolean noGroupImage = TextUtils.isEmpty(imagePath);
        // The header shows the first two rows' pictures and names only when there is no group
        // image and at least two members. With zero or one member, setGroupPicture receives
        // imagePath even though it is empty here. Columns 5, 3 and 4 are read as image URL, name
        // and fallback address, the same as in bindView.
        if (noGroupImage) {

            if (cursor.getCount() > 1) {
                if (cursor.moveToFirst()) {
                    // Get first entry
                    primaryImageUrl = cursor.getString(5);
                    primaryName = cursor.getString(3);

                    // If there is no associated name, we need to use the phone address instead
                    if (TextUtils.isEmpty(primaryName)) {
                        primaryName = cursor.getString(4);
                    }

                    // Get second entry
                    cursor.moveToNext();
                    secondaryImageUrl = cursor.getString(5);
                    secondaryName = cursor.getString(3);

                    // If there is no associated name, we need to use the phone address instead
                    if (TextUtils.isEmpty(secondaryName)) {
                        secondaryName = cursor.getString(4);
                    }

                    // Both names are expected
                    Preconditions.checkState(LogConfig.enabled && !TextUtils.isEmpty(primaryName), "primary name can not be empty");
                    Preconditions.checkState(LogConfig.enabled && !TextUtils.isEmpty(secondaryName), "secondary name can not be empty");

                    pictureView.setMemberPictures(primaryImageUrl, nameHelper.getDisplayName(primaryName), secondaryImageUrl,
                            nameHelper.getDisplayName(secondaryName), uiHandler, nameHelper, screenUtils);
                }
            } else {
                pictureView.setGroupPicture(imagePath, uiHandler, nameHelper, screenUtils);
            }
        } else {
            pictureView.setGroupPicture(imagePath, uiHandler, nameHelper, screenUtils);
        }

        // Build the members text
        if (cursor.moveToFirst()) {
            StringBuilder groupMembers = new StringBuilder();

            do {
                if (!cursor.isFirst()) {
                    groupMembers.append(", ");
                }

                groupMembers.append(cursor.getString(8));
            } while (cursor.moveToNext());

            membersText = groupUtils.formatMemberNames(groupMembers.toString());
            updateTitle();
        }
    }

    @Override
    public void onLoaderReset(Loader cursorLoader) {
        // Drops the adapter's reference to the old cursor so the list stops reading it once the
        // loader resets.
        membersAdapter.swapCursor(null);
    }

    @Override
    public boolean onSuccessMessage(Message msgInfo) {
        switch (msgInfo.what) {
            case 3010:
            case 3011:
            case 3017:
            case 3018:
                // restartLoader discards the current loader and starts a new one with the same
                // group id, so changed members or names are queried again.
                loadMembers(true);
                return true;
        }

        return super.onSuccessMessage(msgInfo);
    }

    private void loadMembers(boolean shouldRestart) {
        Bundle args = new Bundle();
        args.putLong("group_id", groupId);

        if (shouldRestart) {
            getSupportLoaderManager().restartLoader(0, args, this);
        } else {
            getSupportLoaderManager().initLoader(0, args, this);
        }
    }

    @Override
    public void onAppInForeground(ForegroundHandler b) {
        b.handle(this);
    }

    private class GroupMembersAdapter extends CursorAdapter {

        public GroupMembersAdapter(Context context) {
            // The adapter starts with no cursor and with auto-requery off; cursors arrive only
            // through swapCursor from bindCursor and onLoaderReset.
            super(context, null, false);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
            // This runs only for a new row; the holder stored in the view's tag lets bindView skip
            // findViewById on recycled rows.
            View view = LayoutInflater.from(context).inflate(R.layout.group_contact_item_layout, viewGroup, false);

            GroupDetails.GroupMembersAdapter.MemberViewHolder memberViewHolder = new MemberViewHolder();
            memberViewHolder.nameView = (TextView) view.findViewById(R.id.tv_contact_name);
            memberViewHolder.addressView = (TextView) view.findViewById(R.id.tv_contact_address);
            memberViewHolder.pictureView = (ProfilePictureView) view.findViewById(R.id.profile_picture_view);
            memberViewHolder.pictureView.setPictureSize(getResources().getDimension(R.dimen.profile_picture_size), screenUtils);
            memberViewHolder.pictureView.setTextSize(getResources().getDimension(R.dimen.font_size_contact_initials));

            view.setTag(memberViewHolder);

            return view;
        }


        // Member rows are not clickable
        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            GroupDetails.GroupMembersAdapter.MemberViewHolder memberViewHolder = (GroupDetails.GroupMembersAdapter.MemberViewHolder) view.getTag();

            String name = cursor.getString(3);
            String address = cursor.getString(4);
            String imageUrl = cursor.getString(5);

            boolean contactPermission = permissionChecker.hasPermission(Manifest.permission_group.CONTACTS);
            // Clears any picture left from the row's previous binding; a URL is set again at the
            // end only when this row has one.
            memberViewHolder.pictureView.setImageUrl(null);

            // Without contacts permission, a named member shows the formatted address in both text
            // views and no initials, so the name never appears.
            if (!TextUtils.isEmpty(name)) {
                // Member name is only shown if the contacts permission is granted
                memberViewHolder.nameView.setText(contactPermission ? name : phoneNumberFormatter.format(address));

                // Address view shows phone number
                memberViewHolder.addressView.setText(phoneNumberFormatter.format(address));
                memberViewHolder.pictureView.setText(contactPermission ? nameHelper.getInitials(name) :  null);
            } else {
                // An unnamed member gets the formatted address in the name view and the default
                // avatar. The address view shows the unknown string when the address is empty.
                memberViewHolder.nameView.setText(phoneNumberFormatter.format(address));
                memberViewHolder.addressView.setText(!TextUtils.isEmpty(address) ? phoneNumberFormatter.format(address) : getString(R.string.unknown));
                memberViewHolder.pictureView.setImage(R.drawable.ic_avatar_svg);
            }

            if (!TextUtils.isEmpty(imageUrl)) {
                memberViewHolder.pictureView.setImageUrl(imageUrl);
            }
        }

        private class MemberViewHolder {
            private TextView nameView;
            private TextView addressView;
            private ProfilePictureView pictureView;
        }
    }
}
