/*
 * Hosts a contact-details fragment built from the launching intent's extras, and runs the block,
 * unblock and edit actions from the options menu. The menu callbacks read contact data from the
 * fragment. Block first asks for confirmation in a dialog, while unblock starts at once; both show
 * a loading dialog and pass the fragment's numbers to the blocking handler. The result comes back
 * as request 2155, registered in initListeners. onRequestCompleted then hides the loading dialog
 * and shows an error dialog or a snackbar. Every callback shares the fragment field, which
 * onCreate sets.
 */
package com.galvidex.textfree.call.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;

import app.resources.Drawables;
import app.resources.Layouts;
import app.resources.Menus;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources2.ResDrawable;

import com.galvidex.analytics.firebase.provider.Firebase;
import com.galvidex.base.ui.dialog.DialogHelper;
import com.galvidex.base.util.Toaster;
import com.galvidex.common.app.startup.AppForegroundHandler;
import com.galvidex.common.app.startup.ForegroundHandlerRegistry;
import com.galvidex.common.messaging.MessageHelper;
import com.galvidex.common.messaging.RequestService;
import com.galvidex.common.net.requests.Request;
import com.galvidex.textfree.call.analytics.AnalyticsProviderId;
import com.galvidex.textfree.call.contacts.ContactBlockingHandler;
import com.galvidex.textfree.call.contacts.domain.model.ContactBlockResult;
import com.galvidex.textfree.call.fragments.LegacyContactDetailsFragment;
import com.galvidex.textfree.call.util.dialog.ContactBlockingDialogController;
import ui.base.AdBaseActivity;

import kotlin.Unit;

import javax.inject.Inject;

import config.BuildConfig;
import debug.Assertions;

/**
 * Shows a LegacyContactDetailsFragment, passing it the intent's extras as arguments.
 */
public class ContactDetailsActivity extends AdBaseActivity implements ForegroundHandlerRegistry {
    @Inject
    Toaster toaster;
    @Inject
    DialogHelper dialogHelper;
    @Inject
    ContactBlockingHandler contactBlockingHandler;
    @Inject
    ContactBlockingDialogController contactBlockingDialogController;
    /**
     * Set in onCreate. The menu handlers skip their work while it is null, but onBlockConfirmed,
     * onPrepareOptionsMenu and the 2155 handler use it unguarded, so they rely on onCreate having
     * run.
     */
    private LegacyContactDetailsFragment contactDetailsFragment;

    @Override
    protected void configureActionBar() {
        super.configureActionBar();

        getSupportActionBar().setTitle(StringIds.contact_details);
    }

    @Override
    protected void initListeners() {
        // The superclass listeners are set up first; the 2155 registration that follows is the id
        // that onRequestCompleted's switch handles.
        super.initListeners();

        // 2155: contact block / unblock requests
        RequestService.getInstance().registerRequestListener(2155, this);
    }

    @Override
    public void registerForegroundHandler(AppForegroundHandler handler) {
        // Reports this activity as the foreground activity to whatever handler asks.
        handler.onForegroundActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(Layouts.activity_contact_details);

        // A new fragment is built on every onCreate, including recreation, and gets the intent
        // extras unchanged as its arguments.
        contactDetailsFragment = new LegacyContactDetailsFragment();
        contactDetailsFragment.setArguments(getIntent().getExtras());

        // replace removes any fragment already in the container before adding this one, so a
        // recreated activity ends up with a single details fragment.
        getSupportFragmentManager().beginTransaction()
                .replace(ResourceIds.contact_details_fragment, contactDetailsFragment)
                .commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(Menus.menu_contact_details, menu);
        // The menu is inflated before delegating, so the superclass sees the contact items already
        // in place; its return value decides whether the menu shows.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each branch does nothing when the fragment is null. Every path, handled or not, still
        // falls through to super.onOptionsItemSelected.
        if (item.getItemId() == ResourceIds.action_edit_contact) {
            if (contactDetailsFragment != null) {
                contactDetailsFragment.onContextItemSelected(item);
            }
        } else if (item.getItemId() == ResourceIds.action_block) {
            if (contactDetailsFragment != null) {
                // Blocking your own number is refused with a message that names the app, and no
                // request is sent.
                if (contactDetailsFragment.isOwnNumber()) {
                    dialogHelper.createAlertDialog()
                            .setMessage(getString(StringIds.cannot_block_yourself, getString(StringIds.app_name)))
                            .showIn(getSupportFragmentManager());
                } else {
                    // This only asks for confirmation. The block request itself is sent from
                    // onBlockConfirmed, and cancelling just logs analytics.
                    dialogHelper.createAlertDialog()
                            .setMessageResource(StringIds.confirm_block_contact)
                            .setPositiveButton(StringIds.block, this::onBlockConfirmed)
                            .setNegativeButton(StringIds.cancel, this::onBlockCancelled)
                            .showIn(getSupportFragmentManager());
                }
            }
        } else if (item.getItemId() == ResourceIds.action_unblock) {
            if (contactDetailsFragment != null) {
                // Unblock has no confirmation step. The loading dialog stays up until the 2155
                // result hides it.
                setLoadingDialogVisible(true);
                contactBlockingHandler.unblockContacts(contactDetailsFragment.getNumbers());
            }
        }

        return super.onOptionsItemSelected(item);
    }

