/*
 * Lets the user pick contacts from a searchable list and then either invite them or open a
 * conversation addressed to them. A loader fills ContactsAdapter with a contacts cursor. The
 * search field filters that adapter as the user types, and the registered bus messages restart the
 * loader with the typed text. Checked rows are recorded in selectedContacts, keyed by cursor
 * column 0, and every change to that map goes through updateActionMode, which opens, retitles or
 * finishes the action mode that drives inviting and select-all. The select-all row and the clear
 * button swap visibility with the search state, and Back first leaves search before leaving the
 * screen.
 */
package com.galvidex.textfree.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.ActionMode;
import com.galvidex.textfree.R;
import com.galvidex.textfree.activities.base.TFActivity;
import com.galvidex.textfree.beans.ContactAddressAndName;
import com.galvidex.textfree.ui.PTextView;
import com.galvidex.textfree.volley.PingerNetworkImageView;

import java.util.ArrayList;
import java.util.List;

import common.ActionModeCallbackImpl;
import common.AppUtils;
import common.Assert;
import common.BaseCursorAdapter;
import common.BaseLoaderCallbacks;
import common.BuildFlags;
import common.ContactFilterProvider;
import common.ContactsCursorLoader;
import common.EventBus;
import common.InviteRequest;
import common.Loader;
import common.PollingManager;
import common.SelectionMap;
import common.SkuManager;

public class MassInvite extends TFActivity implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, View.OnLongClickListener, AdapterView.OnItemClickListener {
    /**
     * Extra margin, converted from 10 dp to pixels once when the class loads, added on each side
     * of the clear button's hit rectangle while the button is visible.
     */
    public static final int TOUCH_PADDING = AppUtils.dpToPx(10);
    private static final String TAG = MassInvite.class.getSimpleName() + ": ";
    private EditText searchField;
    private ImageView clearButton;
    private CheckBox selectAllCheckBox;
    private TextView selectAllText;
    private ListView listView;

    private ContactsLoaderCallbacks loaderCallbacks;
    private ContactsAdapter adapter;
    /**
     * Checked contacts keyed by the long in cursor column 0. The map is kept across filtering and
     * reloads, so rows hidden by a search stay selected, and bindView reads it to restore each
     * recycled row's checkbox.
     */
    private SelectionMap<ContactAddressAndName> selectedContacts = new SelectionMap<ContactAddressAndName>();

    /**
     * Null until the first selection starts it; updateActionMode reuses it while it is non-null
     * and finishes it when the selection becomes empty.
     */
    public ActionMode actionMode;
    private ActionMode.Callback actionModeCallback = new ActionModeCallbackImpl(this);

    // Static entry points used from outside this class.
    public static void inviteSelected(MassInvite invite) {
        // Gives callers outside the class a way to run the private invite flow on a given
        // instance.
        invite.inviteSelectedContacts();
    }

    public static void selectAll(MassInvite invite, boolean select) {
        invite.selectAllContacts(select);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Assert.check(BuildFlags.DEBUG && SkuManager.getInstance().getSkuType() != SkuManager.SkuType.ROW, "ROW SKU IS NOT SUPPORTED YET!");

        // Order matters: the views must be bound before initAdapter attaches the adapter to the
        // list, and the adapter must exist before the loader can hand it a cursor.
        setContentView(R.layout.mass_invite);
        bindViews();
        initAdapter();
        startLoader(false);
        registerForMessages();
    }

    private void bindViews() {
        listView = (ListView) findViewById(R.id.list_view);
        selectAllCheckBox = (CheckBox) findViewById(R.id.cb_select_all);
        selectAllCheckBox.setOnClickListener(this);
        selectAllText = (TextView) findViewById(R.id.tv_select_all);

        clearButton = (ImageView) findViewById(R.id.iv_clear_selection);
        clearButton.setOnClickListener(this);

        searchField = (EditText) findViewById(R.id.et_search_criteria);
        searchField.addTextChangedListener(this);
        searchField.setOnFocusChangeListener(this);
        searchField.setOnLongClickListener(this);
    }

