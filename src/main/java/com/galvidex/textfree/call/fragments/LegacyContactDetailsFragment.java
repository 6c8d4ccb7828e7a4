/*
 * Shows the details of one contact. Fragment arguments supply up to three identifiers, and a
 * cursor loader uses them to fetch the contact's rows. Each load result rebuilds a container of
 * phone and email rows and fills in the name, company line, job title and avatar. Taps on message
 * and call go to the view model as intents, and its command flow comes back as effects that this
 * fragment turns into calls, dialogs, conversations or purchases. The edit and add-contact menu
 * actions run only after a contacts permission request. When any of six registered server requests
 * completes, the loader restarts so the screen shows fresh data.
 */
package com.galvidex.textfree.call.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.FlowLiveDataConversions;
import androidx.loader.content.Loader;

import app.resources.Drawables;
import app.resources.Layouts;
import app.resources.Menus;
import app.resources.ResourceIds;
import app.resources.StringIds;

import app.ui.ext.ContextUtilsKt;

import com.galvidex.base.ui.dialog.DialogHelper;
import com.galvidex.base.util.ConsumableValue;
import com.galvidex.base.viewmodel.ViewModelFactory;
import com.galvidex.common.beans.UserProfile;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.common.net.requests.Request;
import com.galvidex.permissions.usecases.RequestPermissionShowingDeniedAndRationaleDialogs;
import com.galvidex.textfree.call.activities.MyAccountActivity;
import com.galvidex.textfree.call.beans.Contact2;
import com.galvidex.textfree.call.contacts.viewmodel.ContactDetailsIntent;
import com.galvidex.textfree.call.contacts.viewmodel.ContactDetailsViewModel;
import com.galvidex.textfree.call.contacts.viewmodel.ContactsEffect;
import com.galvidex.textfree.call.db.textfree.TextfreeGateway;
import com.galvidex.textfree.call.fragments.base.PingerFragment;
import com.galvidex.textfree.call.ui.EmailDetailsView;
import com.galvidex.textfree.call.ui.PhoneNumberDetailsView;
import com.galvidex.textfree.call.ui.TFProfilePictureView;
import com.galvidex.textfree.call.util.AttachmentActionListener;
import com.galvidex.textfree.call.util.LoggingLoaderCallbacks;
import com.galvidex.textfree.call.util.calling.EmergencyCallHandler;
import com.galvidex.textfree.call.util.clientdb.DatabaseHandler;
import com.galvidex.textfree.call.util.helpers.NabHelper;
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

import loaders.ContactDetailsCursorLoader;

import kotlin.Unit;

import permissiongroups.PermissionGroup;

import kotlin.jvm.functions.Function2;

