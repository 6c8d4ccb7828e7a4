/*
 * Shows the details of one contact. It reads contact identifiers from the fragment arguments and
 * runs a cursor loader keyed by them. From the returned rows it rebuilds email, phone and
 * labeled-value rows inside a container layout. Taps on a call or message row become events for a
 * view model, and the actions it emits come back through handleAction as navigation, dialogs,
 * conversation screens or emergency-call handling. Completed requests with the registered ids
 * restart the loader. Each load overwrites fields such as phoneNumber, contactName,
 * nativeContactId and isBlocked, which the context menu and the public getters then read.
 */
package com.galvidex.textfree.call.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.loader.content.Loader;

import com.galvidex.textfree.call.util.helpers.PermissionHelper;
import com.galvidex.base.ui.dialog.DialogHelper;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.common.net.requests.Request;
import com.galvidex.permissions.PermissionChecker;
import com.galvidex.textfree.R;
import com.galvidex.textfree.call.activities.MyAccountActivity;
import com.galvidex.base.viewmodel.ViewModelFactory;
import com.galvidex.textfree.call.beans.ContactAddress;
import com.galvidex.common.beans.UserProfile;
import com.galvidex.textfree.call.contacts.viewmodel.ContactDetailsEvent;
import com.galvidex.textfree.call.contacts.viewmodel.ContactDetailsState;
import com.galvidex.textfree.call.contacts.viewmodel.ContactDetailsViewModel;
import com.galvidex.textfree.call.db.textfree.TextfreeGateway;
import com.galvidex.textfree.call.fragments.base.PingerFragment;
import com.galvidex.textfree.call.ui.EmailDetailsView;
import com.galvidex.textfree.call.ui.FontStyle;
import com.galvidex.textfree.call.ui.PhoneNumberDetailsView;
import com.galvidex.textfree.call.ui.TFProfilePictureView;
import com.galvidex.textfree.call.util.FrameMetricsTrace;
import com.galvidex.textfree.call.util.TrackedCursorLoader;
import com.galvidex.textfree.call.util.calling.EmergencyCallHandler;
import com.galvidex.textfree.call.util.clientdb.DatabaseHandler;
import com.galvidex.textfree.call.util.helpers.NameHelper;
import com.galvidex.textfree.call.util.helpers.NavigationHelper;
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper;
import com.galvidex.textfree.call.util.helpers.UiHandler;
import com.galvidex.textfree.call.util.navigation.ConversationIntentProvider;
import com.galvidex.utilities.AddressUtils;
import com.galvidex.utilities.ScreenUtils;
import com.galvidex.utilities.navigation.NativeEmailNavigator;
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter;
import com.galvidex.utilities.phonenumber.PhoneNumberValidator;
import com.galvidex.utilities.validation.ValidationUtils;

import debug.BuildConfigFlags;
import debug.Check;
import debug.DebugLog;

import dialog.DialogMessages;

import io.github.inflationx.calligraphy3.CalligraphyUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import loader.ContactDetailsCursorLoader;

import state.StateObservable;

/**
 * This fragment shows details for a single contact.
 */
public class ContactDetailsFragment extends PingerFragment implements PhoneNumberDetailsView.PhoneNumberDetailsCallbacks, EmailDetailsView.EmailDetailsCallbacks {

    @Inject
    DatabaseHandler databaseHandler;
    @Inject
    PingerLogger pingerLogger;
    @Inject
    TextfreeGateway textfreeGateway;
    @Inject
    ViewModelFactory viewModelFactory;

    @Inject
    DialogHelper dialogHelper;
    @Inject
    PermissionChecker permissionChecker;
    @Inject
    PermissionHelper permissionHelper;
    @Inject
    EmergencyCallHandler emergencyCallHandler;

    private ViewGroup containerLayout;