    private void initAdapter() {
        //Initialize adapter
        loaderCallbacks = new ContactsLoaderCallbacks(this);
        adapter = new ContactsAdapter(this);
        adapter.setFilterQueryProvider(new ContactFilterProvider(this));

        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
    }

    private void registerForMessages() {
        // Each of these ids is handled in onSuccessMessage by reloading the contacts with the
        // current search text.
        EventBus.getInstance().register(3010, this);
        EventBus.getInstance().register(3011, this);
        EventBus.getInstance().register(3012, this);
        EventBus.getInstance().register(3017, this);
        EventBus.getInstance().register(3018, this);
    }

    @Override
    protected void configureActionBar() {
        super.configureActionBar();
        getSupportActionBar().setTitle(getString(R.string.select_friends));
    }

    @Override
    protected void homeButtonPressed() {
        super.homeButtonPressed();
        // After the base handling, this goes to the main activity that was last used rather than
        // just closing this screen.
        startActivity(getLastUsedMainActivity());
    }

    /**
     * Start Loader for contacts...
     *
     * @param refresh true if we need to just refresh existing Loader
     */
    private void startLoader(boolean refresh) {
        // A refresh uses restartLoader so a new ContactsCursorLoader is built even though loader 0
        // already exists, whereas initLoader would reuse the existing one. The bundle only has to
        // be non-null, because onCreateLoader reads the text from the field itself.
        if (refresh) {
            // filter on search textfield
            Bundle bundle = new Bundle();
            bundle.putString("search_criteria", searchField.getText().toString());
            getSupportLoaderManager().restartLoader(0, bundle, loaderCallbacks);
        } else {
            getSupportLoaderManager().initLoader(0, null, loaderCallbacks);
        }
    }

    private void inviteSelectedContacts() {
        // With nothing selected the user only gets a toast, and nothing is tracked or started.
        if (selectedContacts.size() > 0) {
            final List<String> addresses = new ArrayList<String>();
            final Cursor cursor = (Cursor) adapter.getCursor();
            Assert.check(BuildFlags.DEBUG && cursor != null && cursor.getCount() > 0, "Cursor should be not null or empty");

            // Only the addresses are passed to the invite, collected by walking the map by index
            // with keyAt.
            for (int i = 0; i < selectedContacts.size(); i++) {
                ContactAddressAndName contactAddressAndName = selectedContacts.get(selectedContacts.keyAt(i));
                addresses.add(contactAddressAndName.getAddress());
            }

            // The analytics label records whether the screen was opened from the no-contacts
            // pop-up, as given by the intent extra, or from anywhere else.
            if (!getIntent().getBooleanExtra("extra_no_contacts_popup", false)) {
                PollingManager.trackEvent("text using Acme number", "options menu");
            } else {
                PollingManager.trackEvent("text using Acme number", "no contacts pop-up");
            }

            // The SYM SKU passes an extra last argument to startInvite and NON_SYM passes null;
            // any other SKU reaches the default assertion and no invite starts.
            switch (SkuManager.getInstance().getSkuType()) {
                case NON_SYM:
                    AppUtils.startInvite(MassInvite.this, addresses, InviteRequest.Type.PHONE, "massInvite", null);
                    break;
                case SYM:
                    AppUtils.startInvite(MassInvite.this, addresses, InviteRequest.Type.PHONE, "massInvite", "announcement");
                    break;
                default:
                    Assert.check(BuildFlags.DEBUG && false, "no support for mass invite on ROW SKU");
                    break;
            }
        } else {
            AppUtils.showToast(this, getString(R.string.mass_invite_select_friend));
        }
    }

