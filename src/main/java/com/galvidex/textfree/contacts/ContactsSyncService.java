package com.galvidex.textfree.contacts;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Message;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Pair;

import com.galvidex.textfree.app.LimitedTasksIntentService;
import com.galvidex.textfree.app.TFApplication;
import com.galvidex.textfree.messages.NativeCommunicationsSyncService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import common.AppLogger;
import common.MessageUtils;
import common.FeatureFlags;
import common.Contact;
import common.CursorUtils;
import common.ContactAddress;
import common.SyncStatus;
import common.ContactLookup;
import common.DeleteContactsMessage;
import common.FetchContactsMessage;
import common.PostContactsMessage;
import common.ActiveCallTracker;
import common.NativeContactsUpdater;
import common.AppUtils;
import debug.Assertions;
import common.BuildFlags;
import common.Assert;

/**
 * Background service that keeps the local contact tables in step with the native Contacts provider
 * and with the server. Each action is queued by one of the static start methods below, which all
 * set "task_limit" to 1.
 */
public class ContactsSyncService extends LimitedTasksIntentService
{
    interface PhotoQuery
    {
        static String[] photoProjection = { ContactsContract.Data.CONTACT_ID, ContactsContract.Data.DATA_VERSION };
        /**
         * Args for the photo query in syncContactPictures, in placeholder order: the MIME type,
         * then the IFNULL fallback and the value compared against it, then the CONTACT_ID upper
         * bound. A null DATA15 becomes "1" != "1", so those rows are excluded. The array is static
         * and its last slot is overwritten before every query.
         */
        static String[] photoSelectionArgs = { ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE,
                "1", "1", String.valueOf(Long.MAX_VALUE) }; // last argument is substituted to latest contact id on the fly
    }

    interface NameQuery
    {
        static String[] nameProjection = { ContactsContract.Data.CONTACT_ID,
                ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME };
        /**
         * Args for the MIME type and the CONTACT_ID upper bound. The last slot is overwritten in
         * place before each query in syncContactNames.
         */
        static String[] nameSelectionArgs = { ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
                String.valueOf(Long.MAX_VALUE) }; // last argument is substituted to latest contact id on the fly
    }

    public interface PhoneQuery
    {
        /**
         * Columns are read by position: syncNativeAddresses takes 0 as the row id, 1 as the
         * contact id and 2 as the address. EmailQuery keeps the same layout, so both address types
         * share that code.
         */
        static String[] phoneProjection = { ContactsContract.CommonDataKinds.Phone._ID,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.CommonDataKinds.Phone.LABEL };
    }

    interface EmailQuery
    {
        static String[] emailProjection = { ContactsContract.CommonDataKinds.Email._ID,
                ContactsContract.CommonDataKinds.Email.CONTACT_ID,
                ContactsContract.CommonDataKinds.Email.DATA,
                ContactsContract.CommonDataKinds.Email.TYPE,
                ContactsContract.CommonDataKinds.Email.LABEL };
    }