    /**
     * Set from column 3 of every cursor row, so after a load it holds the last row's number.
     * isOwnNumber and the add-contact menu items read it.
     */
    private String phoneNumber;
    /**
     * Cleared to null before a reloading query, then set per row by getDisplayName.
     * setDefaultNumber passes whatever value it holds at that moment.
     */
    private String contactName;
    /**
     * Starts as the argument value and is then replaced by the NATIVE_CONTACT_ID column of the
     * last loaded row. A reload therefore queries with the id from the previous result.
     */
    private long nativeContactId;
    private long contactId;
    /**
     * Distinct numbers in cursor row order. It is cleared at the start of every non-empty load.
     */
    private ArrayList<String> contactNumbers;

    /**
     * The OR of the per-row blocked flags, reset to false at the start of each non-empty load.
     */
    private boolean isBlocked;
    private ContactDetailsLoader contactLoader;
    private String numberToHighlight;
    private String companyServerId;
    /**
     * The email, company and job fields keep the last non-empty value seen and are not cleared
     * between loads.
     */
    private String emailAddress;
    private String companyName;
    private String jobTitle;
    private TextView companyNameView;
    private TextView jobTitleView;
    @Inject
    AddressUtils addressUtils;
    @Inject
    ScreenUtils screenUtils;
    @Inject
    UiHandler uiHandler;
    @Inject
    NativeEmailNavigator nativeEmailNavigator;
    private TFProfilePictureView profilePictureView;
    private TextView nameView;
    @Inject
    PhoneNumberHelper phoneNumberHelper;
    @Inject
    NavigationHelper navigationHelper;
    @Inject
    NameHelper nameHelper;
    @Inject
    PhoneNumberFormatter phoneNumberFormatter;
    @Inject
    PhoneNumberValidator phoneNumberValidator;
    @Inject
    ValidationUtils validationUtils;
    @Inject
    UserProfile profile;
    @Inject
    ConversationIntentProvider conversationIntentProvider;
    @Inject
    FrameMetricsTrace frameMetricsTrace;
    private ContactDetailsViewModel viewModel;

    public ContactDetailsFragment() {
    }

    /**
     * Message.obtain copies the message, so the runnable reads the what code from its own instance
     * rather than from the one handed to this callback.
     */
    @Override
    public void onRequestCompleted(final Request request, final Message message) {
        super.onRequestCompleted(request, message);
        final Message messageCopy = Message.obtain(message);
        runSafely(new Runnable() {
            @Override
            public void run() {
                // These ids are the ones registered in initListeners. Any of them forces a full
                // reload with a reset, and any other id is ignored.
                switch (messageCopy.what) {
                    case 2155:
                    case 2218:
                    case 3028:
                    case 3010:
                    case 3011:
                    case 3017:
                    case 3018:
                        loadContactDetails(true);
                        break;
                }
            }
        });
    }

    /**
     * Initializes the contact information views.
     */
    private void setupViews(View view) {
        // These view references must be bound before updateViews runs, because updateViews writes
        // to them without null checks.
        profilePictureView = view.findViewById(R.id.profile_picture_view);
        profilePictureView.setMode(TFProfilePictureView.Mode.CONTACT_DETAILS);

        nameView = view.findViewById(R.id.profile_name);
        CalligraphyUtils.applyFontToTextView(getContext(), nameView, FontStyle.FONT_BOLD.getFontPath());
        nameView.setTextColor(ContextCompat.getColor(getContext(), R.color.default_text_color));

        companyNameView = view.findViewById(R.id.et_company_name);
        jobTitleView = view.findViewById(R.id.et_job_title);
    }

    @Override
    public void onCallClicked(String number, String name) {
        // The view model decides what a call tap means; its answer arrives later as an action in
        // handleAction.
        viewModel.onEvent(
                new ContactDetailsEvent.CallClickedEvent(
                        number,
                        name
                )
        );
    }

    @Override
    public void onMessageClicked(String number) {
        viewModel.onEvent(
                new ContactDetailsEvent.MessageClickedEvent(number)
        );
    }