    @Override
    public void onBackPressed() {
        // The select-all row is hidden whenever the search field has focus or text, so its
        // visibility tells whether search mode is active; in that mode Back only clears the
        // search.
        if (selectAllCheckBox.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        } else {
            clearSearch();
        }
    }

    /**
     * Focus is cleared before the text so that afterTextChanged sees an unfocused, empty field and
     * shows the select-all row again; onFocusChange alone would still see the old text and keep
     * the row hidden.
     */
    private void clearSearch() {
        searchField.clearFocus();
        searchField.setText("");
        AppUtils.hideKeyboard(this, (View) searchField);
    }

    /**
     * Called with the text carried by the 2108 message. An empty text opens nothing, but the
     * action mode is finished either way.
     */
    protected void openConversation(String text) {
        if (!TextUtils.isEmpty(text)) {
            // open a conversation for selected contacts.
            final ArrayList<ContactAddressAndName> addresses = new ArrayList<ContactAddressAndName>();
            for (int i = 0; i < selectedContacts.size(); i++) {
                addresses.add(selectedContacts.get(selectedContacts.keyAt(i)));
            }
            final Intent intent = new Intent(this, Conversation.class);
            intent.putParcelableArrayListExtra("extra_invite_contacts", addresses);
            intent.putExtra("conversation_mode", 1);
            intent.putExtra("extra_invite_message", text);
            startActivity(intent);
        }
        // finish ActionMode
        if (actionMode != null)
            actionMode.finish();
    }

