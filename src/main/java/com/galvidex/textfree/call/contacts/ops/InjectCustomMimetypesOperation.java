package com.galvidex.textfree.call.contacts.ops;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.galvidex.common.logger.Logger;
import androidx.annotation.Keep;
import com.galvidex.textfree.R;
import com.galvidex.textfree.call.contacts.SyncOperation;
import com.galvidex.textfree.call.util.helpers.AppUtils;
import com.galvidex.textfree.call.util.helpers.CursorUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Enable [Call via <app_name>] and [Text via <app_name>] rows in native contacts view
 */
@Keep
public class InjectCustomMimetypesOperation extends AbstractLocalSyncOperation {

    /**
     * Pending ops are applied once the list holds more than 60. An added address queues 4 ops and
     * is checked only after all 4 are in, so with inserts alone the first batch fires at 64 ops
     * (16 addresses). A contact's linked ops therefore never split across batches.
     */
    private static final int MAX_OPS_FOR_TRANSACTION = 60;

    // MIMETYPES are injected having either Call or Text rows in native contacts
    private EnumMimeTypeKind customMimeTypeInjected = EnumMimeTypeKind.CALL;

    private Cursor cursorDevAddr;
    private Cursor cursorDevMimetypes;

    // Map  : key  => value :
    //        Address.id => position of this address.id in Cursor cursorDevMimetypes
    private Map<Long, Integer> addressIdsToCursorPositionMapping = new HashMap<Long, Integer>();

    // List of addresses.id whose given mime type data is available in both (Cursor cursorDevAddr & Cursor cursorDevMimetypes)
    private List<Long> matchedAddressIds = new ArrayList<Long>();

    // List of addresses.id whose given mime type don't exists in Cursor cursorDevAddr.
    // These addresses.id are marked for deletion after all processing
    private List<Long> removeAddressIds = new ArrayList<Long>();

    private ArrayList<ContentProviderOperation> ops;

    @Override
    protected Boolean before() {
        // ops must exist before createAccountIfNotExists, which may queue the Settings insert.
        this.ops = new ArrayList<ContentProviderOperation>();

        // Create the reusable account
        createAccountIfNotExists();

        this.cursorDevAddr = getDevicePhoneAddresses();
        // The mime type query uses the kind set by initialize, which defaults to CALL. initialize
        // must therefore run before execute.
        this.cursorDevMimetypes = getDeviceCustomMimetypes(customMimeTypeInjected.getMimeTypeString(context));
        return false;
    }

    public SyncOperation initialize(Context context,
            Logger.TimeLogger logger, EnumMimeTypeKind customMimeTypeInjected) {
        super.initialize(context, logger);

        this.customMimeTypeInjected = customMimeTypeInjected;

        return this;
    }

    @Override
    protected Boolean during(Boolean execute) {

        // If either query returned null, nothing is inserted, updated or deleted.
        if (cursorDevAddr == null || cursorDevMimetypes == null) {
            CursorUtils.close(this.cursorDevAddr);
            CursorUtils.close(this.cursorDevMimetypes);

            return execute;
        }

        // temporary variables used to store column data while iterating
        Long addressId;
        String addressNumber;
        String addressName;
        Long rawSourceId;

        // creating the mapping between addresses.id and position in cursorDevMimetypes
        while (this.cursorDevMimetypes.moveToNext()) {
            // column 5: address id
            addressId = this.cursorDevMimetypes.getLong(5);
            // If an address id appears in more than one row, the last position seen wins.
            this.addressIdsToCursorPositionMapping.put(addressId, this.cursorDevMimetypes.getPosition());
        }

        // reset cursor position to start
        this.cursorDevMimetypes.moveToPosition(-1);

        while (this.cursorDevAddr.moveToNext()) {
            // columns: 0 address id, 3 number, 7 name, 2 contact id
            addressId = this.cursorDevAddr.getLong(0);
            addressNumber = this.cursorDevAddr.getString(3);
            addressName = this.cursorDevAddr.getString(7);
            rawSourceId = this.cursorDevAddr.getLong(2);

            if (shouldInjectNumber(addressNumber)) {

                // Matched ids are recorded even when no update is needed, so they are not deleted
                // later.
                if (this.addressIdsToCursorPositionMapping.containsKey(addressId)) {
                    // move cursorDevMimetypes to the position
                    this.cursorDevMimetypes.moveToPosition(this.addressIdsToCursorPositionMapping.get(addressId).intValue());

                    if (shouldUpdateCurrent()) {
                        updateMimetypeOfContact(this.cursorDevMimetypes.getLong(0), addressName,
                                addressNumber);
                    }
                    // else skip processing for this number and move to next number

                    this.matchedAddressIds.add(addressId);
                } else {
                    addMimetypeToContact(addressName, addressNumber, rawSourceId, addressId);
                }

            }
        }
        // apply pending ops for batch processing
        applyBatchIfNeeded(true);

        // the difference of these two lists gives us a list of deletable items
        this.removeAddressIds.addAll(this.addressIdsToCursorPositionMapping.keySet());
        // The set difference gives the rows to delete. For example, mapping keys {1, 2, 3} and
        // matched {2} leave 1 and 3 for deletion.
        this.removeAddressIds.removeAll(this.matchedAddressIds);
        // delete these obsolete mime types that don't have corresponding address.id anymore
        deleteObsoleteMimeTypes();

        CursorUtils.close(this.cursorDevAddr);
        CursorUtils.close(this.cursorDevMimetypes);

        return execute;
    }