    public ContactsSyncService()
    {
        super(ContactsSyncService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        super.onHandleIntent(intent);

        AppLogger.StepLogger logger = new AppLogger.StepLogger("CM");
        // Unrecognised actions fall through and run only the superclass handling.
        if ("load_native_contact_addresses".equals(intent.getAction()))
        {
            loadNativeAddresses(getApplicationContext(), logger);

            // Native communications start only after the address tables are refreshed. The flag is
            // cleared right away, so the start happens once until it is set again.
            if (ActiveCallTracker.getInstance().shouldSyncNativeCommunications())
            {
                NativeCommunicationsSyncService.startLoadNativeCommunications(getApplicationContext());
                ActiveCallTracker.getInstance().setShouldSyncNativeCommunications(false);

                if (ActiveCallTracker.getInstance().shouldCreateTiles())
                    NativeCommunicationsSyncService.startCreateTiles(getApplicationContext());

                logger.logStep("native communication sync started");
            }
        }
        else if ("load_native_contact_names_and_pictures".equals(intent.getAction()))
        {
            syncContactNames(getApplicationContext());
            logger.logStep("synced names");

            syncContactPictures(getApplicationContext());
            logger.logStep("synced pictures");
        }
        else if ("sync_post".equals(intent.getAction()))
        {
            postContacts();
            logger.logStep("handled contacts post");
            postDeletedContacts();
            logger.logStep("handled deleted contacts");
        }
        else if ("sync_get".equals(intent.getAction()))
        {
            fetchContacts();
            logger.logStep("handled contacts get");
        }
    }

    /**
     * Phones (type 1) are synced before emails (type 2). Both passes can move the stored last
     * native contact id.
     */
    private void loadNativeAddresses(Context context, AppLogger.StepLogger logger)
    {
        // sync contact phones
        syncNativeAddresses(context, (byte) 1);
        logger.logStep("synced phones");

        // sync contact emails
        syncNativeAddresses(context, (byte) 2);
        logger.logStep("synced emails");
    }

    /**
     * syncs the native addresses of the given type with the stored ones
     *
     * @param context
     * @param type - Type of address: 1 for phone, 2 for email
     * @return number of native addresses read
     */
    private int syncNativeAddresses(Context context, byte type)
    {
        Cursor emails = null;
        Cursor addresses = null;
        ArrayList<Long> removed = new ArrayList<Long>();
        ArrayList<Integer> added = new ArrayList<Integer>();
        ArrayList<Integer> updated = new ArrayList<Integer>();
        // Running maximum that starts from the stored bound and only grows with contact ids of
        // newly seen addresses. It is stored only when something was added or updated.
        long first_id = ActiveCallTracker.getInstance().getLastNativeContactId();
        try
        {
            //Get the cursor
            if (type == 1)
                emails = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PhoneQuery.phoneProjection, null, null, BaseColumns._ID + " ASC");
            else if (type == 2)
                emails = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, EmailQuery.emailProjection, null, null, BaseColumns._ID + " ASC");
            else
                Assert.fail(BuildFlags.DEBUG, "address type: " + type + " is not supported!");

            //Get the database cursor
            addresses = ContactLookup.queryAddresses(type);

            //Place all of the ids in the removed sorted array list to "remove" from this list all of the matches that are found
            while (addresses.moveToNext())
            {
                removed.add(addresses.getLong(0));
            }
            // Rewinds the stored cursor so findMatchingPosition can walk it forward once across
            // all native rows.
            addresses.moveToFirst();

            // Native rows come in ascending _ID order. The stored cursor must also be ascending in
            // column 3, which is the value matched against the native _ID, because the lookup
            // never moves back past a match.
            while (emails.moveToNext())
            {
                String address = emails.getString(2);
                Assertions.check((BuildFlags.DEBUG) && (!TextUtils.isEmpty(address)), "Address from native cursor is empty or null!");
                // Empty addresses, and addresses that normalise to empty, are skipped entirely. A
                // stored row matched only by such a native row stays in removed and is deleted.
                if (!TextUtils.isEmpty(address))
                {
                    String normalized_address = AppUtils.normalizeAddress(address, type);

                    if (!TextUtils.isEmpty(normalized_address))
                    {
                        // The stored cursor keeps its position between calls, so each lookup
                        // resumes where the previous one stopped.
                        int position = findMatchingPosition(emails.getLong(0), addresses, 3);
                        // On a match the stored cursor sits on the matching row. Long.valueOf
                        // makes remove() drop the id by value rather than treat it as an index.
                        // Only a changed normalized address counts as an update.
                        if (position > -1)
                        {
                            //Found a database record for this contact address
                            removed.remove(Long.valueOf(addresses.getLong(0)));

                            //check if the address changed on the contact
                            if (!addresses.getString(2).equals(normalized_address))
                                updated.add(emails.getPosition());
                        }
                        else
                        {
                            //We are seeing a new native contact address
                            //replace the max id if needed
                            first_id = first_id < emails.getLong(1) ? emails.getLong(1) : first_id;
                            // Native cursor positions are collected, not ids. saveAddresses must
                            // read them from this same open cursor, which is why it runs before
                            // the finally block closes it.
                            added.add(emails.getPosition());
                        }
                    }
                }
            }

            //Update and store the contacts addresses
            if ((added.size() > 0) || (updated.size() > 0))
            {
                ContactLookup.saveAddresses(added, updated, emails, type);

                ActiveCallTracker.getInstance().setLastNativeContactId(first_id);
                // Posting starts only in the foreground while logged in, the same conditions
                // startSyncPost asserts. A pass with both additions and removals starts it twice.
                if ((!TFApplication.getActivityTracker().isAppInBackground()) && (FeatureFlags.getInstance().isLoggedIn()))
                    startSyncPost(getApplicationContext());
            }

            //Delete the removed contacts
            if (removed.size() > 0)
            {
                ContactLookup.removeAddresses(removed);
                // After removals the bound is reset to the largest contact id still stored, which
                // can lower it below the value set just above.
                ActiveCallTracker.getInstance().setLastNativeContactId(ContactLookup.getMaxContactId());

                if ((!TFApplication.getActivityTracker().isAppInBackground()) && (FeatureFlags.getInstance().isLoggedIn()))
                    startSyncPost(getApplicationContext());
            }

            // Counts every native row read, including the empty ones that were skipped.
            return emails.getCount();
        }
        finally
        {
            CursorUtils.closeCursor(addresses);
            CursorUtils.closeCursor(emails);
        }
    }

    /**
     * Forward-only lookup in a cursor sorted ascending on id_field_index. It returns the position
     * of the row equal to id and leaves the cursor there, or returns -1. On a miss it steps back
     * from the first larger value, so the next, larger id resumes there. Example: with values 3,
     * 5, 9 starting at position 0, id 4 reaches 5, steps back to 3 and returns -1; id 5 then
     * returns 1. An empty cursor, or one already past the end, always gives -1.
     */
    private int findMatchingPosition(long id, Cursor cursor, int id_field_index)
    {
        int position = -1;

        if ((!cursor.isAfterLast()) && (cursor.getCount() > 0))
        {
            do
            {
                if ((cursor.getLong(id_field_index)) == id)
                {
                    position = cursor.getPosition();
                    break;
                }

                if ((cursor.getLong(id_field_index) > id) && (!cursor.isFirst()))
                {
                    // native contact does not exist
                    cursor.moveToPrevious();
                    break;
                }
            }
            while (cursor.moveToNext());
        }
        return position;
    }

    /**
     * Merge-joins native structured names (ascending CONTACT_ID, up to the stored bound) with
     * stored names on contact id in column 1, which must also be ascending. Changed names are
     * replaced, and names gone from the native side are cleared to empty strings. Native-only
     * contacts are left to the address sync. Example: native 2, 5 against stored 2, 3, 5 compares
     * 2, clears 3 if it has a name, and compares 5.
     */
    private void syncContactNames(Context context)
    {
        List<Long> contact_ids = new ArrayList<Long>();
        List<Byte> name_styles = new ArrayList<Byte>();
        List<Pair<String, String>> names = new ArrayList<Pair<String, String>>();
        Cursor native_name_cursor = null;
        Cursor contact_name_cursor = null;

        try
        {
            // Limits native rows to contacts the address sync has already stored.
            NameQuery.nameSelectionArgs[NameQuery.nameSelectionArgs.length - 1] = String.valueOf(ActiveCallTracker.getInstance().getLastNativeContactId());

            native_name_cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, NameQuery.nameProjection, ContactsContract.Data.MIMETYPE + " = ? AND " + ContactsContract.Data.CONTACT_ID + " <= ?", NameQuery.nameSelectionArgs, ContactsContract.Data.CONTACT_ID + " ASC");
            contact_name_cursor = ContactLookup.queryContactNames();

            boolean has_native = native_name_cursor.moveToFirst();
            boolean has_contact = contact_name_cursor.moveToFirst();

            while (has_contact)
            {
                // Long.MAX_VALUE once native rows run out sends every remaining stored row to the
                // "no longer native" branch.
                long native_contact_id = has_native ? native_name_cursor.getLong(0) : Long.MAX_VALUE;
                long contact_contact_id = has_contact ? contact_name_cursor.getLong(1) : 0;

                // With several native name rows for one contact, only the first in cursor order is
                // compared. The rest fall to the native-only branch and are skipped.
                if (native_contact_id == contact_contact_id)
                {
                    //Both cursors are in sync. Get the names and determine if there is a difference.
                    String native_first_name = CursorUtils.getStringOrEmpty(native_name_cursor, 1);
                    String native_last_name = CursorUtils.getStringOrEmpty(native_name_cursor, 2);

                    String contact_first_name = CursorUtils.getStringOrEmpty(contact_name_cursor, 3);
                    String contact_last_name = CursorUtils.getStringOrEmpty(contact_name_cursor, 4);

                    //Check and see if the two are different
                    boolean changed = !(contact_first_name.equals(native_first_name) && contact_last_name.equals(native_last_name));
                    if (changed)
                    {
                        //The native name is different
                        contact_ids.add(contact_name_cursor.getLong(1));
                        names.add(Pair.create(native_first_name, native_last_name));
                        // The stored name style is kept, not taken from the native side.
                        name_styles.add((byte) contact_name_cursor.getInt(2));
                    }

                    has_native = native_name_cursor.moveToNext();
                    has_contact = contact_name_cursor.moveToNext();
                }
                else if (native_contact_id > contact_contact_id)
                {
                    //There is a name still in the database that is no longer on the native side, delete the name
                    if ((!contact_name_cursor.isNull(3)) || (!contact_name_cursor.isNull(4)))
                    {
                        // Only a row that still has a first or last name is cleared, so
                        // already-empty rows are not rewritten.
                        contact_ids.add(contact_name_cursor.getLong(1));
                        names.add(Pair.create("", ""));
                        name_styles.add((byte) contact_name_cursor.getInt(2));
                    }
                    has_contact = contact_name_cursor.moveToNext();
                }
                else
                {
                    //There is a new name, the contact will be added with the records
                    has_native = native_name_cursor.moveToNext();
                }
            }

            contact_name_cursor.getCount();
        }
        finally
        {
            CursorUtils.closeCursor(contact_name_cursor);
            CursorUtils.closeCursor(native_name_cursor);
        }

        // Add updates or deletes to the db once we finished looping through both cursors
        if (contact_ids.size() > 0)
        {
            // Applied after the cursors are closed, which works because the lists hold values
            // rather than cursor positions.
            ContactLookup.updateContactNames(contact_ids, names, name_styles);
            if ((!TFApplication.getActivityTracker().isAppInBackground()) && (FeatureFlags.getInstance().isLoggedIn()))
                startSyncPost(getApplicationContext());
        }
    }

    /**
     * Same merge as syncContactNames, on the DATA_VERSION of native photo rows with non-null
     * DATA15 (stored contact id in column 1, version in column 2). A changed version is stored,
     * and a nonzero stored version for a contact with no native photo is reset to 0. Native-only
     * photos are ignored.
     */
    private void syncContactPictures(Context context)
    {
        List<Pair<Long, Integer>> contact_data_version_pairs = new ArrayList<Pair<Long, Integer>>();
        Cursor native_pictures_cursor = null;
        Cursor contacts_pictures_cursor = null;

        try
        {
            PhotoQuery.photoSelectionArgs[PhotoQuery.photoSelectionArgs.length - 1] = String.valueOf(ActiveCallTracker.getInstance().getLastNativeContactId());
            native_pictures_cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, PhotoQuery.photoProjection, ContactsContract.Data.MIMETYPE + " = ? AND IFNULL(" + ContactsContract.Data.DATA15 + ", ?) != ? AND " + ContactsContract.Data.CONTACT_ID + " <= ?", PhotoQuery.photoSelectionArgs, ContactsContract.Data.CONTACT_ID + " ASC");
            contacts_pictures_cursor = ContactLookup.queryContactPictures();

            boolean has_db = contacts_pictures_cursor.moveToFirst();
            boolean has_native = native_pictures_cursor.moveToFirst();

            while (has_db)
            {
                long native_contact_id = (has_native) ? native_pictures_cursor.getLong(0) : Long.MAX_VALUE;
                long db_contact_id = (has_db) ? contacts_pictures_cursor.getLong(1) : 0;
                if (db_contact_id == native_contact_id)
                {
                    //Both cursors are in sync.
                    int native_data_version = native_pictures_cursor.getInt(1);

                    //Check and see if the two data versions are different
                    int db_data_version = contacts_pictures_cursor.getInt(2);
                    // Only the version is compared, so a photo counts as unchanged while
                    // DATA_VERSION stays the same.
                    boolean changed = (db_data_version != native_data_version);
                    if (changed)
                    {
                        //The native picture is different
                        contact_data_version_pairs.add(Pair.create(contacts_pictures_cursor.getLong(1), native_data_version));
                    }

                    has_db = contacts_pictures_cursor.moveToNext();
                    has_native = native_pictures_cursor.moveToNext();
                }
                else if (native_contact_id > db_contact_id)
                {
                    //There is a picture still in the database that is no longer on the native side, delete the picture
                    if (contacts_pictures_cursor.getLong(2) != 0)
                        contact_data_version_pairs.add(Pair.create(contacts_pictures_cursor.getLong(1), 0));

                    has_db = contacts_pictures_cursor.moveToNext();
                }
                else
                {
                    //There is a new contact photo, that doesn't exist in the database, ignore it
                    has_native = native_pictures_cursor.moveToNext();
                }
            }

            contacts_pictures_cursor.getCount();
        }
        finally
        {
            CursorUtils.closeCursor(contacts_pictures_cursor);
            CursorUtils.closeCursor(native_pictures_cursor);
        }

        // Add updates or deletes to the db once we finished looping through both cursors
        if (contact_data_version_pairs.size() > 0)
            ContactLookup.updateContactPictures(contact_data_version_pairs);
    }

    /**
     * Posts unsynced phones (500 per request) and emails (100 per request), then matches the
     * returned statuses to addresses with a sorted merge. Every unsynced address gets a status:
     * the server's when one matches, otherwise SyncStatus (byte) 2. A failed batch returns at
     * once, so no address is updated and all are posted again by the next sync. The sync state
     * becomes (byte) 1 only if none is set yet; fetchContacts sets (byte) 2 under the same rule.
     */
    private static void postContacts()
    {
        List<SyncStatus> sync_statuses = new ArrayList<SyncStatus>();

        //Get all of the contacts that are unsynced
        List<ContactAddress> unsynced_phones = queryContactAddresses((byte) 2, null);
        List<ContactAddress> unsynced_emails = queryContactAddresses((byte) 4, null);
        if ((unsynced_phones.isEmpty()) && (unsynced_emails.isEmpty()))
            return;

        //Post each group in batches
        if (!unsynced_phones.isEmpty())
        {
            List<List<ContactAddress>> batches = AppUtils.splitIntoBatches(unsynced_phones, 500);
            for (List<ContactAddress> batch : batches)
                if (!postContactBatch(batch, true, sync_statuses))
                    return;//Exit since the api is down and wait for the next sync to be called
        }
        if (!unsynced_emails.isEmpty())
        {
            List<List<ContactAddress>> batches = AppUtils.splitIntoBatches(unsynced_emails, 100);
            for (List<ContactAddress> batch : batches)
                if (!postContactBatch(batch, false, sync_statuses))
                    return;//Exit since the api is down and wait for the next sync to be called
        }

        // Combine all of the unsynced contacts and sync statuses form server
        List<ContactAddress> unsynced = new ArrayList<ContactAddress>(unsynced_phones.size() + unsynced_emails.size());
        unsynced.addAll(unsynced_phones);
        unsynced.addAll(unsynced_emails);

        //Sort the unsynced address in ascending order by address
        Collections.sort(unsynced);

        //Sort the sync statuses in ascending order by address
        Collections.sort(sync_statuses);

        //Use 2 pointers to merge the unsynced contacts and sync status contacts together
        int unsynced_ptr = 0;
        // The merge below compares with String.compareTo on getAddress, so both sorts must order
        // by address in the same way.
        int sync_statuses_ptr = 0;

        //Used to update the database for the newly synced contacts
        List<Long> db_updated_contact_ids = new ArrayList<Long>();
        List<SyncStatus> db_updated_sync_statuses = new ArrayList<SyncStatus>();

        /**
         * Contacts the server reports on Pinger that were not on Pinger locally
         */
        List<Contact> onpinger_contacts = new ArrayList<Contact>();

        //Loop through the two lists while both have contacts or until all unsynced contacts were covered
        while ((unsynced_ptr < unsynced.size()) && (sync_statuses_ptr < sync_statuses.size()))
        {
            ContactAddress unsynced_contact = unsynced.get(unsynced_ptr);
            SyncStatus sync_status_contact = sync_statuses.get(sync_statuses_ptr);

            int compare_sync_status = unsynced_contact.getAddress().compareTo(sync_status_contact.getAddress());
            // Only the unsynced pointer advances on a match, so duplicate unsynced addresses all
            // take the same status. Extra statuses for one address are skipped.
            if (compare_sync_status == 0)
            {
                //Found a sync status for the unsynced contact
                db_updated_contact_ids.add(unsynced_contact.getId());
                db_updated_sync_statuses.add(sync_status_contact);

                // Collect native contacts that the server reports on Pinger and that were not on Pinger locally
                if (Contact.onPinger(sync_status_contact.getStatus()))
                {
                    // Only addresses linked to a native contact and not already on Pinger locally
                    // are marked.
                    if ((unsynced_contact.getNativeContactId() > 0) && (!Contact.onPinger(unsynced_contact.getSyncStatus())))
                        onpinger_contacts.add(new Contact(unsynced_contact.getId(), unsynced_contact.getNativeContactId(), sync_status_contact.getUsername(), (byte) 1, unsynced_contact.getContactInfoHash()));
                }

                ++unsynced_ptr;
            }
            else if (compare_sync_status < 0)
            {
                //The unsynced string is less than the sync status string, there is no return status for this unsynced string,
                //otherwise, there would be a status after this unsynced string
                db_updated_contact_ids.add(unsynced_contact.getId());
                db_updated_sync_statuses.add(new SyncStatus((byte) 2));
                ++unsynced_ptr;
            }
            else
            {
                //The sync status string is less than the unsynced one, this sync status is not helpful, it is for something else
                ++sync_statuses_ptr;
            }
        }

        //Merge any left over unsynced contacts contacts (they are after the last sync status)
        while (unsynced_ptr < unsynced.size())
        {
            // Addresses after the last status get (byte) 2.
            db_updated_contact_ids.add(unsynced.get(unsynced_ptr).getId());
            db_updated_sync_statuses.add(new SyncStatus((byte) 2));
            ++unsynced_ptr;
        }

        // Store the updates to the database if necessary
        if (db_updated_contact_ids.size() > 0)
            ContactLookup.updateSyncStatuses(db_updated_contact_ids, db_updated_sync_statuses);

        /**
         * Mark the contacts found on Pinger, only when logged in
         */
        if ((FeatureFlags.getInstance().isLoggedIn()) && (onpinger_contacts.size() > 0))
            NativeContactsUpdater.markContactsOnPinger(TFApplication.getInstance().getApplicationContext(), onpinger_contacts);

        //Record the sync state unless one is already set
        if (!ActiveCallTracker.getInstance().hasContactsSyncState())
            ActiveCallTracker.getInstance().setContactsSyncState((byte) 1);
    }

    /**
     * Phones go in the first constructor slot and emails in the second. On an error response
     * nothing is added and false is returned.
     */
    private static boolean postContactBatch(List<ContactAddress> batch, boolean check_for_user_name, List<SyncStatus> sync_statuses)
    {
        Message msg;

        if (check_for_user_name)
            msg = new PostContactsMessage(batch, null).send();
        else
            msg = new PostContactsMessage(null, batch).send();

        if (!MessageUtils.isError(msg))
        {
            PostContactsMessage.Response dto = (PostContactsMessage.Response) msg.obj;
            sync_statuses.addAll(dto.getSyncStatuses());
            return true;
        }
        return false;
    }

    /**
     * Reads column 0 as the id and column 1 as the address. When address_ids is given it maps
     * address to id, and a repeated address keeps the last id read.
     */
    private static List<ContactAddress> queryContactAddresses(byte field_type, Map<String, Long> address_ids)
    {
        List<ContactAddress> contacts = new ArrayList<ContactAddress>();
        Cursor unsynced = null;
        try
        {
            unsynced = ContactLookup.queryAddressesForSync(field_type, (byte) 1, field_type != 2);
            while (unsynced.moveToNext())
            {
                long id = unsynced.getLong(0);
                String address = unsynced.getString(1);
                if (address_ids != null)
                    address_ids.put(address, id);
                contacts.add(new ContactAddress(id, address, unsynced.getString(2), CursorUtils.getStringOrEmpty(unsynced, 3), CursorUtils.getStringOrEmpty(unsynced, 4), unsynced.getLong(5), unsynced.getString(6), (byte) unsynced.getInt(7)));
            }
        }
        finally
        {
            CursorUtils.closeCursor(unsynced);
        }
        return contacts;
    }

    /**
     * Addresses are de-duplicated through the map keys, so only one local id per address can be
     * deleted. Deletions go out in batches of 1000, and the local rows deleted are those whose
     * addresses the server returns. Any error returns at once, so nothing is deleted locally, not
     * even for batches already sent.
     */
    private static void postDeletedContacts()
    {
        List<Long> contact_ids = new ArrayList<Long>();
        Map<String, Long> db_ids_org = new HashMap<String, Long>();

        //Get all of the deleted contacts addresses from the queue
        queryContactAddresses((byte) 8, db_ids_org);

        //Post the deletions in batches
        List<List<String>> batches = AppUtils.splitIntoBatches(new ArrayList<String>(db_ids_org.keySet()), 1000);
        for (List<String> batch : batches)
        {
            // Delete the contacts of this batch on the server
            Message msg = new DeleteContactsMessage(batch).send();
            if (!MessageUtils.isError(msg))
            {
                DeleteContactsMessage.Response dto = (DeleteContactsMessage.Response) msg.obj;

                for (String not_found_contact : dto.getAddresses())
                    contact_ids.add(db_ids_org.get(not_found_contact));
            }
            else
                return;//Exit since the api is down and wait for the next sync to be called
        }

        //Delete the local copies of deleted records
        if (contact_ids.size() > 0)
            ContactLookup.deleteAddresses(contact_ids, (byte) 1);
    }

    /**
     * Looks up each returned status by address, one local query per status. An error or an empty
     * list returns before the sync state is recorded.
     */
    private static void fetchContacts()
    {
        //Request the sync statuses from the server
        Message msg = new FetchContactsMessage().send();
        List<Contact> onpinger_contacts = new ArrayList<Contact>();
        if (!MessageUtils.isError(msg))
        {
            FetchContactsMessage.Response dto = (FetchContactsMessage.Response) msg.obj;
            List<SyncStatus> remote_contacts = dto.getSyncStatuses();

            if (remote_contacts.size() == 0)
                return;

            List<Long> db_update_contact_ids = new ArrayList<Long>();
            List<SyncStatus> db_update_statuses = new ArrayList<SyncStatus>();

            //Loop through the sync statuses and update the local copies that exist
            for (SyncStatus synced_status : remote_contacts)
            {
                Contact db_contact = ContactLookup.findContactByAddress(synced_status.getAddress());
                if (db_contact != null)
                {
                    //Add the updated id and sync status to the progressive updates list
                    db_update_contact_ids.add(db_contact.getId());
                    db_update_statuses.add(synced_status);

                    // Collect native contacts with a status other than 1 or 2 that are not on Pinger locally
                    if ((synced_status.getStatus() != 2) && (synced_status.getStatus() != 1) && (!db_contact.onPinger()) && (db_contact.getNativeContactId() > 0))
                        onpinger_contacts.add(db_contact);
                }
            }

            //Store the updated sync statuses in the local database
            if (db_update_contact_ids.size() > 0)
                ContactLookup.updateSyncStatuses(db_update_contact_ids, db_update_statuses);

            /**
             * Set the views as on pinger only when there are contacts to be
             * changed, otherwise it's just useless
             */
            if ((FeatureFlags.getInstance().isLoggedIn()) && (onpinger_contacts.size() > 0))
                NativeContactsUpdater.markContactsOnPinger(TFApplication.getInstance().getApplicationContext(), onpinger_contacts);

            //Record the sync state unless one is already set
            if (!ActiveCallTracker.getInstance().hasContactsSyncState())
                ActiveCallTracker.getInstance().setContactsSyncState((byte) 2);
        }
    }

    /**
     * Queues two intents. The second copies the first, including "task_limit", and runs the name
     * and picture sync, whose queries are bounded by the contact id the address load stores.
     */
    public static final void startLoadNativeContacts(Context context)
    {
        Intent intent = new Intent(context, ContactsSyncService.class);
        intent.setAction("load_native_contact_addresses");
        intent.putExtra("task_limit", 1);
        context.startService(intent);

        context.startService(new Intent(intent).setAction("load_native_contact_names_and_pictures"));
    }

    public static final void startSyncPost(Context context)
    {
        // Asserted preconditions: logged in and app in the foreground. Callers in this class check
        // both before calling.
        Assertions.check((BuildFlags.DEBUG) && (FeatureFlags.getInstance().isLoggedIn()), "User has to be logged in for this");
        Assertions.check((BuildFlags.DEBUG) && (!TFApplication.getActivityTracker().isAppInBackground()), "User has to be in the app");

        Intent intent = new Intent(context, ContactsSyncService.class);
        intent.setAction("sync_post");
        intent.putExtra("task_limit", 1);
        context.startService(intent);
    }

    public static final void startFetchContacts(Context context)
    {
        Assertions.check((BuildFlags.DEBUG) && (FeatureFlags.getInstance().isLoggedIn()), "User has to be logged in for this");
        Assertions.check((BuildFlags.DEBUG) && (!TFApplication.getActivityTracker().isAppInBackground()), "User has to be in the app");

        Intent intent = new Intent(context, ContactsSyncService.class);
        intent.setAction("sync_get");
        intent.putExtra("task_limit", 1);
        context.startService(intent);
    }
}