    private void onBlockCancelled(DialogInterface dialogInterface) {
        // Logs the cancel choice and nothing else. No loading dialog was shown, so there is none
        // to hide.
        analytics.event("Block number")
                .into(AnalyticsProviderId.INSTANCE)
                .param("Block number", "Cancel")
                .log();
    }

    private void onBlockConfirmed(DialogInterface dialogInterface) {
        // The loading dialog appears before the three analytics events are logged (two to
        // AnalyticsProviderId, one to Firebase). Only then is the block request sent, and its
        // result returns through case 2155.
        setLoadingDialogVisible(true);
        analytics.event("Blocks a contact")
                .into(AnalyticsProviderId.INSTANCE)
                .param("Blocks a contact", "From Contact Details View")
                .log();
        analytics.event("Block number")
                .into(AnalyticsProviderId.INSTANCE)
                .param("Block number", "Block")
                .log();
        analytics.event("block_number")
                .into(Firebase.INSTANCE)
                .log();
        contactBlockingHandler.blockContacts(contactDetailsFragment.getNumbers());
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Assertions.check(BuildConfig.DEBUG && contactDetailsFragment != null, "onPrepareOptionsMenu called with null fragment");

        MenuItem edit = menu.findItem(ResourceIds.action_edit_contact);
        if (edit != null) {
            // Example: with a server id but not the user's own number, edit is hidden. With no
            // server id and native id 0, edit shows the add-contact icon. With native id 42, it
            // shows the edit icon.
            boolean isOwnContact = contactDetailsFragment.isOwnNumber() && contactDetailsFragment.hasCompanyServerId();
            boolean hasPhoneContact = contactDetailsFragment.getNativeContactId() > 0;
            edit.setVisible(!contactDetailsFragment.hasCompanyServerId() || isOwnContact);
            edit.setIcon(contactDetailsFragment == null ? Drawables.ic_add_contact : (hasPhoneContact || isOwnContact) ? ResDrawable.ic_edit : Drawables.ic_add_contact);
        }

        // Exactly one of block and unblock is visible, chosen by the fragment's current blocked
        // state.
        boolean blocked = contactDetailsFragment.isBlocked();
        menu.findItem(ResourceIds.action_block).setVisible(!blocked);
        menu.findItem(ResourceIds.action_unblock).setVisible(blocked);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestCompleted(Request request, final Message message) {
        super.onRequestCompleted(request, message);

        // Only what == 2155 gets handling here; other results go to super alone.
        switch (message.what) {
            case 2155:
                runSafely(new Runnable() {
                    // Undo action for the block snackbar sends an unblock for the same numbers. It
                    // returns Unit to match the callback type.
                    private Unit undoBlock() {
                        contactBlockingHandler.unblockContacts(contactDetailsFragment.getNumbers());
                        return Unit.INSTANCE;
                    }

                    @Override
                    public void run() {
                        // The loading dialog is hidden first, whatever the outcome, including
                        // results that match no branch below.
                        setLoadingDialogVisible(false);

                        // An I/O error is checked first. A ContactBlockResult with isBlocking true
                        // counts as a block, any other ContactBlockResult as an unblock, and any
                        // other object only hides the dialog.
                        if (MessageHelper.isIOError(message)) {
                            contactBlockingDialogController.showBlockingError(getSupportFragmentManager(), message);
                        } else if (message.obj instanceof ContactBlockResult && ((ContactBlockResult) message.obj).isBlocking()) {
                            // Undo calls undoBlock, which sends an unblock for the same numbers
                            // without showing the loading dialog.
                            toaster.showSnackWithCallback(contactDetailsFragment.requireView(), getString(StringIds.block_success, contactDetailsFragment.getDisplayName()), StringIds.undo, this::undoBlock);
                        } else if (message.obj instanceof ContactBlockResult) {
                            toaster.showSnack(contactDetailsFragment.requireView(), getString(StringIds.unblock_success, contactDetailsFragment.getDisplayName()));
                        }
                    }
                });
                break;
        }
    }
}