    @Override
    protected boolean isFeatureEnabled() {
        return false;
    }

    protected boolean shouldInjectNumber(String phoneNumber) {
        return false;
    }

    @Override
    protected Boolean after(Boolean execute) {
        this.timeLogger.log("synced phone custom mimetypes");
        return execute;
    }

    private void createAccountIfNotExists() {
        // Create the account used to group the displayName contact
        Account account = new Account(accountName, accountType);
        AccountManager accountManager = (AccountManager) context
                .getSystemService(Context.ACCOUNT_SERVICE);

        this.timeLogger.log("synced phone custom mimetypes");

        // The Settings row is queued only when the account is first created. It is forced out
        // immediately, before before() queries any cursor.
        if (accountManager.getAccountsByType(accountType).length == 0) {
            if (accountManager.addAccountExplicitly(account, null, null)) {
                this.timeLogger.log("ContactsSyncService added custom account");
            } else {
                this.timeLogger.log("ContactsSyncService failed to add custom account");
            }

            // Make sure newly created contacts using this account are invisible
            this.ops.add(ContentProviderOperation
                    .newInsert(ContactsContract.Settings.CONTENT_URI)
                    .withValue(ContactsContract.Settings.ACCOUNT_NAME, accountName)
                    .withValue(ContactsContract.Settings.ACCOUNT_TYPE, accountType)
                    .withValue(ContactsContract.Settings.UNGROUPED_VISIBLE, false).build());

            applyBatchIfNeeded(true);
        } else {
            this.timeLogger.log("ContactsSyncService account already exists");
        }
    }

    /**
     * id is the data row's _ID (column 0 of the mimetype cursor). The name row is found by DATA15
     * = id because addMimetypeToContact stored the data row id there.
     */
    private void updateMimetypeOfContact(Long id, String addressName, String addressNumber) {
        this.ops
        .add(ContentProviderOperation
                .newUpdate(ContactsContract.Data.CONTENT_URI)
                .withSelection(
                        ContactsContract.Data._ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?",
                        new String[] {
                            String.valueOf(id),
                            customMimeTypeInjected.getMimeTypeString(context)
                        })

                .withValue(ContactsContract.Data.DATA1, addressNumber)
                // Detail rows text. Showing text via [account_name]/call via [account_name].
                .withValue(ContactsContract.Data.DATA2, getMimeTypeLabelForNumber(addressNumber))
                .withValue(ContactsContract.Data.DATA3, getMimeTypeLabelForNumber(addressNumber)).build());

        // Data name row linked to the updated data row.
        this.ops.add(ContentProviderOperation
                .newUpdate(ContactsContract.Data.CONTENT_URI)
                .withSelection(
                        ContactsContract.Data.DATA15 + "=? AND " + ContactsContract.Data.MIMETYPE + "=?",
                        new String[] {
                            String.valueOf(id),
                            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
                        }).withValue(ContactsContract.Data.DATA1, addressName).build());

        applyBatchIfNeeded(false);
    }