import debug.Assertions;
import config.BuildConfig;
import debug.DebugLog;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class LegacyContactDetailsFragment extends PingerFragment implements PhoneNumberDetailsView.PhoneNumberDetailsCallbacks, EmailDetailsView.EmailDetailsCallbacks {
    @Inject
    TextfreeGateway textfreeGateway;
    /**
     * Read from the "contact_id" argument and passed unchanged into every loader query; it is 0
     * when there are no arguments.
     */
    private long contactId;
    /**
     * Starts from the "native_contact_id" argument but is overwritten with column 1 of every
     * loaded row. The edit action therefore uses the last row's value, and a later reload queries
     * with that value too.
     */
    private long nativeContactId;
    /**
     * Raw number from the arguments; the loader formats it and compares it with each phone row to
     * decide which row is highlighted.
     */
    private String highlightedNumber;
    @Inject
    UiHandler uiHandler;
    @Inject
    ScreenUtils screenUtils;
    @Inject
    NavigationHelper navigationHelper;
    @Inject
    NabHelper nabHelper;
    @Inject
    NameHelper nameHelper;
    /**
     * Created in onViewCreated before the first load, because initLoader and restartLoader both
     * need these callbacks.
     */
    private LegacyContactDetailsFragment.ContactDetailsLoader contactLoader;
    @Inject
    PhoneNumberHelper phoneNumberHelper;
    private TFProfilePictureView profilePictureView;
    @Inject
    ValidationUtils validationUtils;
    private ViewGroup detailsContainer;
    private String companyServerId;
    private TextView nameView;
    private TextView jobTitleView;
    private TextView companyNameView;
    /**
     * Like workEmail and jobTitle, only overwritten when a row has a non-empty value, so an older
     * value survives a reload that returns blanks.
     */
    private String nickName;
    private String workEmail;
    private String jobTitle;
    /**
     * Distinct raw numbers from the last load, in cursor order; the list is cleared at the start
     * of each non-empty load.
     */
    private ArrayList<String> numbers;
    /**
     * True if any row of the last non-empty load was flagged blocked.
     */
    private boolean blocked;
    @Inject
    DatabaseHandler databaseHandler;
    @Inject
    AddressUtils addressUtils;
    @Inject
    NativeEmailNavigator nativeEmailNavigator;
    @Inject
    PhoneNumberValidator phoneNumberValidator;
    @Inject
    PhoneNumberFormatter phoneNumberFormatter;
    @Inject
    UserProfile profile;
    /**
     * Holds column 3 of the last row processed, so after a load it is the last row's number or
     * email address. The add-contact actions and isOwnNumber read it.
     */
    private String number;
    /**
     * Set from each loaded row and cleared on a reload, so getDisplayName returns null while a
     * reload is still in progress.
     */
    private String displayName;
    @Inject
    ViewModelFactory viewModelFactory;
    private ContactDetailsViewModel viewModel;
    @Inject
    ConversationIntentProvider conversationIntentProvider;
    @Inject
    EmergencyCallHandler emergencyCallHandler;
    @Inject
    DialogHelper dialogHelper;
    @Inject
    AttachmentActionListener frameMetricsTrace;
    @Inject
    PingerLogger pingerLogger;
    @Inject
    RequestPermissionShowingDeniedAndRationaleDialogs requestPermissionGroupShowingDeniedAndRationaleDialogs;

    /**
     * Both null and empty ids count as absent, which matters because a missing bundle key yields
     * null.
     */
    public boolean hasCompanyServerId() {
        return !TextUtils.isEmpty(this.companyServerId);
    }

    /**
     * Compares the last loaded number with the profile's normalized number; it returns false
     * before any load, while number is still null.
     */
    public boolean isOwnNumber() {
        return !TextUtils.isEmpty(this.number) && this.number.equals(this.phoneNumberHelper.normalizeTelNumber(this.profile.getPhoneNumber()));
    }

    /**
     * The dialog argument is ignored; only the effect's positive action runs.
     */
    private static void invokeDialogAction(final ContactsEffect.VerificationCodeDialogEffect event, final DialogInterface dialog) {
        event.getPositiveButtonAction().invoke();
    }

    @Override
    public void onFavoriteToggled(long contactId, boolean isFavorite) {
        // Uses the display name from the last load together with the contact id of the tapped row.
        this.databaseHandler.markFavorite(this.displayName, isFavorite, null, contactId, this.detailsContainer);
    }

    /**
     * The container is registered only long enough to open the menu. onCreateContextMenu inflates
     * add_contact_menu for root_view, and unregistering afterwards removes the long-press listener
     * that registration adds.
     */
    public void showEditContextMenu() {
        this.registerForContextMenu(this.detailsContainer);
        this.detailsContainer.showContextMenu();
        this.unregisterForContextMenu(this.detailsContainer);
    }

    @Override
    public void onMessageClicked(String e164) {
        this.viewModel.sendIntent(new ContactDetailsIntent.SendMessageIntent(e164));
    }

    @Override
    public void onEmailClicked(String emailAddress) {
        String title = this.getString(StringIds.title_send_email);
        // Wraps the single-address email intent in a chooser, so the user picks the email app.
        Intent chooser = Intent.createChooser(this.nativeEmailNavigator.createEmailIntent(new String[]{emailAddress}), title);
        this.startActivity(chooser);
    }

    @Override
    public void onCallClicked(String phoneNumberE164, String contactName) {
        this.viewModel.sendIntent(new ContactDetailsIntent.CallIntent(phoneNumberE164, contactName));
    }

    /**
     * The edit item takes one of three paths. With a native contact id above 0 it edits that
     * contact after the permission request; for the user's own number with a company id it opens
     * MyAccountActivity; otherwise it shows the add-contact menu, whose two items come back
     * through this same method. The super result is always returned.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == ResourceIds.action_edit_contact) {
            final long nativeContactId = this.getNativeContactId();
            if (nativeContactId > 0L) {
                FragmentActivity activity = this.getActivity();
                if (activity != null) {
                    // The id is captured before the request, so the callback edits the contact
                    // that was current when the item was tapped.
                    this.requestPermissionGroupShowingDeniedAndRationaleDialogs.requestPermission(activity, PermissionGroup.Contacts.INSTANCE, () -> {
                        return this.editContactById(nativeContactId);
                    });
                }
            } else if (this.isOwnNumber() && this.hasCompanyServerId()) {
                this.startActivity(new Intent(this.getActivity(), MyAccountActivity.class));
            } else {
                this.showEditContextMenu();
            }
        } else if (item.getItemId() == ResourceIds.menu_item_add_new_contact) {
            FragmentActivity activity2 = this.getActivity();
            if (activity2 != null) {
                this.requestPermissionGroupShowingDeniedAndRationaleDialogs.requestPermission(activity2, PermissionGroup.Contacts.INSTANCE, () -> {
                    return this.addNewContact();
                });
            }
        } else if (item.getItemId() == ResourceIds.menu_item_add_to_existing) {
            final FragmentActivity activity3 = this.getActivity();
            if (activity3 != null) {
                this.requestPermissionGroupShowingDeniedAndRationaleDialogs.requestPermission(activity3, PermissionGroup.Contacts.INSTANCE, () -> {
                    return this.addToExistingContact(activity3);
                });
            }
        }

        return super.onContextItemSelected(item);
    }

    /**
     * Returns null as the Kotlin Unit that the permission callback expects. The request code 1014
     * is shared by all three contact actions.
     */
    private Unit editContactById(long nativeId) {
        Intent editContactIntent = this.nabHelper.createEditContactIntent(nativeId);
        // The native id, as a string, is passed where the other actions pass the formatted number.
        this.nabHelper.startContactIntent(editContactIntent, this.getActivity(), String.valueOf(nativeId), "-na-", true, 1014);
        return null;
    }

    private Unit addNewContact() {
        // Uses the number from the last loaded row, formatted, together with the current display
        // name.
        String formattedNumber = this.phoneNumberFormatter.formatNumber(this.number);
        Intent intent = this.nabHelper.createNewContactIntent(formattedNumber, this.displayName);
        this.nabHelper.startContactIntent(intent, this.getActivity(), formattedNumber, this.displayName, true, 1014);
        return null;
    }

    private Unit addToExistingContact(FragmentActivity activity) {
        String formattedNumber = this.phoneNumberFormatter.formatNumber(this.number);
        // Only the number is passed to the insert intent; the name argument to startContactIntent
        // gets the same literal that editContactById uses.
        Intent intent = this.nabHelper.createInsertContactIntent(formattedNumber);
        this.nabHelper.startContactIntent(intent, activity, formattedNumber, "-na-", true, 1014);
        return null;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Only the details container, whose id is root_view, gets the add-contact menu; other
        // views fall through to super.
        if (v.getId() == ResourceIds.root_view) {
            this.getActivity().getMenuInflater().inflate(Menus.add_contact_menu, menu);
        } else {
            super.onCreateContextMenu(menu, v, menuInfo);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(Layouts.fragment_contact_details, container, false);
        // This container is emptied and refilled on every non-empty load.
        this.detailsContainer = (ViewGroup)mainView.findViewById(ResourceIds.root_view);
        return mainView;
    }

    @Override
    public void onRequestCompleted(Request request, Message message) {
        super.onRequestCompleted(request, message);
        // A copy is taken because the runnable reads the message later, after this callback has
        // returned.
        final Message msgCopy = Message.obtain(message);
        this.runSafely(new Runnable() {
            @Override
            public void run() {
                // These six codes match the handlers registered in registerRequestHandlers. Any of
                // them restarts the loader; other codes do nothing.
                switch(msgCopy.what) {
                    case 2155:
                    case 2218:
                    case 3010:
                    case 3011:
                    case 3017:
                    case 3028:
                        LegacyContactDetailsFragment.this.loadContactDetails(true);
                    default:
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view model must exist before the command flow is observed at the end of this method.
        this.viewModel = new ViewModelProvider(this, this.viewModelFactory).get(ContactDetailsViewModel.class);
        this.setupViews(view);
        this.contactLoader = new LegacyContactDetailsFragment.ContactDetailsLoader(this.getActivity(), this.textfreeGateway, this.pingerLogger);
        this.registerRequestHandlers();
        this.numbers = new ArrayList();
        // When arguments exist but a key is missing, getLong yields 0 and getString yields null,
        // not the "" used when there are no arguments at all.
        this.contactId = this.getArguments() != null ? this.getArguments().getLong("contact_id") : 0L;
        this.nativeContactId = this.getArguments() != null ? this.getArguments().getLong("native_contact_id") : 0L;
        this.highlightedNumber = this.getArguments() != null ? this.getArguments().getString("number_to_highlight") : "";
        this.companyServerId = this.getArguments() != null ? this.getArguments().getString("company_server_id") : "";
        Assertions.assertTrue(BuildConfig.DEBUG && (this.contactId > 0L || this.nativeContactId > 0L || !TextUtils.isEmpty(this.companyServerId)), "ContactId or NativeContactId or CompanyServerId must be set" + this.contactId + " " + this.nativeContactId + " " + this.companyServerId);
        // Loads through initLoader, so on a configuration change the existing loader's data is
        // delivered again without a new query.
        this.loadContactDetails(false);
        // Observed with the view lifecycle, so effects stop arriving once the view is destroyed.
        FlowLiveDataConversions.asLiveData(this.viewModel.getCommands()).observe(this.getViewLifecycleOwner(), (event) -> this.observeEvents(event));
    }

    private void observeEvents(ConsumableValue event) {
        // Each event is handed to handleViewEvent through consume.
        event.consume((Function2<ConsumableValue, ContactsEffect, Unit>) (value, effect) -> this.onEventReceived(value, effect));
    }

    private Unit onEventReceived(ConsumableValue value, ContactsEffect effect) {
        this.handleViewEvent(effect);
        return null;
    }

    /**
     * The bundle carries all three identifiers. The "initial_query" flag is true only on the first
     * load, which makes the loader show the error toast only then.
     */
    private void loadContactDetails(boolean reload) {
        Bundle args = new Bundle();
        args.putLong("native_contact_id", this.nativeContactId);
        args.putLong("contact_id", this.contactId);
        args.putString("company_server_id", this.companyServerId);
        args.putBoolean("initial_query", !reload);
        // A reload restarts the loader; the first load only initializes it
        if (reload) {
            this.displayName = null;
            // Loader id 0 is the only id that onCreateLoader builds a loader for.
            this.getLoaderManager().restartLoader(0, args, this.contactLoader);
        } else {
            this.getLoaderManager().initLoader(0, args, this.contactLoader);
        }

    }

    private void setupViews(View view) {
        this.profilePictureView = (TFProfilePictureView)view.findViewById(ResourceIds.profile_picture_view);
        this.profilePictureView.setPictureType(TFProfilePictureView.PictureType.CONTACT_DETAILS);
        this.nameView = (TextView)view.findViewById(ResourceIds.profile_name);
        this.companyNameView = (TextView)view.findViewById(ResourceIds.et_company_name);
        this.jobTitleView = (TextView)view.findViewById(ResourceIds.et_job_title);
    }

    /**
     * An empty company or job title hides its view instead of showing a blank line. A blocked
     * contact gets the block drawable with no names. The options menu is then invalidated so it
     * can be rebuilt after the new data.
     */
    private void bindContactDetails(String name, String companyName, String jobTitle, String firstName) {
        this.nameView.setText(name);
        if (TextUtils.isEmpty(companyName)) {
            this.companyNameView.setVisibility(View.GONE);
        } else {
            this.companyNameView.setVisibility(View.VISIBLE);
            this.companyNameView.setText(companyName);
        }

        if (TextUtils.isEmpty(jobTitle)) {
            this.jobTitleView.setVisibility(View.GONE);
        } else {
            this.jobTitleView.setVisibility(View.VISIBLE);
            this.jobTitleView.setText(jobTitle);
        }

        if (this.blocked) {
            this.profilePictureView.setContact(Drawables.ic_avatar_block, null, null, this.uiHandler, this.nameHelper, this.screenUtils);
        } else {
            this.profilePictureView.setContact(0, firstName, name, this.uiHandler, this.nameHelper, this.screenUtils);
        }

        this.getActivity().invalidateOptionsMenu();
    }

    /**
     * The parameter order here is (name, company, firstName, jobTitle) while bindContactDetails
     * takes (name, company, jobTitle, firstName); this wrapper swaps the last two.
     */
    private void bindDetailsSafely(final String name, final String companyName, final String firstName, final String jobTitle) {
        this.runSafely(() -> {
            this.bindContactDetails(name, companyName, jobTitle, firstName);
        });
    }

    /**
     * Each email row is a new view appended to the container, so rows show in the order they are
     * added.
     */
    private void addEmailDetails(String emailLabel, String emailAddress, boolean showSeparator) {
        EmailDetailsView emailDetailsView = new EmailDetailsView(this.getActivity());
        emailDetailsView.setEmailDetails(emailLabel, emailAddress);
        emailDetailsView.setEmailDetailsCallbacks(this);
        emailDetailsView.setSeparatorVisibility(showSeparator);
        this.detailsContainer.addView(emailDetailsView);
    }

    /**
     * isMatchedContact marks the row whose number equals the highlighted number from the
     * arguments.
     */
    private void addPhoneNumberDetails(String label, String formattedNumber, String name, long contactId, boolean isPrimary, boolean showSeparator, boolean isMatchedContact) {
        PhoneNumberDetailsView contactDetailsView = new PhoneNumberDetailsView(this.getActivity());
        contactDetailsView.bind(this.getActivity(), formattedNumber, name, label, contactId, isPrimary, isMatchedContact);
        contactDetailsView.setCallbacks(this);
        contactDetailsView.setSeparatorVisibility(showSeparator);
        this.detailsContainer.addView(contactDetailsView);
    }

    /**
     * Each effect type maps to one action, and unmatched types are ignored. Most branches skip
     * quietly when the fragment is detached, that is, when the activity or context is null.
     */
    private void handleViewEvent(ContactsEffect event) {
        if (event instanceof ContactsEffect.CallEffect) {
            ContactsEffect.CallEffect callEffect = (ContactsEffect.CallEffect)event;
            FragmentActivity activity = this.getActivity();
            if (activity != null) {
                this.navigationHelper.callNumber(activity, callEffect.getPhoneNumberE164(), callEffect.getContactName(), null, false);
            }
        } else if (event instanceof ContactsEffect.ErrorEffect) {
            ContactsEffect.ErrorEffect errorEffect = (ContactsEffect.ErrorEffect)event;
            Context context = this.getContext();
            if (context != null) {
                // The effect's error message is resolved against the context before the dialog is
                // shown in the parent fragment manager.
                this.dialogHelper.createAlertDialog().setMessage(ContextUtilsKt.resolveString(context, errorEffect.getErrorMessage())).showIn(this.getParentFragmentManager());
            }
        } else if (event instanceof ContactsEffect.StartConversationEffect) {
            ContactsEffect.StartConversationEffect conversationEffect = (ContactsEffect.StartConversationEffect)event;
            Context context = this.getContext();
            if (context != null) {
                Intent intent = this.conversationIntentProvider.getConversationIntent(context, conversationEffect.getContact());
                this.startActivity(intent);
            }
        } else if (event instanceof ContactsEffect.EmergencyCallErrorEffect) {
            ContactsEffect.EmergencyCallErrorEffect errorEffect = (ContactsEffect.EmergencyCallErrorEffect)event;
            this.emergencyCallHandler.handleError(this.getActivity(), errorEffect.getPhoneNumberE164());
        } else if (event instanceof ContactsEffect.VerificationCodeDialogEffect) {
            final ContactsEffect.VerificationCodeDialogEffect dialogEffect = (ContactsEffect.VerificationCodeDialogEffect)event;
            Context context = this.getContext();
            if (context != null) {
                // The positive button runs the effect's own action through invokeDialogAction; the
                // negative button has no listener.
                this.dialogHelper.createAlertDialog().setMessage(ContextUtilsKt.resolveString(context, dialogEffect.getErrorMessage())).setPositiveButton(ContextUtilsKt.resolveString(context, dialogEffect.getPositiveButtonMessage()), (dialog) -> {
                    invokeDialogAction(dialogEffect, dialog);
                }).setNegativeButton(ContextUtilsKt.resolveString(context, dialogEffect.getNegativeButtonMessage()), null).showIn(this.getParentFragmentManager());
            }
        } else if (event instanceof ContactsEffect.StartPurchaseEffect) {
            ContactsEffect.StartPurchaseEffect purchaseEffect = (ContactsEffect.StartPurchaseEffect)event;
            FragmentActivity activity = this.getActivity();
            if (activity != null) {
                // The product, the flag for starting the purchase and the start point all come
                // from the effect unchanged.
                this.navigationHelper.startProductPurchase(activity, purchaseEffect.getProduct(), purchaseEffect.getShouldStartPurchase(), purchaseEffect.getStartPoint());
            }
        }

    }

    /**
     * These must stay in step with the switch in onRequestCompleted; a code added in only one
     * place either never arrives or is ignored.
     */
    private void registerRequestHandlers() {
        this.requestService.registerHandler(3010, this);
        this.requestService.registerHandler(3011, this);
        this.requestService.registerHandler(3017, this);
        this.requestService.registerHandler(3028, this);
        this.requestService.registerHandler(2155, this);
        this.requestService.registerHandler(2218, this);
    }

    public ArrayList<String> getNumbers() {
        return this.numbers;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public long getNativeContactId() {
        return this.nativeContactId;
    }

    public boolean isBlocked() {
        return this.blocked;
    }

    /**
     * An inner class, so its callbacks write the fragment's fields directly. showErrorToast
     * reflects the arguments of the most recently created loader.
     */
    private class ContactDetailsLoader extends LoggingLoaderCallbacks<Cursor> {
        private boolean showErrorToast;
        private final TextfreeGateway gateway;

        public ContactDetailsLoader(Activity context, TextfreeGateway gateway, PingerLogger pingerLogger) {
            super(context, LegacyContactDetailsFragment.this.frameMetricsTrace, pingerLogger);
            this.gateway = gateway;
        }

        @Override
        public int getItemCount(Cursor data) {
            // A null cursor counts as zero items.
            return data != null ? data.getCount() : 0;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            super.onLoadFinished(loader, data);
            List<PhoneEntry> phoneEntries = new ArrayList();
            List<EmailEntry> emailEntries = new ArrayList();
            // A null or empty result closes the activity, while a result with rows rebuilds the
            // views, numbers and blocked from scratch.
            if (loader.getId() == 0) {
                if (data != null && data.getCount() > 0) {
                    LegacyContactDetailsFragment.this.detailsContainer.removeAllViews();
                    if (LegacyContactDetailsFragment.this.numbers == null) {
                        LegacyContactDetailsFragment.this.numbers = new ArrayList();
                    }
                    LegacyContactDetailsFragment.this.numbers.clear();
                    LegacyContactDetailsFragment.this.blocked = false;
                    String companyName = null;
                    String firstName = null;

                    // Column 3 holds a phone number or an email address, and column 4 selects
                    // which: 1 for phone, 2 for email. Name, company and first name end up holding
                    // the values from the last row.
                    while(data.moveToNext()) {
                        int type = data.getInt(5);
                        String label = data.getString(6);
                        byte tfPhoneNumber = (byte)data.getInt(8);
                        LegacyContactDetailsFragment.this.number = data.getString(3);
                        // The contact counts as blocked if any of its rows is blocked
                        byte isBlocked = (byte)(data.getInt(20) == 1 ? 1 : 0);
                        // For example, rows flagged 0, 1, 0 give blocked values false, true, true,
                        // so one blocked row marks the whole contact.
                        isBlocked = (byte)(isBlocked | (LegacyContactDetailsFragment.this.blocked ? 1 : 0));
                        LegacyContactDetailsFragment.this.blocked = (isBlocked & 1) != 0;
                        LegacyContactDetailsFragment.this.displayName = this.resolveDisplayName(data);
                        companyName = data.getString(10);
                        firstName = data.getString(7);
                        LegacyContactDetailsFragment.this.nativeContactId = data.getLong(1);
                        if (!TextUtils.isEmpty(data.getString(15))) {
                            LegacyContactDetailsFragment.this.nickName = data.getString(15);
                        }

                        if (!TextUtils.isEmpty(data.getString(17))) {
                            LegacyContactDetailsFragment.this.jobTitle = data.getString(17);
                        }

                        // The same number on two rows is listed once here, but it still produces
                        // two phone entries.
                        if (!LegacyContactDetailsFragment.this.numbers.contains(LegacyContactDetailsFragment.this.number)) {
                            LegacyContactDetailsFragment.this.numbers.add(LegacyContactDetailsFragment.this.number);
                        }

                        switch(data.getInt(4)) {
                            case 1:
                                // A phone row is highlighted only if the argument number is
                                // non-empty, its formatted form equals the row's formatted number,
                                // and the cursor has more than one row. For example, with 3 rows
                                // and the highlighted number matching the second, only that row is
                                // flagged; a single-row contact is never highlighted.
                                String highlightedNumber = LegacyContactDetailsFragment.this.phoneNumberFormatter.formatNumber(LegacyContactDetailsFragment.this.highlightedNumber);
                                boolean isPrimary = data.getInt(9) == 1;
                                boolean isMatchedContact = !TextUtils.isEmpty(LegacyContactDetailsFragment.this.highlightedNumber) && !TextUtils.isEmpty(highlightedNumber) && highlightedNumber.equals(LegacyContactDetailsFragment.this.phoneNumberFormatter.formatNumber(LegacyContactDetailsFragment.this.number)) && data.getCount() > 1;
                                // The final flag comes from the row's column 8 through
                                // Contact2.onPinger and is passed along with the raw label and
                                // type.
                                String numberLabel = LegacyContactDetailsFragment.this.phoneNumberHelper.getLabel(label, type, false, true, Contact2.onPinger(tfPhoneNumber));
                                PhoneEntry phoneEntry = new PhoneEntry(numberLabel, LegacyContactDetailsFragment.this.phoneNumberFormatter.formatNumber(LegacyContactDetailsFragment.this.number), LegacyContactDetailsFragment.this.displayName, data.getLong(0), isPrimary, isMatchedContact);
                                phoneEntries.add(phoneEntry);
                                break;
                            case 2:
                                String emailLabel = LegacyContactDetailsFragment.this.addressUtils.getAddressLabel(type, label, false);
                                // The email address is column 3, the same column phone rows use
                                // for their number.
                                EmailEntry emailEntry = new EmailEntry(emailLabel, LegacyContactDetailsFragment.this.number);
                                emailEntries.add(emailEntry);
                        }

                        // Work emails are added to the container inside the loop, while phone rows
                        // are added after it, so work emails appear above the phone rows. The
                        // separator is hidden only when the row is the cursor's last.
                        if (!TextUtils.isEmpty(data.getString(16))) {
                            LegacyContactDetailsFragment.this.workEmail = data.getString(16);
                            LegacyContactDetailsFragment.this.addEmailDetails(LegacyContactDetailsFragment.this.getString(StringIds.emailTypeWork), LegacyContactDetailsFragment.this.workEmail, !data.isLast());
                        }
                    }

                    // Only the last phone row gets a separator, and only when emails follow. With
                    // 2 phones and 1 email, i=1 gets it; with no emails, none do.
                    for(int i = 0; i < phoneEntries.size(); ++i) {
                        LegacyContactDetailsFragment.PhoneEntry phoneEntry = (LegacyContactDetailsFragment.PhoneEntry)phoneEntries.get(i);
                        LegacyContactDetailsFragment.this.addPhoneNumberDetails(phoneEntry.label, phoneEntry.formattedNumber, phoneEntry.name, phoneEntry.id, phoneEntry.primary, i == phoneEntries.size() - 1 && emailEntries.size() > 0, phoneEntry.highlighted);
                    }

                    for(int i = 0; i < emailEntries.size(); ++i) {
                        LegacyContactDetailsFragment.EmailEntry emailEntry = (LegacyContactDetailsFragment.EmailEntry)emailEntries.get(i);
                        // Email rows from the list never show a separator.
                        LegacyContactDetailsFragment.this.addEmailDetails(emailEntry.label, emailEntry.address, false);
                    }

                    // A non-empty nickname takes the company line in place of the company name.
                    LegacyContactDetailsFragment.this.bindDetailsSafely(LegacyContactDetailsFragment.this.displayName, !TextUtils.isEmpty(LegacyContactDetailsFragment.this.nickName) ? LegacyContactDetailsFragment.this.nickName : companyName, firstName, LegacyContactDetailsFragment.this.jobTitle);
                } else {
                    // With no rows, the toast shows only on the initial query, but the activity is
                    // finished on every load that returns no rows.
                    LegacyContactDetailsFragment.this.runSafely(new Runnable() {
                        @Override
                        public void run() {
                            if (ContactDetailsLoader.this.showErrorToast) {
                                Toast.makeText(LegacyContactDetailsFragment.this.getActivity(), StringIds.issue_contact_details, Toast.LENGTH_LONG).show();
                            }

                            LegacyContactDetailsFragment.this.getActivity().finish();
                        }
                    });
                }
            }

        }

        /**
         * Falls back to the formatted value of column 14 when column 2 is empty.
         */
        private String resolveDisplayName(Cursor data) {
            String displayName = data.getString(2);
            if (TextUtils.isEmpty(displayName)) {
                displayName = LegacyContactDetailsFragment.this.phoneNumberFormatter.formatNumber(data.getString(14));
            }

            return displayName;
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            super.onCreateLoader(id, args);
            if (id == 0) {
                long contactId = args.getLong("contact_id");
                long nativeContactId = args.getLong("native_contact_id");
                String companyServerId = args.getString("company_server_id");
                // Stored here so that onLoadFinished knows whether this query was the first one.
                this.showErrorToast = args.getBoolean("initial_query");
                Assertions.assertTrue(BuildConfig.DEBUG && (contactId > 0L || nativeContactId > 0L || !TextUtils.isEmpty(companyServerId)), "contactId or nativeContactId or companyServerId is invalid: " + contactId + " " + nativeContactId + " " + companyServerId);
                return new ContactDetailsCursorLoader(LegacyContactDetailsFragment.this.getActivity(), contactId, nativeContactId, companyServerId, this.gateway);
            } else {
                // Any other id returns null, and onLoadFinished also ignores ids other than 0.
                DebugLog.warn(BuildConfig.DEBUG, "onCreateLoader() no loader was initiated with id: " + id);
                return null;
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            super.onLoaderReset(loader);
        }
    }

    /**
     * Email rows are buffered here during the cursor walk so that they can be added after all the
     * phone rows.
     */
    private static class EmailEntry {
        String label;
        String address;

        EmailEntry(String emailLabel, String emailAddress) {
            this.label = emailLabel;
            this.address = emailAddress;
        }
    }

    /**
     * Holds one phone row until the loop ends, when the separator rule needs to know the total
     * count of phone and email entries.
     */
    private static class PhoneEntry {
        String label;
        String formattedNumber;
        String name;
        long id;
        boolean primary;
        boolean highlighted;

        PhoneEntry(String label, String formattedNumber, String name, long id, boolean primary, boolean highlighted) {
            this.label = label;
            this.formattedNumber = formattedNumber;
            this.name = name;
            this.id = id;
            this.primary = primary;
            this.highlighted = highlighted;
        }
    }
}
