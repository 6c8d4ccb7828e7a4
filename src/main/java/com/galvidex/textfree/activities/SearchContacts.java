/*
 * Runs a recipient picker: the typed text filters a contact list, and each picked contact becomes
 * a chip span at the front of the search field while a conversation fragment for the current
 * selection loads below it. Data flows from onCreate and the TextWatcher callbacks into
 * loadContacts or the adapter filter, and the results come back through ContactsLoaderCallbacks
 * into ContactAddressAdapter. The selectedContacts map and the chip spans in the field are shared
 * state that beforeTextChanged, addContactChip and GroupMembersLoadTask keep in step. Picking a
 * group loads its members in the background and merges them into the selection, and
 * ContactLookupTask then looks for an existing group that holds those ids plus the user's own
 * number. In tile and group-member modes a click returns the picked id as an activity result
 * instead.
 */
package com.galvidex.textfree.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.DynamicDrawableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.FilterQueryProvider;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.galvidex.textfree.R;
import com.galvidex.textfree.activities.base.TFActivity;
import com.galvidex.textfree.beans.ContactAddressAndName;
import com.galvidex.textfree.volley.PingerNetworkImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import common.AdLoader;
import common.ContactMap;
import common.EventBus;
import common.FeatureFlags;
import common.ContactFilterQueryProvider;
import common.BackgroundTask;
import common.NewMessageTask;
import common.ReturnFocusRunnable;
import common.CursorUtils;
import common.NewConversationItem;
import common.ContactLookup;
import common.ContactsCursorLoader;
import common.ConversationFragment;
import common.SearchTimingTracker;
import common.PollingManager;
import common.Analytics;
import common.ActiveCallTracker;
import common.AlertDialogFragment;
import common.AppUtils;
import common.LoaderCallbacksBase;
import common.CursorAdapterBase;
import common.Verifier;
import debug.Assertions;
import common.BuildFlags;
import common.Assert;

/**
 * <p>
 * The Search screen allows the user to search through the phone contacts
 * and pick one or more recipients.
 * <p>
 * A screen with a list of all the contacts is displayed.<br/>
 * As the user types into the 'To' field, the list is constantly
 * updated displaying only contacts that match the input text.
 * <p>
 * Selected contacts are shown as chips in the 'To' field and a conversation
 * fragment is loaded for them. If the user input looks like a phone number
 * with no matching contact, a button appears allowing the user to start a
 * conversation with that number.
 * <p>
 * The screen is also used to pick a contact or group for a tile or for a
 * group.
 * 
 */