    private void addMimetypeToContact(String addressName, String addressNumber, Long rawSourceId,
            Long addressId) {
        // Back references resolve against results of the same applyBatch call. This index must be
        // taken before the raw contact insert is added, and ops must not be flushed until all four
        // ops below are queued.
        int rawContactInsertIndex = this.ops.size();
        this.ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, accountName)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, accountType)
                .withValue(ContactsContract.RawContacts.SOURCE_ID, rawSourceId).build());

        // DATA15 carries the address id, which is what deleteObsoleteMimeTypes matches on.
        this.ops.add(ContentProviderOperation
                .newInsert(ContactsContract.Data.CONTENT_URI)
                // Link the data back to the displayName contact, so the user sees the data
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex)

                // Data rows for call or text data.
                .withValue(ContactsContract.Data.MIMETYPE, customMimeTypeInjected.getMimeTypeString(context))
                .withValue(ContactsContract.Data.DATA1, addressNumber)
                // Detail rows text. Showing text via [account_name]/call via [account_name].
                .withValue(ContactsContract.Data.DATA2, getMimeTypeLabelForNumber(addressNumber))
                .withValue(ContactsContract.Data.DATA3, getMimeTypeLabelForNumber(addressNumber))
                // keep raw contact's attached address.id, used to tie the mimetype data back to our address.
                .withValue(ContactsContract.Data.DATA15, addressId).build());

        // The name row's DATA15 takes the id produced at rawContactInsertIndex + 1, the call or
        // text data row above. Those two inserts must keep their order.
        this.ops.add(ContentProviderOperation
                .newInsert(ContactsContract.Data.CONTENT_URI)
                // Link the data back to the displayName contact, so the user sees the data
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex)

                // Data name row. Prompts for either contacting or texting the contact.
                .withValue(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.Data.DATA1, addressName)

                        // reference the data row we just added
                        .withValueBackReference(ContactsContract.Data.DATA15, rawContactInsertIndex + 1).build());

        // aggregate the two, so they show up as one contact in the UI
        this.ops.add(ContentProviderOperation
                .newUpdate(ContactsContract.AggregationExceptions.CONTENT_URI)
                .withValueBackReference(ContactsContract.AggregationExceptions.RAW_CONTACT_ID1,
                        rawContactInsertIndex)
                        .withValue(ContactsContract.AggregationExceptions.RAW_CONTACT_ID2, rawSourceId)
                        .withValue(ContactsContract.AggregationExceptions.TYPE,
                                ContactsContract.AggregationExceptions.TYPE_KEEP_TOGETHER)

                                .build());

        applyBatchIfNeeded(false);
    }

    private void applyBatchIfNeeded(boolean force) {

        // An empty list is never applied, even when forced. A failed batch is printed and then
        // cleared in finally, so it is dropped and not retried.
        if (this.ops.size() > 0 && (this.ops.size() > MAX_OPS_FOR_TRANSACTION || force)) {
            try {
                this.resolver.applyBatch(ContactsContract.AUTHORITY, this.ops);
            } catch (Exception ex) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(ex);
            } finally {
                this.ops.clear();
            }
        }
    }

    private void deleteObsoleteMimeTypes() {
        // Nothing is deleted when there were no existing mimetype rows or every one was matched.
        if (this.addressIdsToCursorPositionMapping.size() > 0 && !this.removeAddressIds.isEmpty()) {
            // one placeholder per id, so every obsolete id is matched
            String[] obsoleteAddressIds = new String[this.removeAddressIds.size()];
            for (int i = 0; i < obsoleteAddressIds.length; i++) {
                obsoleteAddressIds[i] = String.valueOf(this.removeAddressIds.get(i));
            }
            // For example, 3 ids give "?, ?, ?", so the selection becomes "data15 IN (?, ?, ?)".
            String placeholders = TextUtils.join(", ", Collections.nCopies(obsoleteAddressIds.length, "?"));
            this.resolver.delete(ContactsContract.Data.CONTENT_URI,
                    ContactsContract.Data.DATA15 + " IN (" + placeholders + ")", obsoleteAddressIds);
        }
    }

    /**
     * This label is used both when writing rows and when comparing in shouldUpdateCurrent. Any
     * change here alters both sides alike.
     */
    private String getMimeTypeLabelForNumber(String phoneNumber) {
        return customMimeTypeInjected.getMimeNameString(context, AppUtils.phoneNumbers.formatForDisplay(phoneNumber));
    }

    // Column data from addresses & mimetypes cursors should match
    // We want to update the current row if any of it's columns don't match
    // otherwise we skip iterations
    private boolean shouldUpdateCurrent() {
        // Column 3 of both cursors holds the number, and column 4 of the mimetype cursor holds the
        // label. An update is made when either differs, and TextUtils.equals treats two nulls as
        // equal.
        return !TextUtils
                .equals(this.cursorDevMimetypes.getString(3),
                        this.cursorDevAddr.getString(3))
                        ||
                        !TextUtils.equals(
                                this.cursorDevMimetypes.getString(4),
                                getMimeTypeLabelForNumber(this.cursorDevAddr.getString(3)));
    }

    /**
     * An enum representing the kinds of contact detail rows that we will inject
     *
     */
    public static enum EnumMimeTypeKind {
        /**
         * Each kind pairs a label format resource with the resource holding its mime type string.
         */
        CALL(R.string.call_via_app, R.string.contact_sync_call_mime_type),
        TEXT(R.string.text_via_app, R.string.contact_sync_text_mime_type);

        private int     stringResourceName;
        private int     stringResourceType;

        private EnumMimeTypeKind(int stringResourceName, int stringResourceType) {
            this.stringResourceName = stringResourceName;
            this.stringResourceType = stringResourceType;
        }

        public String getMimeTypeString(Context context) {
            return context.getString(this.stringResourceType);
        }

        /**
         * The formatted number is passed in as accountName and becomes the first format argument,
         * with the app name second.
         */
        public String getMimeNameString(Context context, String accountName) {
            return context.getString(this.stringResourceName, accountName,
                    context.getString(R.string.app_name));
        }
    }
}