    /**
     * Selecting walks every row of the adapter's current cursor and adds each one. Deselecting
     * clears the whole map, including contacts outside the current cursor.
     */
    private void selectAllContacts(boolean selectAllState) {
        if (selectAllState) {
            final Cursor cursor = (Cursor) adapter.getCursor();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    selectedContacts.put(cursor.getLong(0), new ContactAddressAndName(cursor.getString(3), cursor.getString(2)));
                } while (cursor.moveToNext());
            }
        } else {
            selectedContacts.clear();
        }

        adapter.notifyDataSetChanged();
        // The box is checked only when every listed row is selected, for example 12 selected out
        // of 12 rows. An empty list with an empty selection also counts as all, since 0 equals 0.
        selectAllCheckBox.setChecked(selectedContacts.size() == adapter.getCount());
        updateActionMode();
    }

    /**
     * Keeps the action mode in step with the selection. With none selected it is finished;
     * otherwise it is started once and its title shows the count, so 3 selected gives the
     * selected_number string formatted with 3.
     */
    private void updateActionMode() {
        if (selectedContacts.size() == 0) {
            if (actionMode != null)
                actionMode.finish();
        } else {

            if (actionMode == null) {
                actionMode = startActionMode(actionModeCallback);
            }
            actionMode.setTitle(getString(R.string.selected_number, selectedContacts.size()));
        }
    }

    /**
     * The select-all checkbox's new checked state decides between select and clear. The clear
     * button drops its enlarged touch area before emptying the search.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_select_all:
                selectAllContacts(selectAllCheckBox.isChecked());
                break;
            case R.id.iv_clear_selection:
                setClearButtonTouchArea(false);
                clearSearch();
                break;
            default:
                break;
        }
    }

    /**
     * With true, the clear button's tap target grows by TOUCH_PADDING on every side through a
     * TouchDelegate on its parent, so a 48 by 48 pixel hit rectangle with 15 pixel padding becomes
     * 78 by 78. With false the parent's delegate is removed, since a view holds only one.
     */
    private void setClearButtonTouchArea(boolean state) {
        if (state) {
            Rect delegateArea = new Rect();
            // getHitRect gives the button's bounds in the parent's coordinates, which is the frame
            // the parent's TouchDelegate works in.
            clearButton.getHitRect(delegateArea);
            delegateArea.top -= TOUCH_PADDING;
            delegateArea.left -= TOUCH_PADDING;
            delegateArea.bottom += TOUCH_PADDING;
            delegateArea.right += TOUCH_PADDING;
            ((View) clearButton.getParent()).setTouchDelegate(new TouchDelegate(delegateArea, clearButton));
        } else {
            ((View) clearButton.getParent()).setTouchDelegate(null);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // implements interface
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // implements interface
    }

    /**
     * Runs on every edit: it toggles the clear button and the select-all row, then filters the
     * adapter through its ContactFilterProvider using the new text.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s)) {
            clearButton.setVisibility(View.GONE);
            setClearButtonTouchArea(false);

            // keep select all view item hidden if searchField has a focus.
            if (!searchField.hasFocus()) {
                // The row stays hidden while the field is focused, so tapping into an empty field
                // does not show it; onFocusChange shows it once focus leaves.
                selectAllCheckBox.setVisibility(View.VISIBLE);
                selectAllText.setVisibility(View.VISIBLE);
            }
        } else {
            clearButton.setVisibility(View.VISIBLE);
            setClearButtonTouchArea(true);

            selectAllCheckBox.setVisibility(View.GONE);
            selectAllText.setVisibility(View.GONE);
        }
        adapter.getFilter().filter(s.toString());
    }

    /**
     * Mirrors afterTextChanged for focus: gaining focus hides select-all, and losing it shows the
     * row only if no search text remains.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.et_search_criteria:
                if (hasFocus) {
                    selectAllCheckBox.setVisibility(View.GONE);
                    selectAllText.setVisibility(View.GONE);
                } else {
                    if (TextUtils.isEmpty(searchField.getText())) {
                        selectAllCheckBox.setVisibility(View.VISIBLE);
                        selectAllText.setVisibility(View.VISIBLE);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The row's checkbox is flipped first, and its new state decides whether the contact is added
     * to or removed from the selection. The adapter is then refreshed so bindView redraws every
     * check from the map.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final ViewHolder holder = (ViewHolder) view.getTag();
        holder.checkBox.setChecked(!holder.checkBox.isChecked());

        // getItem returns the cursor moved to this position, so columns 0, 2 and 3 belong to the
        // clicked contact.
        final Cursor cursor = (Cursor) adapter.getItem(position);
        if (holder.checkBox.isChecked()) {
            selectedContacts.put(cursor.getLong(0), new ContactAddressAndName(cursor.getString(3), cursor.getString(2)));
        } else {
            selectedContacts.remove(id);
        }

        selectAllCheckBox.setChecked(selectedContacts.size() == adapter.getCount());
        adapter.notifyDataSetChanged();

        // Picking a contact ends typing: focus and the keyboard are dropped, but the search text
        // stays.
        searchField.clearFocus();
        AppUtils.hideKeyboard(this, (View) searchField);
        updateActionMode();
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.et_search_criteria:
                searchField.requestLayout();
                break;
        }
        // Returning false leaves the long click unconsumed, so the field's own long-press handling
        // still runs.
        return false;
    }

    /**
     * The registered ids trigger a contact reload, and 2108 opens a conversation with the text it
     * carries. The message is always passed on to the base class, whose result is returned.
     */
    @Override
    public boolean onSuccessMessage(Message responseMsg) {
        switch (responseMsg.what) {
            case 3010:
            case 3011:
            case 3012:
            case 3017:
            case 3018:
                // refresh contacts
                startLoader(true);
                break;
            case 2108:
                final InviteRequest.MessageData data = (InviteRequest.MessageData) responseMsg.obj;
                openConversation(data.getText());
                break;
        }
        return super.onSuccessMessage(responseMsg);
    }

    /**
     * Holds the views of a contact row.
     */
    static class ViewHolder {
        /**
         * Views of one row, looked up once in newView and kept in the row's tag so that bindView
         * and onItemClick need no findViewById.
         */
        private CheckBox checkBox;
        private PTextView nameView;
        private PTextView addressView;
        private PingerNetworkImageView pictureView;
        private TextView initialsView;

        private ViewHolder() {}
    }

    /**
     * Loads the contacts cursor and hands it to the adapter.
     */
    class ContactsLoaderCallbacks extends BaseLoaderCallbacks {
        public ContactsLoaderCallbacks(Activity activity) {
            super(activity);
        }

        @Override
        public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
            super.onCreateLoader(loaderId, args);

            // The initial load passes null args and so loads with no search text. A refresh passes
            // a bundle, and the text is read straight from the search field at that moment.
            String searchCriteria = null;
            if (args != null) {
                searchCriteria = searchField.getText().toString();
            }
            Loader<Cursor> cursorLoader = new ContactsCursorLoader(MassInvite.this, searchCriteria);
            return cursorLoader;
        }

        @Override
        public void onLoadFinished(Loader cursorLoader, Object data) {
            loadFinished(cursorLoader, (Cursor) data);
        }

        @Override
        public void loadFinished(Loader cursorLoader, Cursor cursor) {
            super.loadFinished(cursorLoader, cursor);
            adapter.swapCursor(cursor);
        }

        @Override
        public void onLoaderReset(Loader loader) {
            super.onLoaderReset(loader);
            // On reset the adapter drops its cursor so that no row reads from one the loader is
            // releasing.
            adapter.swapCursor(null);
        }
    }

    /**
     * Shows the contacts with their selection state.
     */
    class ContactsAdapter extends BaseCursorAdapter {
        public ContactsAdapter(Context context) {
            // Starts without a cursor and with no flags; the loader supplies the cursor later
            // through swapCursor.
            super(context, null, 0);
        }

        /**
         * Fills a row from the cursor's current position. Column 3 is formatted for the address
         * line behind the phone label from column 4, column 2 is the name, column 7 is the picture
         * url and column 0 is the selection key.
         */
        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            final ViewHolder holder = (ViewHolder) view.getTag();
            final String lookupKey = cursor.getString(3);
            final String name = cursor.getString(2);
            final String formatedName = AppUtils.formatName(lookupKey);

            final String phoneLabel = AppUtils.getPhoneLabel(cursor.getInt(4), null);
            holder.addressView.setText(String.format("%s %s", phoneLabel, formatedName));

            // present name first, address second if different.
            if (lookupKey.equals(name)) {
                // When the name column just repeats column 3, the formatted form is shown instead,
                // so the name line matches the address line's formatting.
                holder.nameView.setText(formatedName);
            } else {
                holder.nameView.setText(name);
            }

            holder.initialsView.setText(AppUtils.formatInitials(name));

            // The placeholder and error images are transparent, so no picture is drawn until the
            // one at column 7 loads.
            holder.pictureView.setErrorImageResId(android.R.color.transparent);
            holder.pictureView.setDefaultImageResId(android.R.color.transparent);
            holder.pictureView.setImageUrl(cursor.getString(7));
            // Must be set on every bind, because otherwise a recycled row keeps the previous
            // contact's check state.
            holder.checkBox.setChecked(selectedContacts.indexOfKey(cursor.getLong(0)) >= 0);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            final ViewHolder holder = new ViewHolder();
            final View view = View.inflate(context, R.layout.mass_invite_item, null);

            holder.checkBox = (CheckBox) view.findViewById(R.id.cb_select);
            holder.nameView = (PTextView) view.findViewById(R.id.tv_name);
            holder.addressView = (PTextView) view.findViewById(R.id.tv_address);
            holder.pictureView = (PingerNetworkImageView) view.findViewById(R.id.iv_profile_picture);
            // Caps the loaded picture at 100 dp square, converted to pixels.
            holder.pictureView.setMaxSize(AppUtils.dpToPx(100), AppUtils.dpToPx(100));
            holder.initialsView = (TextView) view.findViewById(R.id.tv_name_initials);
            view.setTag(holder);
            return view;
        }
    }
}
