/*
 * Shows contacts in a RecyclerView, filled by a cursor loader whose query settings come from
 * abstract hooks that subclasses implement: search text, exclusions and grouping. onViewCreated
 * binds the views, then onActivityCreated registers request listeners, builds the adapter and
 * loader callback, and starts the loader. Completed requests with four response codes restart the
 * loader so the query runs again. Each loaded cursor becomes a list of ContactRecord items for the
 * adapter, and the cursor decides whether an "unmatched number" row appears. Tapping that row
 * either calls an emergency number, shows a dialog for the user's own number, or looks the number
 * up through a background task and passes the result to a subclass hook. The duration of the first
 * load after onCreate is logged once.
 */
package com.galvidex.textfree.call.fragments.base;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.collection.LongSparseArray;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.debug.AppLog;
import com.debug.LogConfig;
import debug.Preconditions;
import com.galvidex.common.logger.LogAggregator;
import com.galvidex.common.messaging.Message2;
import com.galvidex.common.net.requests.Request;
import com.galvidex.permissions.PermissionChecker;
import com.galvidex.textfree.R;
import com.galvidex.textfree.call.adapters.ContactAdapter;
import com.galvidex.textfree.call.adapters.BaseContactAdapter;
import com.galvidex.textfree.call.adapters.viewholders.ContactViewHolder;
import com.galvidex.textfree.call.model.ContactAddress;
import com.galvidex.textfree.call.model.ContactRecord;
import com.galvidex.textfree.call.model.ContactIdName;
import com.galvidex.textfree.call.db.textfree.TextfreeGateway;
import com.galvidex.textfree.call.ui.ContactItemDecoration;
import com.galvidex.textfree.call.ui.ContactItemTouchCallback;
import com.galvidex.textfree.call.ui.FontStyle;
import com.galvidex.textfree.call.ui.font.spannables.AileronTypefaceSpan;
import com.galvidex.textfree.call.util.FrameMetricsTrace;
import com.galvidex.textfree.call.util.CursorLoaderBase;
import com.galvidex.textfree.call.util.ContactDropTask;
import com.galvidex.textfree.call.util.dialog.DialogHelper;
import com.galvidex.textfree.call.util.group.GroupUtils;
import com.galvidex.textfree.call.util.ContactsScrollListener;
import com.galvidex.textfree.call.util.helpers.ContactHelper;
import com.galvidex.textfree.call.util.helpers.NavigationHelper;
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper;
import com.galvidex.textfree.call.util.helpers.TextConverter;
import com.galvidex.textfree.call.util.helpers.ThreadHandler;
import com.galvidex.textfree.call.util.ContactLookupTask;
import com.galvidex.utilities.keyboard.KeyboardUtils;
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter;
import com.galvidex.utilities.phonenumber.PhoneNumberValidator;
import com.galvidex.utilities.phonenumber.ShortCodeUtils;