public class SearchContacts extends TFActivity implements TextWatcher,
        View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener,
        Filter.FilterListener, TextView.OnEditorActionListener,
        ConversationFragment.ConversationListener {

    /**
     * Adapter linking the data in the contacts database to the
     * contacts ListView.
     * 
     */
    private class ContactAddressAdapter extends CursorAdapterBase {

        /**
         * Starts with no cursor; onLoadFinished swaps the query result in later, and onLoaderReset
         * swaps it back out.
         */
        public ContactAddressAdapter(Context context) {
            super(context, null, false);
        }

        /**
         * Holds the row's child views so bindView reads them from the tag instead of searching the
         * view tree each time a row is rebound.
         */
        public class ViewHolder {
            private TextView nameView;
            private TextView addressView;
            private TextView initialsView;
            private PingerNetworkImageView pictureView;
        }

        /**
         * The lint suppression covers setBackground, which exists only from Jelly Bean; the branch
         * below calls setBackgroundDrawable on older releases.
         */
        @SuppressLint("NewApi")
        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View rootView = LayoutInflater.from(context).inflate(
                    R.layout.contact_address_item, parent, false);
            ViewHolder viewHolder = new ViewHolder();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                rootView.setBackground(getResources().getDrawable(
                        R.drawable.listitem_selector));
            } else {
                rootView.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.listitem_selector));
            }
            viewHolder.nameView = (TextView) rootView
                    .findViewById(R.id.tv_contact_name);
            viewHolder.addressView = (TextView) rootView
                    .findViewById(R.id.tv_contact_address);
            viewHolder.pictureView = (PingerNetworkImageView) rootView
                    .findViewById(R.id.iv_profile_picture);
            // The picture view gets a 100dp bound in both dimensions, converted to pixels for the
            // current screen density.
            viewHolder.pictureView.setMaxSize(AppUtils.dpToPx(100),
                    AppUtils.dpToPx(100));
            // Both the placeholder and the error image are a transparent color, so no stock
            // picture is drawn when there is no URL or the load fails.
            viewHolder.pictureView.setDefaultImageResId(android.R.color.transparent);
            viewHolder.pictureView.setErrorImageResId(android.R.color.transparent);
            viewHolder.initialsView = (TextView) rootView
                    .findViewById(R.id.tv_name_initials);
            rootView.setTag(viewHolder);
            return rootView;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // Cursor columns read here: 1 is the display name, 2 the raw address, 4 the member
            // count (above zero for a group) and 5 the picture URL.
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            String displayName = cursor.getString(1);
            String address = AppUtils.formatAddress(cursor.getString(2));
            boolean isGroup = cursor.getInt(4) > 0;
            // A contact with no name falls back to its formatted address, so every row still has a
            // title.
            if (TextUtils.isEmpty(displayName)) {
                displayName = address;
            }
            viewHolder.nameView.setText(displayName);
            // The second line appears only in contacts or group-member mode, only for a single
            // contact, and only when it differs from the title; a nameless contact whose title is
            // already its address gets one line.
            if (!address.equals(displayName) && (mode == MODE_CONTACTS || mode == MODE_GROUP_MEMBERS) && !isGroup) {
                viewHolder.addressView.setVisibility(View.VISIBLE);
                viewHolder.addressView.setText(address);
            } else {
                viewHolder.addressView.setVisibility(View.GONE);
            }
            // Group rows put their member count in the initials slot, so a group of 4 shows "4",
            // while contact rows show initials derived from the name.
            String initials = isGroup ? String.valueOf(cursor.getInt(4)) : AppUtils.getInitials(displayName);
            viewHolder.initialsView.setText(initials);
            viewHolder.pictureView.setImageUrl(cursor.getString(5));
        }
    }

    /**
     * Loader Callbacks for this activity
     * 
     */
    private class ContactsLoaderCallbacks extends LoaderCallbacksBase {

        public ContactsLoaderCallbacks(Activity activity) {
            super(activity);
        }

        @Override
        public AdLoader<Cursor> onCreateLoader(int id, Bundle args) {
            // Only LOADER_CONTACTS is served; its bundle is the one built by loadContacts with the
            // current search text and the ids of the selected contacts.
            super.onCreateLoader(id, args);
            switch (id) {
            case LOADER_CONTACTS:
                Assertions.check(BuildFlags.DEBUG && args != null, "Bundle should not be null"); //$NON-NLS-1$
                String searchCriteria = args.getString(ARG_SEARCH_CRITERIA);
                // The unchecked cast holds because loadContacts stores the list produced by
                // contactIdsOf, an ArrayList of Long.
                ArrayList<Long> excludeContacts = (ArrayList<Long>) args
                        .getSerializable(ARG_EXCLUDE_CONTACTS);
                // The selected ids go to the loader as its exclude list, and both trailing boolean
                // arguments are true only in MODE_TILE_REQUEST.
                return new ContactsCursorLoader(SearchContacts.this,
                        searchCriteria, excludeContacts,
                        mode == MODE_TILE_REQUEST,
                        mode == MODE_TILE_REQUEST);
            // Any other loader id trips a debug check and yields no loader.
            default:
                Assert.check(BuildFlags.DEBUG,
                        "The create Loader should never be called without a valid URL"); //$NON-NLS-1$
                return null;
            }
        }

        @Override
        public void onLoadFinished(AdLoader<Cursor> loader, Cursor
                cursor) {
            super.onLoadFinished(loader, cursor);
            contactAdapter.swapCursor(cursor);
            // Elapsed time in seconds since searchStartTime; for example a start at 1000 ms and a
            // finish at 3500 ms gives 2.5.
            float elaspedTime = (System.currentTimeMillis() - searchStartTime) / 1000.0f;
            // Only a timed load that took over two seconds is reported, along with the number of
            // rows it returned; a zero start time skips the report.
            if (searchStartTime > 0 && elaspedTime > 2.0f) {
                new SearchTimingTracker("Addressing", elaspedTime, cursor.getCount()).track(); //$NON-NLS-1$
            }
            // Zeroing the start time stops later restarts from being measured against the time the
            // screen opened, because only onCreate sets it.
            searchStartTime = 0L;
        }

        @Override
        public void onLoaderReset(AdLoader<Cursor> loader) {
            super.onLoaderReset(loader);
            // Drops the adapter's cursor when the loader resets, so the list no longer reads from
            // a cursor the loader has released.
            contactAdapter.swapCursor(null);
        }
    }



    /**
     * Task that loads group members and displays them in the 'To' field.
     * 
     */
    private class GroupMembersLoadTask extends AsyncTask<Void, Void,
            ContactMap<ContactAddressAndName>> {
        /**
         * The same tag is used to show the progress dialog in onPreExecute and to dismiss it in
         * applyGroupMembers.
         */
        private String loadingDialogTag = "loading_dialog";
        private Long groupId;

        /*
         * (non-Javadoc)
         * 
         * @see
         * android.os.AsyncTask#onPreExecute()
         */
        @Override
        protected void onPreExecute() {
            // Shown on the UI thread before the member query starts in doInBackground.
            AlertDialogFragment.newProgressInstance(getString(R.string.loading))
                    .show(getSupportFragmentManager(),
                            loadingDialogTag);
        }

        /**
         * @param groupId
         *            id of the group whose members will be loaded in the 'To'
         *            field.
         */
        private GroupMembersLoadTask(Long groupId) {
            this.groupId = groupId;
        }

        /**
         * Read the members of the group, keyed by contact id.
         */
        protected ContactMap<ContactAddressAndName> loadGroupMembers(
                Void... params) {
            // Runs on the background thread; the map is keyed by contact id from column 2, with
            // the name in column 3 and the address in column 4.
            ContactMap<ContactAddressAndName> groupMembers = new ContactMap<ContactAddressAndName>();
            Cursor cursor = ContactLookup.queryGroupMembers(groupId);
            try {
                while (cursor.moveToNext()) {
                    String address = cursor.getString(4);
                    String name = cursor.getString(3);
                    // A member with no name stores its address as the name; addContactChip and
                    // buildGroupMemberList later treat name equal to address as a raw address.
                    groupMembers.put(cursor.getLong(2),
                            new ContactAddressAndName(address,
                                    TextUtils.isEmpty(name) ? address : name));
                }
            } finally {
                // Closed in the finally block so the cursor is released even if reading a row
                // throws.
                CursorUtils.close(cursor);
            }
            return groupMembers;
        }

        /**
         * Add the loaded members to the selected contacts, reporting the ones
         * that do not fit in the group.
         */
        protected void applyGroupMembers(
                ContactMap<ContactAddressAndName> groupMembers) {
            // The progress dialog is dismissed first, whatever the result.
            AlertDialogFragment.dismissDialog(
                    getSupportFragmentManager(), loadingDialogTag);
            // An empty member map shows the group_with_only_one_member message and adds nothing to
            // the selection.
            if (groupMembers.size() == 0) {
                AlertDialogFragment
                        .showDialog(getSupportFragmentManager(),
                                AlertDialogFragment.newInstance(
                                        getString(R.string.group_with_only_one_member),
                                        null), null);
            } else {
                // Members who are already selected are removed from the map so they do not get a
                // second chip.
                for (int idx = 0; idx < selectedContacts.size(); idx++) {
                    groupMembers
                            .remove(selectedContacts
                                    .keyAt(idx));
                }
                StringBuilder rejectedMembers = new StringBuilder();
                boolean firstRejected = true;
                // The user's own address is "+" followed by the profile phone number; a member
                // with that address is skipped and does not count toward the cap.
                String selfAddress = "+" + FeatureFlags.getInstance().getProfile().getPhoneNumber(); //$NON-NLS-1$
                for (int idx = 0; idx < groupMembers.size(); idx++) {
                    // Members are added while fewer than 29 contacts are selected; for example
                    // with 27 selected and 5 new members, the first two are added (27 to 29) and
                    // the other three are named in the rejected list.
                    if (selectedContacts.size() < 29) {
                        ContactAddressAndName contactAddressAndName = groupMembers.get(groupMembers.keyAt(idx));
                        if (!contactAddressAndName.getAddress().equals(selfAddress)) {
                            long contactId = groupMembers.keyAt(idx);
                            selectedContacts.put(contactId, contactAddressAndName);
                            addContactChip(contactId, contactAddressAndName.getName(),
                                    contactAddressAndName.getAddress().equals(contactAddressAndName.getName())
                            );
                        }
                    } else {
                        if (!firstRejected) {
                            rejectedMembers.append(", ");
                        } else {
                            firstRejected = false;
                        }
                        rejectedMembers.append(groupMembers.get(groupMembers.keyAt(idx)).getName());
                    }
                }
                // After merging, the whole selection is looked up as a group so the conversation
                // fragment reloads for it; this runs even when every member was skipped or
                // rejected.
                new ContactLookupTask(contactIdsOf(selectedContacts))
                        .execute();
                String rejectedMembersStr = rejectedMembers.toString();
                // The rejection dialog appears only when at least one name was collected, and its
                // REJECTED_MEMBERS_DIALOG tag is what onNewConversationItem and
                // onDialogButtonClick look for.
                if (!TextUtils.isEmpty(rejectedMembersStr)) {
                    AlertDialogFragment.newInstance(getString(R.string.group_members_rejected,
                            getString(R.string.too_many_group_members), rejectedMembersStr), null)
                            .show(getSupportFragmentManager(), REJECTED_MEMBERS_DIALOG);
                }
                // Moves the caret to the end, because adding chips rewrote the field's text.
                searchField.setSelection(searchField.getText().length());
            }
        }

        @Override
        protected ContactMap<ContactAddressAndName> doInBackground(
                Void... params) {
            // Runs off the UI thread; only the database query happens here.
            return loadGroupMembers(params);
        }

        @Override
        protected void onPostExecute(
                ContactMap<ContactAddressAndName> groupMembers) {
            // Runs on the UI thread, where the views and selectedContacts may be changed.
            applyGroupMembers(groupMembers);
        }
    }

    /**
     * Task that looks up an existing group made of the given contacts and the
     * user's own number, and loads the conversation fragment for it.
     * 
     */
    private class ContactLookupTask extends AsyncTask<Void, Void, Cursor> {
        /**
         * The list passed in is changed by this task: the user's own id is appended and the list
         * is sorted. contactIdsOf builds a new list for each call, so the selection map is not
         * affected.
         */
        private List<Long> pendingIds;

        /**
         * @param pendingIds
         *            a list of contact ids
         */
        public ContactLookupTask(List<Long> pendingIds) {
            this.pendingIds = pendingIds;
        }

        protected Cursor queryContactsForIds(Void... params) {
            // Looks up the contact id of the user's own number so that the group key includes the
            // user as a member.
            long selfContactId = ContactLookup.findContactId("+"
                    + FeatureFlags.getInstance().getProfile().getPhoneNumber());

            pendingIds.add(selfContactId);
            // Sorting ascending means the same set of ids gives the same list whatever order the
            // contacts were picked in.
            Collections.sort(pendingIds);

            long groupId = ContactLookup.findGroupId(pendingIds);
            // A group id of -1 means no stored group matches, and the task then hands a null
            // cursor to onPostExecute.
            if (groupId != -1) {
                return ContactLookup.queryGroup(groupId, true);
            } else {
                return null;
            }
        }

        protected void handleLookupResult(Cursor groupCursor) {
            try {
                // A matching group opens the fragment in mode 2 with its id (column 0), address
                // (1), name (3), type (2) and picture URL (4); otherwise mode 2 opens with id -1
                // and no address or name.
                if (CursorUtils.moveToFirst(groupCursor)) {
                    showConversationFragment(2,
                            groupCursor.getLong(0), groupCursor.getString(1),
                            groupCursor.getString(3), groupCursor.getInt(2),
                            groupCursor.getString(4));
                } else {
                    showConversationFragment(2, -1L,
                            null, null, -1, null);
                }
            } finally {
                // Closed in the finally block even if building the fragment throws.
                CursorUtils.close(groupCursor);
            }
        }

        @Override
        protected Cursor doInBackground(Void... params) {
            return queryContactsForIds(params);
        }

        /*
         * (non-Javadoc)
         * 
         * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
         */
        @Override
        protected void onPostExecute(Cursor result) {
            handleLookupResult(result);
        }

    }

    /**
     * Custom Span that draws a box around the text.
     * 
     */
    private class ContactChipSpan extends DynamicDrawableSpan {

        /**
         * Filled by getSize while the text is measured and read by getDrawable, so the background
         * size follows the text bounds from the last measure.
         */
        private Rect textBounds = new Rect();
        private long contactId;
        private int padding;
        private int bgInset;
        private int baselineOffset;

        /**
         * @param contactId
         *            id of the contact represented by this span
         * @param padding
         *            padding around the text of the chip
         * @param bgInset
         *            inset of the background from the text
         * @param baselineOffset
         *            amount the chip is raised from the bottom
         */
        public ContactChipSpan(long contactId, int padding, int bgInset, int baselineOffset) {
            // With ALIGN_BASELINE, DynamicDrawableSpan.draw lifts the drawable by the font descent
            // from the bottom it is given.
            super(DynamicDrawableSpan.ALIGN_BASELINE);
            this.contactId = contactId;
            this.padding = padding;
            this.bgInset = bgInset;
            this.baselineOffset = baselineOffset;
        }

        public long getContactId() {
            return contactId;
        }

        @Override
        public Drawable getDrawable() {
            Drawable d = getResources().getDrawable(
                    R.drawable.contact_background_drawable);
            Rect r = new Rect();
            // Bounds are relative to the text baseline: the top reaches 2*padding above the text
            // top, the right edge 2*padding past the text, the left edge sits bgInset in, and the
            // bottom is the baseline (0). For example text bounds (left 2, top -20, right 80),
            // padding 4 and inset 2 give (4, -28, 88, 0).
            r.top = textBounds.top - padding * 2;
            r.right = textBounds.right + padding * 2;
            r.left = textBounds.left + bgInset;
            r.bottom = 0;
            d.setBounds(r);
            return d;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end,
                Paint.FontMetricsInt fm) {
            paint.getTextBounds(text.toString(), start, end, textBounds);
            // The reported width adds padding and inset on both sides; text 78px wide with padding
            // 4 and inset 2 takes 78 + 8 + 4 = 90px. The font metrics are left unchanged, so the
            // line height follows the text.
            return textBounds.width() + padding * 2 + bgInset * 2;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end,
                float x, int top, int y, int bottom, Paint paint) {
            // The base draw paints only the background drawable, placed relative to a bottom
            // shifted by padding and lifted by baselineOffset; the text is then drawn separately.
            super.draw(canvas, text, start, end, x, top, y, bottom + padding
                    - baselineOffset, paint);
            // The text starts padding plus inset to the right of the span and sits on a baseline
            // raised by the font descent and baselineOffset, so it lines up inside the raised
            // background.
            canvas.drawText(text, start, end,
                    x + padding + bgInset, bottom
                            - paint.getFontMetricsInt().descent - baselineOffset, paint);
        }
    }

    /**
     * Keys of the result extras and of the extras read from the launching intent in tile mode.
     */
    public static final String EXTRA_SELECTED_CONTACT_ID = "selected_contact_id";
    public static final String EXTRA_SELECTED_GROUP_ID = "selected_group_id";
    public static final String EXTRA_SELECTED_ADDRESS = "selected_address";
    public static final String EXTRA_SELECTED_NAME = "selected_name";
    public static final String EXTRA_TILE_CONTACTS = "tile_contacts";
    public static final String EXTRA_TILE_GROUPS = "tile_groups";
    public static final String EXTRA_SELECTED_ITEM_ID = "selected_item_id";
    public static final String EXTRA_TILE_TYPE = "tile_type";
    /**
     * Values of the "mode" intent extra; onCreate defaults to MODE_CONTACTS when the extra is
     * absent.
     */
    public static final int MODE_CONTACTS = 1;
    public static final int MODE_TILE_REQUEST = 0;
    public static final int MODE_GROUP_MEMBERS = 2;
    protected static final int LOADER_CONTACTS = 10;
    private static final String ARG_SEARCH_CRITERIA = "search_criteria";
    private static final String ARG_EXCLUDE_CONTACTS = "exclude_contacts";

    private static final String GROUP_INTRO_MESSAGE_DIALOG = "group_message_intro_dialog";
    private static final String REJECTED_MEMBERS_DIALOG = "rejected_members_dialog";

    private SearchContacts.ContactsLoaderCallbacks contactsLoaderCallbacks;

    private EditText searchField;
    private ListView contactsList;
    private SearchContacts.ContactAddressAdapter contactAdapter;

    private int mode;
    private FilterQueryProvider filterQueryProvider;

    /**
     * Maps contact id to address and name for each chip in the field; it is used as the loader's
     * exclude list and is capped at 29 entries by the adding code.
     */
    private ContactMap<ContactAddressAndName> selectedContacts = new ContactMap<ContactAddressAndName>();

    private RelativeLayout unmatchedNumberContainer;
    private TextView unmatchedNumberView;
    /**
     * Range of the chip text to delete, recorded in beforeTextChanged and applied in
     * afterTextChanged; -1 in either field means there is nothing to delete.
     */
    private int spanDeleteStart;
    private int spanDeleteEnd;
    /**
     * Set when the screen is created and zeroed after the first load finishes, so only that load
     * is timed.
     */
    public long searchStartTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_contacts);
        // The timer starts before the loader is created, so the measured time includes the loader
        // setup.
        searchStartTime = System.currentTimeMillis();
        registerMessageHandlers();
        // The mode must be read before initViews, because updateTitle and updateHint switch on it.
        mode = getIntent().getIntExtra("mode", MODE_CONTACTS);
        initViews();
        // Adapters and loader callbacks must exist before loadContacts, which passes the callbacks
        // to the LoaderManager.
        initAdapters();
        // The first load uses initLoader, so an existing loader with this id is reused.
        loadContacts(false);
    }

    /**
     * Register for the messages relevant to this activity.
     * 
     */
    private void registerMessageHandlers() {
        // Each of these message codes makes onSuccessMessage restart the contacts loader.
        EventBus.getInstance().register(3010, this);
        EventBus.getInstance().register(3011, this);
        EventBus.getInstance().register(3012, this);
        EventBus.getInstance().register(3017, this);
        EventBus.getInstance().register(3018, this);
    }

    private void initViews() {
        contactsList = (ListView) findViewById(R.id.lv_contacts);
        contactsList.setOnItemClickListener(this);
        searchField = (EditText) findViewById(R.id.et_search_contacts);
        // Combines the visible-password variation with the no-suggestions and multi-line flags:
        // the keyboard offers no suggestions and the field can wrap onto more lines as chips build
        // up.
        searchField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        searchField.addTextChangedListener(this);
        searchField.setOnEditorActionListener(this);
        searchField.setOnClickListener(this);
        searchField.setOnFocusChangeListener(this);
        // Both calls depend on mode, which onCreate sets before calling this method.
        updateTitle();
        updateHint();

        unmatchedNumberContainer = (RelativeLayout) findViewById(R.id.unmatched_number_container);
        unmatchedNumberView = (TextView) findViewById(R.id.unmatched_number);
        // The unmatched-number row acts as a button that starts a message to the typed number;
        // onFilterComplete decides when it is visible.
        unmatchedNumberContainer.setOnClickListener(this);
    }

    /**
     * Returns a new list of the map's keys in index order; callers may change it, as
     * ContactLookupTask does, without touching the map.
     */
    private ArrayList<Long> contactIdsOf(ContactMap<?> contactMap) {
        ArrayList<Long> arrayList = new ArrayList<Long>();
        for (int idx = 0; idx < contactMap.size(); idx++) {
            arrayList.add(contactMap.keyAt(idx));
        }
        return arrayList;
    }

    /**
     * Initialize all the adapter helper objects needed by this activity.
     * 
     */
    private void initAdapters() {
        contactsLoaderCallbacks = new ContactsLoaderCallbacks(this);
        contactAdapter = new ContactAddressAdapter(this);
        contactsList.setAdapter(contactAdapter);
        // The filter query provider serves the filter calls made from afterTextChanged as the user
        // types.
        filterQueryProvider = new ContactFilterQueryProvider(this);
        contactAdapter.setFilterQueryProvider(filterQueryProvider);
    }

    @Override
    protected boolean hasMOS() {
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Asks for the soft keyboard to be visible each time the screen starts.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    protected void homeButtonPressed() {
        // The keyboard is hidden before the base class handles navigation.
        AppUtils.hideKeyboard(SearchContacts.this, searchField);
        super.homeButtonPressed();
    }

    /**
     * Load all contacts from the database that match the text the user has
     * input.
     * 
     * @param restart
     *            set to true to restart the loader (destroy and create new
     *            instance) or false to initialize it, reusing an existing one.
     */
    private void loadContacts(boolean restart) {
        // The bundle holds the current search text and the selected ids, so the list leaves out
        // contacts that are already chips.
        Bundle bundle = new Bundle();
        bundle.putString(ARG_SEARCH_CRITERIA, getSearchCriteria());
        bundle.putSerializable(ARG_EXCLUDE_CONTACTS, contactIdsOf(selectedContacts));
        // restartLoader discards the old loader so the new bundle takes effect; initLoader reuses
        // an existing loader and ignores new arguments.
        if (restart) {
            getSupportLoaderManager().restartLoader(LOADER_CONTACTS, bundle,
                    contactsLoaderCallbacks);
        } else {
            getSupportLoaderManager().initLoader(LOADER_CONTACTS, bundle,
                    contactsLoaderCallbacks);
        }
    }

    /**
     * Update the hint of the search box based on the mode this screen is in.
     * 
     */
    private void updateHint() {
        // -1 marks an unknown mode and is caught by the debug check below; tile and group-member
        // modes use the same hint.
        int hint = -1;
        switch (mode) {
        case MODE_CONTACTS:
            hint = R.string.search_screen_edit_text_hint;
            break;
        case MODE_TILE_REQUEST:
            hint = R.string.search_screen_edit_text_add_tile_hint;
            break;
        case MODE_GROUP_MEMBERS:
            hint = R.string.search_screen_edit_text_add_tile_hint;
            break;
        }
        Verifier.check(BuildFlags.DEBUG && hint != -1, "invalid mode: " + mode); //$NON-NLS-1$
        searchField.setHint(hint);
    }

    /**
     * Update the title of this activity based on what is input into the search
     * box and the mode this screen is in.
     * 
     */
    private void updateTitle() {
        int title = -1;
        switch (mode) {
        case MODE_CONTACTS:
            // In contacts mode the group-search title shows with two or more chips, or with one
            // chip plus typed text; one chip with an empty field keeps the default header.
            title = selectedContacts.size() > 1
                    || (selectedContacts.size() == 1 && !TextUtils
                            .isEmpty(getSearchCriteria())) ? R.string.search_for_groups_title
                    : R.string.search_screen_header_text;
            break;
        case MODE_TILE_REQUEST:
            title = R.string.search_screen_add_tile_header;
            break;
        case MODE_GROUP_MEMBERS:
            title = R.string.search_screen_add_group_members_header;
            break;
        }
        Verifier.check(BuildFlags.DEBUG && title != -1, "invalid mode: " + mode); //$NON-NLS-1$
        getSupportActionBar().setTitle(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.search_contacts_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The call action is visible only with exactly one chip and nothing typed after it.
        menu.findItem(R.id.menu_item_call)
                .setVisible(
                        selectedContacts.size() == 1
                                && TextUtils.isEmpty(getSearchCriteria()));
        return super.onPrepareOptionsMenu(menu);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for the search key, consuming it so the base handling does not run.
        return keyCode == KeyEvent.KEYCODE_SEARCH || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.menu_item_call:
            // dial the only selected contact
            long contactId = selectedContacts.keyAt(0);
            long contactIdPassed = contactId;
            String numberToCall = selectedContacts.get(contactId).getAddress();
            AppUtils.callNumber(SearchContacts.this, numberToCall, contactIdPassed);
            break;
        }

        return super.onOptionsItemSelected(item);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int,
     * int, int)
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Cleared on each edit so a deletion range from an earlier edit is never applied again.
        spanDeleteStart = -1;
        spanDeleteEnd = -1;
        // Finds chips that overlap the characters about to be replaced.
        ContactChipSpan[] spans = searchField.getText().getSpans(start, start + count, ContactChipSpan.class);
        // Acts only when a chip is hit, characters are being removed, the edit is not a
        // replacement of the whole text (unless nothing is inserted), and the new text is shorter
        // than the old. Every chip hit is dropped from the selection.
        if (spans != null && spans.length > 0 && count > 0 && (count != s.length() || after == 0) && after < s.length()) {
            for (ContactChipSpan contactChipSpan : spans) {
                selectedContacts.remove(contactChipSpan.getContactId());
            }
            // A single-character backspace on one chip records that chip's range without its
            // trailing space and removes the span. For example with chip "Ann " at 0 to 4, a
            // backspace on the space records 0 to 3, and afterTextChanged deletes "Ann".
            if (spans.length == 1 && after == 0 && count == 1) {
                spanDeleteStart = searchField.getText().getSpanStart(spans[0]);
                spanDeleteEnd = searchField.getText().getSpanEnd(spans[0]) - " ".length(); //$NON-NLS-1$
                searchField.getText().removeSpan(spans[0]);
            }
            // The conversation reloads for the contacts that remain; when none remain it is left
            // as it was.
            if (selectedContacts.size() > 0) {
                openSelectedConversation();
            }
            updateTitle();
            supportInvalidateOptionsMenu();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int,
     * int)
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // If characters are inserted before the end of the last chip, they are moved to the end of
        // the text so they never land inside a chip. This does not apply when the whole text is
        // replaced.
        ContactChipSpan[] spans = searchField.getText().getSpans(0, s.length(), ContactChipSpan.class);
        if (spans != null && spans.length > 0 && count != s.length() && count > 0 && start < searchField.getText().getSpanEnd(spans[spans.length - 1])) {
            // Example: the field held "Ann Bob " with chips ending at 8 and "x" is typed at 2,
            // giving "Anxn Bob "; the text is rebuilt as "An" + "n Bob " + "x", which gives "Ann
            // Bob x".
            SpannableStringBuilder builder = new SpannableStringBuilder(s.subSequence(0, start));
            builder.append(s.subSequence(start + count, s.length()));
            SpannableStringBuilder beforeStr = new SpannableStringBuilder(s.subSequence(start, start + count).toString().trim());
            builder.append(beforeStr);
            // setText runs the TextWatcher callbacks again for the rebuilt text, and the caret
            // then goes to the end.
            searchField.setText(builder);
            searchField.setSelection(builder.length());
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.text.TextWatcher#afterTextChanged(android.text.Editable)
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Completes the chip deletion recorded in beforeTextChanged, after the single-character
        // edit has been applied.
        if (spanDeleteStart != -1 && spanDeleteEnd != -1) {
            searchField.getText().delete(spanDeleteStart, spanDeleteEnd);
        }
        String searchCriteria = getSearchCriteria();
        updateTitle();
        // The text equals the search text only when there are no chips and no trimming or number
        // normalisation took place; line spacing then goes back to normal, undoing the spacing set
        // by addContactChip.
        if (s.toString().equals(searchCriteria)) {
            searchField.setLineSpacing(0, 1);
        }
        // With one chip, typing changes whether the call action shows, so the menu is rebuilt.
        if (selectedContacts.size() == 1) {
            supportInvalidateOptionsMenu();
        }
        // Filters the list against the text after the chips; the result comes back through
        // onFilterComplete.
        contactAdapter.getFilter().filter(searchCriteria, this);
        // Scrolls the list back to the top for the new results.
        contactsList.setSelectionAfterHeaderView();
        trackSearchEvent("Search > Types into Search Field"); //$NON-NLS-1$
    }

    /**
     * Get the non span text in the search field.
     * 
     * @return search field text without the spans
     */
    private String getSearchCriteria() {
        // The search text is whatever follows the end of the last chip span returned, trimmed.
        ContactChipSpan[] spans = searchField.getText().getSpans(0, searchField.getText().length(), ContactChipSpan.class);
        int textStart = 0;
        if (spans.length > 0) {
            textStart = searchField.getText().getSpanEnd(spans[spans.length - 1]);
        }
        String searchCriteria = searchField.getText().subSequence(textStart, searchField.getText().length()).toString().trim();
        // Phone-like text is normalised before use, and other text is returned as typed.
        return AppUtils.isPhoneNumber(searchCriteria) ? AppUtils.normalizeNumber(searchCriteria, true) : searchCriteria;
    }

    @Override
    public boolean onSuccessMessage(Message msg) {
        switch (msg.what) {
        case 3010:
        case 3011:
        case 3012:
        case 3017:
        case 3018:
            // Each registered message reloads the list with a new loader built from the current
            // text and selection.
            loadContacts(true);
            break;
        }
        return super.onSuccessMessage(msg);
    }

    /**
     * Run the {@link BackgroundTask}.
     */
    private void runBackgroundTask() {
        // Starts BackgroundTask through AppUtils.executeTask with no parameters.
        AppUtils.executeTask(new BackgroundTask(this), new Void[0]);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
     * .AdapterView, android.view.View, int, long) Determines action based on
     * the mode: 1. MODE_TILE_REQUEST: finish activity and return contact or
     * group id 2. MODE_CONTACTS: open a conversation with the selected contact
     * 3. MODE_GROUP_MEMBERS: finish activity and return the selected contact
     * or group
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The adapter's cursor is moved to the clicked row. Column 0 is the contact or group id,
        // column 4 the member count, and column 3 the contact id used in tile mode.
        Cursor cursor = (Cursor) contactAdapter.getItem(position);
        int memberCount = cursor.getInt(4);
        boolean isGroup = memberCount > 0;
        long contactOrGroupId = cursor.getLong(0);
        switch (mode) {
        case MODE_TILE_REQUEST:
            // In tile mode the launching intent has to supply both lists, which hold Integer ids.
            ArrayList<Integer> existingContacts = getIntent().getIntegerArrayListExtra(EXTRA_TILE_CONTACTS);
            ArrayList<Integer> existingGroups = getIntent().getIntegerArrayListExtra(EXTRA_TILE_GROUPS);
            long contactId = cursor.getLong(3);
            // the lists hold Integer ids, so compare as int
            if (!existingContacts.contains((int) contactId) && (!isGroup || !existingGroups.contains((int) contactOrGroupId))) {
                AppUtils.hideKeyboard(this, contactsList);
                Intent data = new Intent();
                // A group row returns its group id with tile type 1, and a contact row returns its
                // contact id with tile type 0.
                data.putExtra(EXTRA_SELECTED_ITEM_ID, isGroup ? contactOrGroupId : contactId);
                data.putExtra(EXTRA_TILE_TYPE, isGroup ? (byte) 1 : (byte) 0);
                setResult(RESULT_OK, data);
                finish();
            } else {
                AppUtils.makeToast(this, R.string.tile_already_added).show();
            }
            break;
        case MODE_CONTACTS:
            // When column 9 of the row holds 2, BackgroundTask runs before the selection is
            // handled.
            if (cursor.getInt(9) == 2) {
                runBackgroundTask();
            }
            // A contact is added only if it is not already selected and fewer than 29 are
            // selected.
            if (memberCount == 0) { // open conversation with single contact
                if (selectedContacts.indexOfKey(contactOrGroupId) < 0) {
                    if (selectedContacts.size() < 29) {
                        String name = cursor.getString(1);
                        String address = cursor.getString(2);
                        ContactAddressAndName contactAddressAndName = new ContactAddressAndName(address, TextUtils.isEmpty(name) ? address : name);
                        // The contact is put in the map before startConversation, which reads the
                        // map size to decide between single and group mode.
                        selectedContacts.put(contactOrGroupId, contactAddressAndName);
                        // Passes the row's address type (column 6) and picture URL (column 5) to
                        // the conversation.
                        startConversation(cursor.getInt(6), cursor.getString(5));
                        // A nameless contact's chip shows its address, formatted.
                        addContactChip(contactOrGroupId, contactAddressAndName.getName(), TextUtils.isEmpty(name));
                    } else {
                        // At the cap, a too-many-members dialog opens and the conversation for the
                        // current selection reloads.
                        AlertDialogFragment.newInstance(getString(R.string.too_many_group_members), null).show(getSupportFragmentManager(), null);
                        openSelectedConversation();
                    }
                }
                searchField.setSelection(searchField.getText().length());
            } else { // open conversation with group
                // A group row is expanded into its members in the background rather than added as
                // one chip.
                new GroupMembersLoadTask(contactOrGroupId).execute();
            }
            break;
        case MODE_GROUP_MEMBERS:
            AppUtils.hideKeyboard(this, contactsList);
            Intent data = new Intent();
            data.putExtra(EXTRA_SELECTED_ADDRESS, cursor.getString(2));
            data.putExtra(EXTRA_SELECTED_NAME, cursor.getString(1));
            // The id goes under the contact key for a single contact and under the group key for a
            // group.
            data.putExtra(memberCount == 0 ? EXTRA_SELECTED_CONTACT_ID : EXTRA_SELECTED_GROUP_ID, contactOrGroupId);
            setResult(RESULT_OK, data);
            finish();
            break;
        }
    }

    /**
     * Attempt to open selected conversation.
     */
    private void openSelectedConversation() {
        // No address type (-1) and no picture URL are known here.
        startConversation(-1, null);
    }

    /**
     * Start the conversation with either a single selected contact or through a
     * contact lookup otherwise.
     * 
     * @param addressType selected address type (label)
     * @param contactPictureUrl url of the contact picture
     */
    private void startConversation(int addressType, String contactPictureUrl) {
        // A single contact opens the fragment in mode 0 with its contact id; any other selection
        // size goes through ContactLookupTask, which opens mode 2.
        if (selectedContacts.size() == 1) {
            ContactAddressAndName contactAddressAndName = selectedContacts.get(selectedContacts.keyAt(0));
            showConversationFragment(0, selectedContacts.keyAt(0), contactAddressAndName.getAddress(),
                    contactAddressAndName.getName(), addressType, contactPictureUrl);
            // The group intro dialog appears on the first single-contact conversation, and the
            // flag is set so it is not shown again.
            if (!ActiveCallTracker.getInstance().isGroupIntroShown()) {
                AlertDialogFragment.showDialog(getSupportFragmentManager(),
                        AlertDialogFragment.newInstance(getString(R.string.group_intro_message_body), getString(R.string.group_intro_message_title)),
                        GROUP_INTRO_MESSAGE_DIALOG);
                ActiveCallTracker.getInstance().setGroupIntroShown();
            }
        } else {
            new ContactLookupTask(contactIdsOf(selectedContacts)).execute();
        }
    }

    /**
     * Replaces the Fragment in the conversation container with a
     * Conversation Fragment.
     * 
     *@param mode conversation mode
     * @param addressId
     *            the contact address id
     * @param address
     *            the contact address
     *@param name
     *            the name of the contact receiving messages or null if
     *            unknown
     * @param addressType  address type label
     * @param contactPictureUrl url of the contact picture
     */
    private void showConversationFragment(int mode, long addressId,
            String address, String name, int addressType, String contactPictureUrl) {
        // Clearing focus here means the next tap on the field gains focus, which makes
        // onFocusChange pop this fragment.
        searchField.clearFocus();
        ConversationFragment conversationFrgment = new ConversationFragment();
        Bundle data = new Bundle();
        data.putInt("conversation_mode", mode);
        data.putLong("address_id", addressId);
        data.putString("address", address);
        data.putString("display_name_or_address", name);
        // The fragment arguments include a limit of 10 conversation items and the current member
        // list.
        data.putInt("converstion_items_limit", 10);
        data.putParcelableArrayList("group_member_list", buildGroupMemberList());
        data.putInt("address_type", addressType);
        data.putString("contact_or_group_picture_url", contactPictureUrl);
        copyAttachmentExtras(getIntent(), data);
        conversationFrgment.setArguments(data);
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        // Adding the transaction to the back stack lets popBackStack in onFocusChange remove this
        // fragment.
        transaction.addToBackStack(null);
        transaction.replace(R.id.conversation, conversationFrgment,
                "tag_fragment_conversation");
        // The container is shown here and hidden again when onFocusChange pops the fragment.
        findViewById(R.id.conversation).setVisibility(View.VISIBLE);
        transaction.commit();
    }

    /**
     * Add a new contact span to the search field text.
     * 
     * @param contactId
     *            id of the contact
     * @param name
     *            name or address of the contact
     * @param isAddress
     *            whether the <em>name</em> parameter is a raw address that
     *            should be formatted
     */
    private void addContactChip(long contactId, String name, boolean isAddress) {
        // A new chip starts where the last chip ends, and any plain text typed after the chips is
        // replaced by it.
        Editable spannable = searchField.getText();
        ContactChipSpan[] spans = spannable.getSpans(0, spannable.length(),
                ContactChipSpan.class);
        int textStart = 0;
        if (spans.length > 0) {
            textStart = spannable.getSpanEnd(spans[spans.length - 1]);
        }
        String adjustedName = isAddress ? AppUtils.formatAddress(name) : name;
        SpannableStringBuilder builder = new SpannableStringBuilder(searchField
                .getText());
        Paint paint = searchField.getPaint();
        int margin = getResources().getDimensionPixelSize(
                        R.dimen.padding_small);
        int padding = getResources().getDimensionPixelSize(
                R.dimen.padding_xsmall_small);
        int bgInset = getResources().getDimensionPixelSize(
                R.dimen.padding_xxsmall);
        // The widest a chip may be is the field width minus its side paddings, twice the compound
        // drawable padding, the left compound drawable's width, and the chip's own padding and
        // inset on both sides. The left drawable must be set.
        int maxWidth = searchField.getWidth()
                - searchField.getCompoundDrawablePadding() * 2
                - searchField.getCompoundDrawables()[0].getIntrinsicWidth()
                - searchField.getPaddingLeft() - searchField.getPaddingRight()
                - padding * 2 - bgInset * 2;
        // breakText counts how many characters of the name plus a space fit in that width.
        int numChars = paint.breakText(adjustedName + " ", true, maxWidth, null); //$NON-NLS-1$
        // If not everything fits, the name is cut to two fewer characters than fit and an ellipsis
        // is added. For example a 20-character name where 15 fit becomes 13 characters plus "…"
        // and the space.
        String nameTruncated = numChars < adjustedName.length() + " ".length() //$NON-NLS-1$
                ? adjustedName.substring(0, numChars - " ".length() - 1) + "\u2026" : adjustedName; //$NON-NLS-1$ //$NON-NLS-2$
        builder.replace(textStart, searchField.getText().length(),
                nameTruncated + " "); //$NON-NLS-1$
        // The span covers the name and its trailing space, and EXCLUSIVE_EXCLUSIVE keeps text
        // typed after it from joining the chip. margin serves as both the baseline lift and the
        // extra line spacing.
        builder.setSpan(new ContactChipSpan(contactId, padding, bgInset, margin), textStart,
                builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Update the searchfield and the layout
        searchField.setLineSpacing(margin, 1);
        // setText runs the TextWatcher again, and the filter then runs with the now empty search
        // text.
        searchField.setText(builder);
        updateTitle();
        supportInvalidateOptionsMenu();
    }

    /**
     * Build a list of group member names and addresses.
     * 
     * @return an ArrayList of {@link ContactAddressAndName} objects
     */
    private ArrayList<ContactAddressAndName> buildGroupMemberList() {
        // A member whose name equals its address was stored without a name, so it is passed with
        // an empty name.
        ArrayList<ContactAddressAndName> nameAndAddressList = new ArrayList<ContactAddressAndName>();
        for (int idx = 0; idx < selectedContacts.size(); idx++) {
            ContactAddressAndName contactAddressAndName = selectedContacts.get(selectedContacts.keyAt(idx));
            nameAndAddressList.add(new ContactAddressAndName(
                contactAddressAndName.getAddress(),
                    !contactAddressAndName.getAddress().equals(contactAddressAndName.getName()) ? contactAddressAndName.getName() : ""
            ));
        }
        return nameAndAddressList;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.widget.TextView.OnEditorActionListener#onEditorAction(android
     * .widget.TextView, int, android.view.KeyEvent)
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any editor action just hides the keyboard and is consumed by returning true.
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back finishes the screen with a custom exit animation instead of popping the
        // conversation fragment first.
        finish();
        overridePendingTransition(R.anim.lock_screen_behind_enter,
                R.anim.slide_out_down);
    }

    /**
     * Copy the attachment extras of the launching intent into the arguments
     * of a newly launched conversation fragment.
     * 
     * @param source
     *            source of initial intent containing attachment extras
     * @param dest
     *            bundle the attachment path extras should be added to
     */
    private void copyAttachmentExtras(Intent source, Bundle dest) {
        // Each attachment extra is copied from the launching intent to the fragment arguments only
        // when that intent has it.
        if (source.hasExtra("attachment_path")) {
            dest.putString("attachment_path", source.getExtras()
                    .getString("attachment_path"));
        }
        // The key of this extra is built at runtime by decodeString.
        String extraKey = decodeString(0, 0, 0);
        if (source.hasExtra(extraKey)) {
            dest.putString(extraKey, source.getExtras()
                    .getString(extraKey));
        }
        if (source.hasExtra("attachment_path")) {
            dest.putString("attachment_path", source.getExtras()
                    .getString("attachment_path"));
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.unmatched_number_container:
            PollingManager.trackScreen("new message screen"); //$NON-NLS-1$
            // The whole field text serves as both address and name; this row is visible only when
            // there are no chips.
            String address = searchField.getText().toString();
            new NewMessageTask(this, address, address).execute();
            break;
        }
    }

    /**
     * Track search event of the specified type.
     * 
     * @param eventId id of the event to track
     */
    private void trackSearchEvent(String eventId) {
        // Analytics events are recorded only in contacts mode.
        if (mode == MODE_CONTACTS) {
            Analytics.getInstance().trackEvent(eventId);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.widget.Filter.FilterListener#onFilterComplete(int)
     */
    @Override
    public void onFilterComplete(int count) {
        // The unmatched-number row appears only in contacts mode, with no chips, an empty result
        // list, and text that looks like a phone number.
        String selectedAddress = searchField.getText().toString();
        if (selectedAddress.length() > 0 && contactAdapter.getCount() == 0 && mode == MODE_CONTACTS
                && selectedContacts.size() == 0 && AppUtils.isPhoneNumber(selectedAddress)) {
            unmatchedNumberContainer.setVisibility(View.VISIBLE);
            unmatchedNumberView.setText(AppUtils.formatAddress(searchField.getText().toString()));
        } else {
            unmatchedNumberContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDialogButtonClick(int button, DialogFragment dialog) {
        // If a new group item was stored while the rejection dialog was open, a button press on
        // that dialog opens its conversation in mode 2.
        if (REJECTED_MEMBERS_DIALOG.equals(dialog.getTag())) {
            NewConversationItem newGroupItem = (NewConversationItem) dialog.getArguments().get("new_conversation_item"); //$NON-NLS-1$
            if (newGroupItem != null) {
                openConversationActivity(newGroupItem.getGroupLocalId(), newGroupItem.getAddress(), newGroupItem.getAddressType(), -1, null, null, 2);
            }
        } else {
            super.onDialogButtonClick(button, dialog);
        }
    }

    @Override
    public void onDismiss(DialogFragment dialog) {
        // Closing the group intro dialog gives focus back to the search field.
        if (GROUP_INTRO_MESSAGE_DIALOG.equals(dialog.getTag())) {
            searchField.requestFocus();
        } else {
            super.onDismiss(dialog);
        }
    }

    @Override
    public void onNewConversationItem(NewConversationItem newItem) {
        // A fragment in group mode opens the conversation at once unless the rejection dialog is
        // showing. In that case the item is stored in the dialog's arguments and opened later from
        // onDialogButtonClick. A single-contact fragment opens with its own details in mode 0.
        ConversationFragment conversationFragment = (ConversationFragment) getSupportFragmentManager().findFragmentByTag(
                "tag_fragment_conversation");
        if (conversationFragment != null) {
            if (conversationFragment.getConversationMode() == 2) {
                DialogFragment existingDialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag(REJECTED_MEMBERS_DIALOG);
                if (existingDialog == null) {
                    openConversationActivity(newItem.getGroupLocalId(), newItem.getAddress(), newItem.getAddressType(), -1, null, null, 2);
                } else {
                    existingDialog.getArguments().putSerializable("new_conversation_item", newItem); //$NON-NLS-1$
                }
            } else {
                openConversationActivity(conversationFragment.getAddressId(), conversationFragment.getAddress()
                , conversationFragment.getAddressType(), -1, conversationFragment.getDisplayName(), conversationFragment.getPictureUrl(), 0);
            }
        }
    }

    /**
     * Start the conversation activity for the specified contact/group.

     * @param addressId contact id or group local id, depending on addressType
     * @param address contact address or group id, depending on addressType
     * @param addressType address type
     * @param label selected address label
     * @param name contact or group name
     * @param contactPictureUrl contact or group picture url
     * @param mode conversation mode
     */
    public void openConversationActivity(long addressId, String address,
            int addressType, int label, String name, String contactPictureUrl,
            int mode) {
        // Opens the conversation screen with the given details, then finishes this screen so the
        // search is not returned to with Back.
        Intent intent = new Intent(this, Conversation.class);
        intent.putExtra("address_id", addressId);
        intent.putExtra("address", address);
        intent.putExtra("address_type", addressType);
        intent.putExtra("address_label", label);
        intent.putExtra("display_name_or_address", name);
        intent.putExtra("contact_or_group_picture_url", contactPictureUrl);
        intent.putExtra("conversation_mode", mode);
        startActivity(intent);
        finish();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onWindowFocusChanged(boolean)
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Passes window focus changes on to the conversation fragment when one is attached.
        ConversationFragment conversationFragment = (ConversationFragment) getSupportFragmentManager().findFragmentByTag("tag_fragment_conversation");
        if (conversationFragment != null) {
            conversationFragment.onWindowFocusChanged(hasFocus);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.view.View.OnFocusChangeListener#onFocusChange(android.view.View,
     * boolean)
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
        case R.id.et_search_contacts:
            // Tapping the field while a conversation is shown pops the fragment, hides its
            // container and posts ReturnFocusRunnable on the handler; nothing happens while the
            // activity is finishing.
            if (!isFinishing() && hasFocus && getSupportFragmentManager().findFragmentByTag("tag_fragment_conversation") != null) {
                getSupportFragmentManager().popBackStack();
                findViewById(R.id.conversation).setVisibility(View.GONE);
                handler.post(new ReturnFocusRunnable(SearchContacts.this));
            }
            break;
        }
    }

    /**
     * Byte table read by decodeString.
     */
    private static final byte[] scrambleKey = new byte[] { 18, -47, 124, -103,
        17, -17, 6 };

    /**
     * Rebuild an encoded string from the scramble table.
     */
    private static String decodeString(int keyOffset, int lengthOffset,
            int valueOffset) {
        // The output length, starting value and key index come from the three offsets. Each output
        // byte is the previous value minus the next key byte plus 2, and the bytes become
        // characters with a zero high byte.
        int length = 4 - lengthOffset * 4;
        int strIdx = 0;
        int value = 116 - valueOffset * 3;
        byte[] key = scrambleKey;
        int keyIdx = 4 - keyOffset * 3;
        byte[] encStr = new byte[length];
        if (key == null) {
            keyIdx++;
            value = length + -value + 2;
        }
        while (true) {
            encStr[strIdx++] = (byte) value;
            if (strIdx == length) {
                return new String(encStr, 0);
            }
            byte delta = key[keyIdx];
            keyIdx++;
            value = value + -delta + 2;
        }
    }
}