    @Override
    public void sendEmail(String emailAddress) {
        // Builds a chooser around an email intent addressed to this single address.
        startActivity(Intent.createChooser(
                nativeEmailNavigator.createEmailIntent(new String[]{emailAddress}),
                getString(R.string.title_send_email)
        ));
    }

    @Override
    public void setDefaultNumber(long phoneNumberId, boolean autoSelected) {
        // Uses contactName from the most recent load. It is null while a reset reload is still
        // pending.
        databaseHandler.setPrimaryNumber(contactName, autoSelected, null, phoneNumberId);
    }

    /**
     * @return the addresses listed for this contact
     */
    public ArrayList<String> getContactNumbers() {
        // Returns the live list rather than a copy, so a later load clears and refills what
        // callers hold.
        return contactNumbers;
    }

    public long getNativeContactId() {
        return nativeContactId;
    }

    public boolean isBlocked() {
        return isBlocked;
    }

    public boolean isCompanyContact() {
        // A contact counts as a company contact only when a non-empty company server id was passed
        // in the arguments.
        return !TextUtils.isEmpty(companyServerId);
    }

    public boolean isOwnNumber() {
        // The cursor number is compared as stored against the normalized profile number. The
        // result is false until a load has set phoneNumber.
        return !TextUtils.isEmpty(phoneNumber) && phoneNumber.equals(phoneNumberHelper.normalize(profile.getPhoneNumber()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_details, container, false);
        // The root view doubles as the container for the detail rows and as the anchor for the
        // context menu.
        containerLayout = view.findViewById(R.id.root_view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The view model must exist before the loader or the click callbacks can raise events on
        // it.
        viewModel = ViewModelProviders.of(this,
                viewModelFactory).get(ContactDetailsViewModel.class);

        setupViews(view);

        // The loader and the request listeners are set up before loadContactDetails, which hands
        // contactLoader to the LoaderManager.
        contactLoader = new ContactDetailsLoader(getLifecycleActivity(), textfreeGateway, pingerLogger);
        initListeners();

        contactNumbers = new ArrayList<>();
        // Without arguments the ids become 0 and the strings empty. With arguments but a missing
        // key, Bundle returns 0L for getLong and null for getString.
        contactId = getArguments() != null ? getArguments().getLong("contact_id") : 0L;
        nativeContactId = getArguments() != null ? getArguments().getLong("native_contact_id") : 0L;
        numberToHighlight = getArguments() != null ? getArguments().getString("number_to_highlight") : "";
        companyServerId = getArguments() != null ? getArguments().getString("company_server_id") : "";

        // The checked condition needs a positive contactId, a positive nativeContactId or a
        // non-empty companyServerId.
        Check.verify(
                BuildConfigFlags.enabled && (contactId > 0L || nativeContactId > 0L || !TextUtils.isEmpty(companyServerId)),
                "ContactId or NativeContactId or CompanyServerId must be set" + contactId + " " + nativeContactId + " " + companyServerId);

        // The first load goes through initLoader, so initial_query is true and an empty result
        // shows a toast before closing.
        loadContactDetails(false);

        // Observing through the view lifecycle owner stops delivery once the view is destroyed.
        viewModel.getState().observe(getViewLifecycleOwner(), this::observeState);
    }

    public void showListViewContextMenu() {
        // The container is registered only around showContextMenu, so the add-contact menu appears
        // only when this method is called.
        registerForContextMenu(containerLayout);
        containerLayout.showContextMenu();
        unregisterForContextMenu(containerLayout);
    }

    private void updateViewsSafely(final String contactName, final String companyName, final String imageName, final String jobTitle) {
        // The argument order changes here: imageName is third in this signature but is passed
        // fourth to updateViews.
        runSafely(() -> {
            updateViews(contactName, companyName, jobTitle, imageName);
        });
    }

    /**
     * Updates the contact name/image data fields/views.
     */
    private void updateViews(String contactName, String companyName, String jobTitle, String imageName) {
        nameView.setText(contactName);
        // Both a null and an empty company name hide the view; the same rule applies to the job
        // title below.
        if (TextUtils.isEmpty(companyName)) {
            companyNameView.setVisibility(View.GONE);
        } else {
            companyNameView.setVisibility(View.VISIBLE);
            companyNameView.setText(companyName);
        }
        if (TextUtils.isEmpty(jobTitle)) {
            jobTitleView.setVisibility(View.GONE);
        } else {
            jobTitleView.setVisibility(View.VISIBLE);
            jobTitleView.setText(jobTitle);
        }

        // A blocked contact always shows the fixed blocked drawable instead of its photo or
        // name-based image.
        if (isBlocked) {
            profilePictureView.setImage(
                    R.drawable.ic_blocked_contact, null, null, uiHandler, nameHelper, screenUtils);
        } else {
            profilePictureView.setImage(
                    0, imageName, contactName, uiHandler, nameHelper, screenUtils);
        }

        // Asks the host activity to rebuild its options menu after the contact data changes.
        getLifecycleActivity().invalidateOptionsMenu();

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Only the root view gets the add-contact menu; other views fall through to the default
        // handling.
        if (v.getId() == R.id.root_view) {
            getLifecycleActivity().getMenuInflater().inflate(R.menu.add_contact_menu, menu);
        } else {
            super.onCreateContextMenu(menu, v, menuInfo);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        // Editing has three paths: a positive native id opens the edit flow, the user's own number
        // on a company contact opens MyAccountActivity, and anything else reopens the add-contact
        // context menu. Each intent path then checks the contacts permission group three ways:
        // already granted, permanently denied (show a dialog), or otherwise request it.
        if (menuItem.getItemId() == R.id.action_edit_contact) {
            long contactId = getNativeContactId();
            if (contactId > 0) {
                Intent editIntent = nabHelper.getEditContactIntent(contactId);
                if (permissionChecker.isGranted("android.permission-group.CONTACTS")) {
                    // If the permission has already been granted
                    nabHelper.startContactIntent(editIntent, getLifecycleActivity(), String.valueOf(contactId), "-na-", true, 1014);
                } else if (permissionChecker.isPermanentlyDenied("android.permission-group.CONTACTS")) {
                    permissionHelper.showPermissionDeniedDialog(getLifecycleActivity(), getString(R.string.contacts_permission_denied_while_adding_contact_dialog_message, getString(R.string.app_name)));
                } else {
                    requestContactsPermission(editIntent, String.valueOf(contactId), "-na-");
                }
            } else if (isOwnNumber() && isCompanyContact()) {
                // The user's own number on a company contact opens the account screen
                startActivity(new Intent(getLifecycleActivity(), MyAccountActivity.class));

            } else {
                // With no native contact to edit, the user is offered the add options instead.
                showListViewContextMenu();
            }
        } else if (menuItem.getItemId() == R.id.menu_item_add_new_contact) {
            // The stored number is formatted before it goes into the add-contact intent. The
            // add-to-existing branch below does the same.
            String number = phoneNumberFormatter.format(phoneNumber);
            Intent addIntent = nabHelper.getAddContactIntent(number, contactName);

            if (permissionChecker.isGranted("android.permission-group.CONTACTS")) {
                // If the permission has already been granted
                nabHelper.startContactIntent(addIntent, getLifecycleActivity(), number, contactName, true, 1014);
            } else if (permissionChecker.isPermanentlyDenied("android.permission-group.CONTACTS")) {
                permissionHelper.showPermissionDeniedDialog(getLifecycleActivity(), getString(R.string.contacts_permission_denied_while_adding_contact_dialog_message, getString(R.string.app_name)));
            } else {
                requestContactsPermission(addIntent, number, contactName);
            }
        } else if (menuItem.getItemId() == R.id.menu_item_add_to_existing) {
            String number = phoneNumberFormatter.format(phoneNumber);
            Intent addIntent = nabHelper.getAddToContactIntent(number);

            if (permissionChecker.isGranted("android.permission-group.CONTACTS")) {
                // If the permission has already been granted
                nabHelper.startContactIntent(addIntent, getLifecycleActivity(), number, "-na-", true, 1014);
            } else if (permissionChecker.isPermanentlyDenied("android.permission-group.CONTACTS")) {
                permissionHelper.showPermissionDeniedDialog(getLifecycleActivity(), getString(R.string.contacts_permission_denied_while_adding_contact_dialog_message, getString(R.string.app_name)));
            } else {
                requestContactsPermission(addIntent, number, "-na-");
            }
        }
        // The superclass result is returned even when one of the branches above handled the item.
        return super.onContextItemSelected(menuItem);
    }

    private void initListeners() {
        // These ids must match the cases in onRequestCompleted. A registered id that is missing
        // there would trigger no reload.
        requestService.registerListener(3010, this);
        requestService.registerListener(3011, this);
        requestService.registerListener(3017, this);
        requestService.registerListener(3018, this);
        requestService.registerListener(3028, this);
        requestService.registerListener(2155, this);
        requestService.registerListener(2218, this);
    }

    /**
     * The bundle carries the identifiers the loader queries with. For example, a completed request
     * 3010 calls this with withReset true. That sends initial_query false and uses restartLoader
     * to drop the old loader and query again, so an empty result then closes the screen without a
     * toast.
     */
    private void loadContactDetails(boolean withReset) {
        Bundle b = new Bundle();
        b.putLong("native_contact_id", nativeContactId);
        b.putLong("contact_id", contactId);
        b.putString("company_server_id", companyServerId);
        b.putBoolean("initial_query", !withReset);

        if (withReset) {
            contactName = null;
            getLoaderManager().restartLoader(0, b, contactLoader);
        } else {
            // initLoader reuses an existing loader with id 0 and its data when one is already
            // running, and starts a new one otherwise.
            getLoaderManager().initLoader(0, b, contactLoader);
        }
    }

    private void addEmailView(String emailType, String emailAddress, boolean showBottomSeparator) {
        // Views are appended, so row order on screen follows call order. The separator flag sets
        // the divider under this row.
        EmailDetailsView emailDetailsView = new EmailDetailsView(getLifecycleActivity());
        emailDetailsView.setEmail(emailType, emailAddress);
        emailDetailsView.setEmailDetailsCallbacks(this);
        emailDetailsView.setSeparatorVisibility(showBottomSeparator);
        containerLayout.addView(emailDetailsView);
    }

    private void addPhoneNumberView(String number, String displayNumber, String name, long phoneTypeExternal,
                                    boolean isPrimaryNumber, boolean showBottomSeparator, boolean isHighlightedNumber) {
        // Like the email rows, phone rows are appended to the shared container and route clicks
        // back through this fragment's callbacks.
        PhoneNumberDetailsView phoneNumberDetailsView = new PhoneNumberDetailsView(getLifecycleActivity());
        phoneNumberDetailsView.setPhoneNumber(getLifecycleActivity(), displayNumber, name, number, phoneTypeExternal, isPrimaryNumber, isHighlightedNumber);
        phoneNumberDetailsView.setCallbacks(this);
        phoneNumberDetailsView.setSeparatorVisibility(showBottomSeparator);
        containerLayout.addView(phoneNumberDetailsView);
    }

    private void observeState(StateObservable stateObservable) {
        // Only the action part of each emitted state is used here. The lambda returns null because
        // consume expects a return value.
        stateObservable.consume((state, action) -> {
            handleAction(action);

            return null;
        });
    }

    private void handleAction(ContactDetailsState action) {
        // Each action kind maps to one UI effect. The navigation, dialog and conversation branches
        // skip silently when the fragment has no activity or context.
        if (action instanceof ContactDetailsState.NavigateAction) {
            ContactDetailsState.NavigateAction navigateAction = (ContactDetailsState.NavigateAction) action;
            FragmentActivity activity = getLifecycleActivity();

            if (activity != null) {
                navigationHelper.navigate(
                        activity,
                        navigateAction.getDestination(),
                        navigateAction.getExtras(),
                        null,
                        false
                );
            }
        } else if (action instanceof ContactDetailsState.ShowDialogAction) {
            ContactDetailsState.ShowDialogAction showDialogAction = (ContactDetailsState.ShowDialogAction) action;
            Context context = getContext();

            if (context != null) {
                dialogHelper.createDialog()
                        .setMessage(
                                DialogMessages.getMessage(
                                        context,
                                        showDialogAction.getError()
                                )
                        ).show(getParentFragmentManager());
            }
        } else if (action instanceof ContactDetailsState.OpenConversationAction) {
            ContactDetailsState.OpenConversationAction openConversationAction = (ContactDetailsState.OpenConversationAction) action;
            Context context = getContext();

            if (context != null) {
                startActivity(
                        conversationIntentProvider.getConversationIntent(context, openConversationAction.getAddress())
                );
            }
        } else if (action instanceof ContactDetailsState.EmergencyCallAction) {
            ContactDetailsState.EmergencyCallAction emergencyCallAction = (ContactDetailsState.EmergencyCallAction) action;

            emergencyCallHandler.handleEmergencyCall(getLifecycleActivity(), emergencyCallAction.getNumber());
        }
    }

    /**
     * Holds the label and value of cursor rows whose column 4 is 2. These are shown through
     * addEmailView after all phone rows.
     */
    private static class LabeledValue {
        String displayName;
        String phoneNumber;

        LabeledValue(String displayName, String phoneNumber) {
            this.displayName = displayName;
            this.phoneNumber = phoneNumber;
        }
    }

    /**
     * Loads the contact details and fills the views with them.
     */
    private class ContactDetailsLoader extends TrackedCursorLoader<Cursor> {

        /**
         * Set in onCreateLoader from the bundle and read when a load returns no rows, to decide
         * whether to show the toast.
         */
        private boolean initialQuery;
        private TextfreeGateway gateway;

        public ContactDetailsLoader(Activity activity, TextfreeGateway gateway, PingerLogger pingerLogger) {
            super(activity, ContactDetailsFragment.this.frameMetricsTrace, pingerLogger);
            this.gateway = gateway;
        }

        private String getDisplayName(Cursor cursor) {
            // Falls back to the formatted value of column 14 when the name column is null or
            // empty.
            String name = cursor.getString(ContactDetailsFragment.GetNamePhoneIndex.CONTACT_NAME);

            // Fall back to the formatted phone number when the name is empty
            return TextUtils.isEmpty(name) ? phoneNumberFormatter.format(cursor.getString(14)) : name;
        }

        @Override
        public int getCount(Cursor data) {
            return data != null ? data.getCount() : 0;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            super.onLoadFinished(loader, data);

            List<PhoneNumberEntry> phoneNumberEntryList = new ArrayList<>();
            List<LabeledValue> labeledValues = new ArrayList<>();
            switch (loader.getId()) {
                case 0:
                    // A null or empty cursor takes the else branch and closes the host activity.
                    if (data != null && data.getCount() > 0) {
                        // The container is cleared first so a reload rebuilds the rows instead of
                        // appending duplicates.
                        containerLayout.removeAllViews();
                        if (contactNumbers == null) {
                            contactNumbers = new ArrayList<>();
                        }

                        contactNumbers.clear();
                        isBlocked = false;

                        String photoUri = null;
                        String companyNameTemp = null;
                        // Rewinds the cursor so every row is read from the start, even if this
                        // cursor was already iterated.
                        data.moveToPosition(-1);
                        while (data.moveToNext()) {
                            final int phoneType = data.getInt(5);
                            final String labelDetails = data.getString(6);
                            final byte direction = (byte) data.getInt(8);
                            phoneNumber = data.getString(3);
                            boolean blocked = data.getInt(20) == 1;
                            // For example, blocked flags of 0, 1 and 0 across three rows leave
                            // isBlocked true.
                            isBlocked = isBlocked | blocked;
                            contactName = getDisplayName(data);
                            companyNameTemp = data.getString(10);
                            photoUri = data.getString(7);
                            nativeContactId = data.getLong(ContactDetailsFragment.GetNamePhoneIndex.NATIVE_CONTACT_ID);
                            // Only non-empty values overwrite the company name and job title, so
                            // an empty later row does not erase an earlier value.
                            if (!TextUtils.isEmpty(data.getString(GetNamePhoneIndex.COMPANY_NAME))) {
                                companyName = data.getString(GetNamePhoneIndex.COMPANY_NAME);
                            }

                            if (!TextUtils.isEmpty(data.getString(GetNamePhoneIndex.JOB_TITLE))) {
                                jobTitle = data.getString(GetNamePhoneIndex.JOB_TITLE);
                            }

                            // Rows that repeat a number add it to contactNumbers only once,
                            // although each row still produces its own view.
                            if (!contactNumbers.contains(phoneNumber)) {
                                contactNumbers.add(phoneNumber);
                            }

                            // Column 4 picks the row kind. A value of 1 becomes a phone entry and
                            // 2 becomes a labeled value; any other value adds only the email view
                            // below, if any.
                            switch (data.getInt(4)) {
                                case 1:
                                    // Highlighting compares formatted forms on both sides and
                                    // applies only when the cursor has more than one row. For
                                    // example, with three rows, the row whose formatted number
                                    // equals the formatted numberToHighlight is marked, while a
                                    // single-row result never is.
                                    String formattedNumberToHighlight = phoneNumberFormatter.format(numberToHighlight);
                                    boolean isPrimary = false;
                                    // A value of 1 in column 9 marks the primary number.
                                    if (data.getInt(9) == 1) {
                                        isPrimary = true;
                                    }
                                    boolean isHighlightedNumber = false;
                                    if (!TextUtils.isEmpty(numberToHighlight) && !TextUtils.isEmpty(formattedNumberToHighlight)
                                            && formattedNumberToHighlight.equals(phoneNumberFormatter.format(phoneNumber)) && data.getCount() > 1) {
                                        isHighlightedNumber = true;
                                    }
                                    // Phone rows are collected rather than added right away. The
                                    // email views added inside this loop therefore come first in
                                    // the container, followed by the phone rows and then the
                                    // labeled values.
                                    PhoneNumberEntry phoneNumberEntry = new PhoneNumberEntry(
                                            phoneNumberHelper.getTypeLabel(labelDetails, phoneType, false, true,
                                                    ContactAddress.onPinger(direction)), phoneNumberFormatter.format(phoneNumber), contactName, data.getLong(0), isPrimary, isHighlightedNumber);
                                    phoneNumberEntryList.add(phoneNumberEntry);
                                    break;
                                case 2:
                                    String displayNumber = addressUtils.getTypeLabel(phoneType, labelDetails, false);
                                    labeledValues.add(new LabeledValue(displayNumber, phoneNumber));
                                    break;
                            }
                            // The email view is added at once, with a separator unless the cursor
                            // is on its last row.
                            if (!TextUtils.isEmpty(data.getString(GetNamePhoneIndex.EMAIL_ADDRESS))) {
                                emailAddress = data.getString(GetNamePhoneIndex.EMAIL_ADDRESS);
                                addEmailView(getString(R.string.emailTypeWork), emailAddress, !data.isLast());
                            }
                        }

                        for (int emailIndex = 0; emailIndex < phoneNumberEntryList.size(); ++emailIndex) {
                            PhoneNumberEntry phoneNumberEntry = phoneNumberEntryList.get(emailIndex);
                            // Only the last phone row gets a bottom separator, and only when
                            // labeled-value rows follow it.
                            addPhoneNumberView(phoneNumberEntry.displayText, phoneNumberEntry.formattedNumber,
                                    phoneNumberEntry.contactName, phoneNumberEntry.contactId,
                                    phoneNumberEntry.isPrimary, emailIndex == phoneNumberEntryList.size() - 1 && labeledValues.size() > 0, phoneNumberEntry.isHighlighted);
                        }

                        for (int labeledValueIndex = 0; labeledValueIndex < labeledValues.size(); ++labeledValueIndex) {
                            LabeledValue labeledValue = labeledValues.get(labeledValueIndex);
                            addEmailView(labeledValue.displayName, labeledValue.phoneNumber, false);
                        }

                        // The company name comes from the last non-empty COMPANY_NAME column,
                        // falling back to column 10 of the last row.
                        updateViewsSafely(contactName, !TextUtils.isEmpty(companyName) ? companyName : companyNameTemp, photoUri, jobTitle);
                    } else {
                        runSafely(new Runnable() {
                            @Override
                            public void run() {
                                // The toast appears only on the first query, but the host activity
                                // is finished in both cases.
                                if (initialQuery) {
                                    Toast.makeText(getLifecycleActivity(),
                                            R.string.issue_contact_details, Toast.LENGTH_LONG).show();
                                }
                                getLifecycleActivity().finish();
                            }
                        });
                    }

            }
        }

        @Override
        public Loader<Cursor> onCreateLoader(int i, Bundle args) {
            // Reads the bundle built by loadContactDetails. Only loader id 0 is handled; any other
            // id is logged and null is returned.
            super.onCreateLoader(i, args);
            switch (i) {
                case 0:
                    long contactId = args.getLong("contact_id");
                    long nativeContactId = args.getLong("native_contact_id");
                    String companyServerId = args.getString("company_server_id");
                    initialQuery = args.getBoolean("initial_query");
                    Check.verify(BuildConfigFlags.enabled && (contactId > 0 || nativeContactId > 0 ||
                            !TextUtils.isEmpty(companyServerId)),"contactId or nativeContactId or companyServerId is invalid: " + contactId + " "
                            + nativeContactId + " " + companyServerId);

                    return new ContactDetailsCursorLoader(getLifecycleActivity(), contactId, nativeContactId, companyServerId, gateway);
                default:
                    DebugLog.log(BuildConfigFlags.enabled,"onCreateLoader() no loader was initiated with id: " + i);
                    break;
            }
            return null;
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            super.onLoaderReset(loader);
        }
    }

    /**
     * Buffers one phone row until the loop ends. contactId holds column 0 of that row.
     */
    private static class PhoneNumberEntry {
        String displayText;
        String formattedNumber;
        String contactName;
        long contactId;
        boolean isPrimary;
        boolean isHighlighted;

        PhoneNumberEntry(String displayText, String formattedNumber, String contactName, long contactId, boolean isPrimary, boolean isHighlighted) {
            this.displayText = displayText;
            this.formattedNumber = formattedNumber;
            this.contactName = contactName;
            this.contactId = contactId;
            this.isPrimary = isPrimary;
            this.isHighlighted = isHighlighted;
        }
    }

    /**
     * Local interface for projection index variables
     */
    private static interface GetNamePhoneIndex {
        /**
         * Column positions in the loader's cursor. onLoadFinished reads its other columns by
         * literal index.
         */
        public static final int NATIVE_CONTACT_ID = 1;
        public static final int CONTACT_NAME = 2;
        public static final int COMPANY_NAME = 15;
        public static final int EMAIL_ADDRESS = 16;
        public static final int JOB_TITLE = 17;
    }
}