import io.github.inflationx.calligraphy3.CalligraphyUtils;
import io.github.inflationx.calligraphy3.TypefaceUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public abstract class AbstractContactsFragment extends PingerFragment
        implements
        View.OnClickListener,
        TextView.OnEditorActionListener,
        Message2,
        ContactViewHolder.ContactAdapterListener,
        BaseContactAdapter.ContactSelectionListener,
        DialogHelper.DialogListener,
        ContactsScrollListener.ScrollListenerCallback
{
    /**
     * Bundle keys written by updateContacts or getLoaderArgs and read back in
     * CursorLoaderCallback.onCreateLoader. KEY_EXCLUDE_CONTACTS is only read here, so it reaches
     * the loader only if a subclass adds it in getLoaderArgs.
     */
    protected static final String KEY_GROUP_BY_CONTACTS = "key_group_by_contacts";
    protected static final String KEY_SEARCH_CRITERIA = "search_criteria";
    protected static final String KEY_EXCLUDE_NON_NATIVE = "exclude_non_native";
    protected static final String KEY_EXCLUDE_CONTACTS = "exclude_contacts";
    protected static final String KEY_EXCLUDE_GROUPS = "exclude_groups";
    protected static final int GROUP_MEMBER_LIMIT = 10;

    /**
     * Only loader id this fragment uses; onCreateLoader rejects any other id.
     */
    protected static final int ID_LOADER_CONTACTS = 10;

    protected RecyclerView rvContacts;
    protected BaseContactAdapter adapter;
    protected ViewGroup unmatchedNumberContainer;
    protected TextView unmatchedText;
    protected EditText etSearch;
    protected ItemTouchHelper itemTouchHelper;
    protected LongSparseArray<ContactIdName> contactIdNameSparseArray = new LongSparseArray<>();

    /**
     * Created in setupAdapter; it must exist before updateContacts hands it to the loader manager.
     */
    private CursorLoaderCallback cursorLoaderCallback;

    /**
     * Monotonic start time from onCreate. populateAdapter reads it to log the first load's
     * duration and then sets it to 0, so later loads log nothing.
     */
    private long startTime;
    private long startTimeCurrentMillis;

    @Inject
    LogAggregator logAggregator;
    @Inject
    ThreadHandler threadHandler;
    @Inject
    PhoneNumberHelper phoneNumberHelper;
    @Inject
    ShortCodeUtils shortCodeUtils;
    @Inject
    PhoneNumberValidator phoneNumberValidator;
    @Inject
    NavigationHelper navigationHelper;
    @Inject
    GroupUtils groupUtils;
    @Inject
    protected DialogHelper dialogHelper;
    @Inject
    KeyboardUtils keyboardUtils;
    @Inject
    TextfreeGateway textfreeGateway;
    @Inject
    TextConverter textConverter;
    @Inject
    FrameMetricsTrace frameMetricsTrace;
    @Inject
    ContactHelper contactHelper;
    @Inject
    PhoneNumberFormatter phoneNumberFormatter;

    @Inject
    PermissionChecker permissionChecker;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // elapsedRealtime is used because it is not affected by changes to the wall clock.
        startTime = SystemClock.elapsedRealtime();
        startTimeCurrentMillis = System.currentTimeMillis();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        rvContacts = (RecyclerView) view.findViewById(R.id.rv_contacts);
        rvContacts.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContacts.setOnScrollListener(new ContactsScrollListener(rvContacts, this));
        rvContacts.addItemDecoration(new ContactItemDecoration(getContext(), textConverter));
        unmatchedNumberContainer = (ViewGroup) view.findViewById(R.id.unmatched_number_container);
        unmatchedText = (TextView) view.findViewById(R.id.unmatched_number_text);
        unmatchedNumberContainer.setOnClickListener(this);
        etSearch = (EditText) view.findViewById(R.id.et_search_contacts);
        applyFont();
        // getEditTextContainer must return a non-null view, since setElevation is called on it
        // directly.
        getEditTextContainer().setElevation(0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // setupAdapter must run before updateContacts because it creates cursorLoaderCallback.
        // updateContacts(false) uses initLoader, so a loader that already exists is reused rather
        // than rebuilt.
        setupRequestListeners();
        setupAdapter();
        updateContacts(false);
        refreshActionBarTitle();
    }

    void applyFont()
    {
        CalligraphyUtils.applyFontToTextView(getActivity(), unmatchedText, FontStyle.FONT_LIGHT.getFontPath());
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Removes the listeners added in setupRequestListeners.
        requestService.unregisterListener(this, true);
    }

    @Override
    public boolean onEditorAction(TextView v, int i, KeyEvent keyEvent)
    {
        // Any editor action only hides the keyboard; returning true marks the action as handled.
        keyboardUtils.hideKeyboard(getActivity());
        return true;
    }

    public void setSearchFocused(boolean focused)
    {
        if (focused)
        {
            etSearch.requestFocus();
        }
        else
        {
            rvContacts.requestFocus();
        }
    }

    @Override
    public void onRequestCompleted(Request request, Message response)
    {
        // These four codes reload the list with restart=true so the query runs again; other codes
        // only reach super, which is called in every case.
        switch (response.what)
        {
            case 3010:
            case 3011:
            case 3017:
            case 3018:
                runSafely(new Runnable() {
                    @Override
                    public void run() {
                        updateContacts(true);
                    }
                });
                break;
        }
        super.onRequestCompleted(request, response);
    }

    public void updateContacts(boolean restart)
    {
        // The subclass bundle is taken first, then the four hook values are written over it, so
        // getLoaderArgs can add keys but cannot override these four.
        Bundle args = getLoaderArgs();
        args.putBoolean(KEY_EXCLUDE_GROUPS, shouldExcludeGroups());
        args.putBoolean(KEY_EXCLUDE_NON_NATIVE, shouldExcludeNonNative());
        args.putString(KEY_SEARCH_CRITERIA, getSearchCriteria());
        args.putBoolean(KEY_GROUP_BY_CONTACTS, shouldGroupContacts());
        // restartLoader drops the current loader and creates one from these args. initLoader
        // reuses an existing loader with this id and ignores the new args.
        if (restart)
        {
            getLoaderManager().restartLoader(ID_LOADER_CONTACTS, args, cursorLoaderCallback);
        }
        else
        {
            getLoaderManager().initLoader(ID_LOADER_CONTACTS, args, cursorLoaderCallback);
        }
    }

    protected void setupRequestListeners()
    {
        // These must match the codes handled in onRequestCompleted, otherwise responses to them
        // never arrive.
        requestService.registerListener(3010, this);
        requestService.registerListener(3011, this);
        requestService.registerListener(3017, this);
        requestService.registerListener(3018, this);
    }

    protected void setupAdapter()
    {
        cursorLoaderCallback = new CursorLoaderCallback(getActivity());
        // Adapter comes from the overridable factory; this fragment receives its selection
        // callbacks.
        adapter = getNewRecyclerAdapter();
        adapter.setListener(this);

        // Drag gestures on the list go through the adapter via this callback; a drop ends in
        // onContactDrop.
        ContactItemTouchCallback callback = new ContactItemTouchCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(rvContacts);
        rvContacts.setAdapter(adapter);
    }

    protected BaseContactAdapter getNewRecyclerAdapter()
    {
        // The default adapter starts with no items until the first load delivers records.
        return new ContactAdapter(null, this, groupUtils, textConverter, contactHelper, phoneNumberFormatter, permissionChecker);
    }

    @Override
    public void onContactDrop(int startPosition, int thisPosition, long conversationId)
    {
        // The drop from startPosition to thisPosition for the conversation is saved on
        // threadHandler, off the calling thread.
        ContactDropTask dropTask = new ContactDropTask(startPosition, thisPosition, conversationId, textfreeGateway);
        threadHandler.execute(dropTask);
    }

    /**
     * Returns the keys in the sparse array's ascending key order and ignores the values. For
     * example, keys {7, 3} give [3, 7]; an empty array gives an empty list.
     */
    protected ArrayList<Long> getContactIdList(final LongSparseArray<?> sparseArray)
    {
        final ArrayList<Long> contactIdArrayList = new ArrayList<>();
        for (int i = 0; i < sparseArray.size(); i++)
        {
            contactIdArrayList.add(sparseArray.keyAt(i));
        }
        return contactIdArrayList;
    }

    /**
     * Returns a new empty Bundle on every call. Subclasses override it to add extra keys such as
     * KEY_EXCLUDE_CONTACTS.
     */
    protected Bundle getLoaderArgs()
    {
        return new Bundle();
    }

    protected abstract View getEditTextContainer();

    public abstract String getSearchCriteria();

    protected abstract boolean shouldExcludeNonNative();

    /**
     * Receives the values unpacked from the loader bundle; contactsToExclude is null when the
     * bundle has no KEY_EXCLUDE_CONTACTS.
     */
    public abstract Loader<Cursor> getCursorLoader(String searchData, List<Long> contactsToExclude, boolean groupByContact, boolean shouldExcludeNonNative, boolean excludeGroups);

    protected abstract boolean shouldGroupContacts();

    protected abstract boolean shouldExcludeGroups();

    protected abstract void refreshActionBarTitle();

    /**
     * Receives the ContactAddress produced by the lookup task started in
     * onUnmatchedContactClicked.
     */
    protected abstract void onUnmatchedContactInserted(ContactAddress contactAddress);

    /**
     * The returned text must end with phoneNumber and be at least one character longer than it,
     * because the bold span covers the last phoneNumber.length()+1 characters.
     */
    protected abstract String getSpecificMessage(String phoneNumber);

    public abstract void onItemClicked(ContactRecord L);

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            // Only the unmatched-number row is handled; clicks from any other view are ignored.
            case R.id.unmatched_number_container:
                onUnmatchedContactClicked();
                break;
        }
    }

    protected void updateViews(Cursor cursor)
    {
        // A null cursor leaves the row's visibility as it was.
        if (cursor != null)
        {
            updateCallOrTextView(shouldShowCallOrText(cursor));
        }
    }

    protected boolean shouldShowCallOrText(Cursor cursor)
    {
        final String searchCriteria = getSearchCriteria();
        // && binds tighter than ||, so a short code always shows the row. Otherwise the search
        // text must be a valid phone number and doesCursorHaveContacts must return false.
        return shortCodeUtils.isShortCode(searchCriteria) || !doesCursorHaveContacts(cursor) && phoneNumberValidator.isValidPhoneNumber(searchCriteria);
    }

    protected boolean shouldShowCallOrTextWithoutPermission()
    {
        final String searchCriteria = getSearchCriteria();
        // Same test without the cursor condition.
        return shortCodeUtils.isShortCode(searchCriteria) || phoneNumberValidator.isValidPhoneNumber(searchCriteria);
    }

    private boolean doesCursorHaveContacts(Cursor cursor)
    {
        // Moves the cursor to its first row and reads column 13 there. An empty cursor returns
        // false.
        return cursor != null && cursor.moveToFirst() && cursor.getInt(13) == 0;
    }

    protected void onUnmatchedContactClicked()
    {
        final String dialedNumber = getSearchCriteria();
        // The emergency check comes first, so emergency numbers never reach the own-number dialog
        // or the lookup.
        if (phoneNumberValidator.isEmergencyNumber(dialedNumber))
        {
            onUnmatchedEmergencyNumberClicked(dialedNumber);
        }
        else
        {
            // For the user's own number, a dialog is shown and the method returns before any
            // lookup starts.
            if (phoneNumberHelper.isOwnNumber(dialedNumber))
            {
                runSafely(new Runnable() {
                    @Override
                    public void run() {
                        dialogHelper.showDialog(getActivity().getSupportFragmentManager(),
                                dialogHelper.createDialog(getString(R.string.cannot_text_yourself, getString(R.string.app_name)), null),
                                null);
                    }
                });
                return;
            }
            // The number is converted to E.164 and then normalized; the normalized form is what
            // the task looks up.
            String e164 = phoneNumberHelper.toE164(dialedNumber);
            final String normalizedPhoneNumber = phoneNumberHelper.normalizePhoneNumber(e164);
            ContactLookupTask contactLookupTask = new ContactLookupTask(normalizedPhoneNumber, textfreeGateway)
            {
                @Override
                protected void onPostExecute(Object o)
                {
                    // The task's result is cast to ContactAddress and passed on to the subclass
                    // hook.
                    onContactLookedUp((ContactAddress) o);
                }

                protected void onContactLookedUp(ContactAddress contactAddress)
                {
                    onUnmatchedContactInserted(contactAddress);
                }
            };
            threadHandler.execute(contactLookupTask, true);
        }
    }

    protected void onUnmatchedEmergencyNumberClicked(String emergencyNumber)
    {
        // Default handling for emergency numbers; subclasses may override it.
        navigationHelper.callEmergencyNumber(emergencyNumber, getActivity());
    }

    protected void startConversationScreen(Intent launchIntent)
    {
        startActivity(launchIntent);
        // The host activity is finished after the launch, so going back does not return to this
        // screen.
        getActivity().finish();
    }

    protected void updateCallOrTextView(boolean showVisible)
    {
        // When the row is hidden, its text is left unchanged.
        unmatchedNumberContainer.setVisibility(showVisible ? View.VISIBLE : View.GONE);
        if (showVisible && !TextUtils.isEmpty(getCallOrTextAileronTypefaceMessage()))
        {
            unmatchedText.setText(getCallOrTextAileronTypefaceMessage());
        }
    }

    private Spannable getCallOrTextAileronTypefaceMessage()
    {
        // A new bold span is built on each call, with the typeface loaded from the app's assets.
        AileronTypefaceSpan aileronBoldTypefaceSpan = new AileronTypefaceSpan(FontStyle.FONT_BOLD.getFontPath(), TypefaceUtils.load(getContext().getAssets(), FontStyle.FONT_BOLD.getFontPath()));
        if (!TextUtils.isEmpty(getSearchCriteria()))
        {
            // Worked example of the span range: a 30-character message ending in a 14-character
            // formatted number is bolded from index 15 to 30, which covers the number and the one
            // character before it.
            String formattedNumber = phoneNumberFormatter.format(getSearchCriteria());
            String specificMessage = getSpecificMessage(formattedNumber);
            Spannable callOrTextAileronTypefaceMessage = new SpannableString(specificMessage);
            // Bold the formatted number at the end of the message
            callOrTextAileronTypefaceMessage.setSpan(aileronBoldTypefaceSpan, specificMessage.length() - formattedNumber.length() - 1, specificMessage.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return callOrTextAileronTypefaceMessage;
        }
        // Returns null when the search text is empty; updateCallOrTextView checks for this with
        // TextUtils.isEmpty.
        return null;
    }

    /**
     * This and the next three callbacks do nothing here; subclasses override the ones they need.
     */
    @Override
    public void onDialogButtonClick(int buttonID, androidx.fragment.app.DialogFragment fragment)
    {

    }

    @Override
    public void onCancel(androidx.fragment.app.DialogFragment fragment)
    {

    }

    @Override
    public void onDismiss(androidx.fragment.app.DialogFragment fragment)
    {

    }

    @Override
    public void updateContentCreationShadowVisibility(final boolean visible)
    {
    }

    /**
     * By default there is no selection provider.
     */
    public BaseContactAdapter.ContactSelectionProvider getContactSelectionProvider()
    {
        return null;
    }

    /**
     * Inner class, so it calls the outer fragment's hooks and adapter directly. searchCriteria
     * stores the search text used when the latest loader was created.
     */
    private class CursorLoaderCallback extends CursorLoaderBase
    {
        String searchCriteria;

        public CursorLoaderCallback(Activity activity)
        {
            // Uses injected outer fields, so injection must be complete before setupAdapter builds
            // this object.
            super(activity, frameMetricsTrace, pingerLogger);
        }

        @Override
        public int countItems(final Object cursor)
        {
            return countCursorRows((Cursor) cursor);
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args)
        {
            super.onCreateLoader(id, args);
            // For any other id, a failure is logged and null is returned instead of a loader.
            if (id != ID_LOADER_CONTACTS)
            {
                AppLog.fail(LogConfig.enabled, "The create Loader should never be called without a valid URL");
                return null;
            }
            Preconditions.check(LogConfig.enabled && args != null, "Bundle should not be null");
            // getSerializable returns null when the key is absent, and that null is passed through
            // to getCursorLoader.
            ArrayList<Long> contactsToExclude = (ArrayList<Long>) args.getSerializable(KEY_EXCLUDE_CONTACTS);
            boolean shouldExcludeGroups = args.getBoolean(KEY_EXCLUDE_GROUPS);
            boolean shouldExcludeNonNative = args.getBoolean(KEY_EXCLUDE_NON_NATIVE);
            boolean shouldGroupByContacts = args.getBoolean(KEY_GROUP_BY_CONTACTS);
            searchCriteria = args.getString(KEY_SEARCH_CRITERIA);

            return getCursorLoader(searchCriteria, contactsToExclude, shouldGroupByContacts, shouldExcludeNonNative, shouldExcludeGroups);
        }

        @Override
        public void onLoadFinished(Loader loader, Object cursor)
        {
            // The base class's onLoadFinished is not called here; populateAdapter calls it itself.
            populateAdapter(loader, (Cursor) cursor);
        }

        @Override
        public void onLoaderReset(Loader loader)
        {
            super.onLoaderReset(loader);
            // Empties the adapter once the loader's data is reset.
            adapter.setItems(null);
        }

        public int countCursorRows(Cursor cursor)
        {
            // A null cursor counts as zero rows.
            if (cursor != null)
            {
                return cursor.getCount();
            }
            return 0;
        }

        public void populateAdapter(Loader<Cursor> loader, Cursor cursor) {
            super.onLoadFinished(loader, cursor);

            final List<ContactRecord> contactRecordList = new ArrayList<>();
            if (cursor != null)
            {
                // Reading starts before the first row, so every row is read even when a
                // redelivered cursor was left on another row.
                cursor.moveToPosition(-1);
                while (cursor.moveToNext())
                {
                    contactRecordList.add(new ContactRecord(cursor));
                }
            }
            // The adapter gets the current search text from the hook, not the stored
            // searchCriteria captured when the loader was created.
            adapter.setSearchCriteria(getSearchCriteria());
            adapter.setItems(contactRecordList);

            // Report how long the first contacts load took
            if (cursor != null)
            {
                // Only the first load after onCreate is timed, because startTime is set to 0
                // below. A load with a null cursor still sets it to 0, so that load uses up the
                // single timing. Example: 2500 ms elapsed is logged as 2.5; 25 s falls outside (0,
                // 20) and is not logged.
                if (startTime > 0)
                {
                    float diff = (float) (SystemClock.elapsedRealtime() - startTime) / 1000;
                    System.currentTimeMillis();
                    if (diff > 0 && diff < 20)
                    {
                        logAggregator.logDuration(diff, "Addressing");
                    }
                }
            }
            // Runs after setItems, so the row's visibility reflects the cursor that was just
            // loaded.
            updateViews(cursor);
            startTime = 0;
            startTimeCurrentMillis = 0;
        }
    }
}
