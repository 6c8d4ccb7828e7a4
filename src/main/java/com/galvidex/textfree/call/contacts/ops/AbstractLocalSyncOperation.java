/*
 * Reads the device contacts provider for phone numbers, emails, names, organization names, photos,
 * favorites and rows of a chosen mimetype, and can move a cursor sorted by id onto a given row.
 * initialize must run before any query helper, since it sets the ContentResolver and reads the
 * sync account type and name from string resources. The names-with-ids, pictures and organization
 * queries first write textfreeGateway.M1() into the last element of a static ContactQueryColumns
 * array, which every instance shares, and return rows sorted by contact id.
 */
package com.galvidex.textfree.call.contacts.ops;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.galvidex.base.util.CrashlyticsLogger;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.common.util.OpenForTesting;
import com.galvidex.textfree.R;
import com.galvidex.textfree.call.contacts.ContactOperation;
import com.galvidex.textfree.call.contacts.ContactQueryColumns;
import com.galvidex.textfree.call.db.textfree.TextfreeGateway;
import com.galvidex.textfree.call.util.coredb.CursorController;

@OpenForTesting
public class AbstractLocalSyncOperation extends ContactOperation<Boolean> {
    private static final int MAX_DELETE_PERCENTAGE = 90;
    protected CursorController cursorController;
    protected TextfreeGateway textfreeGateway;
    /**
     * Null until initialize runs; every query helper dereferences it, so calling one earlier
     * throws NullPointerException.
     */
    protected ContentResolver resolver;
    /**
     * Set in initialize from string resources, together with accountName.
     */
    protected String accountType;
    protected String accountName;

    public AbstractLocalSyncOperation(CursorController cursorController, TextfreeGateway textfreeGateway) {
        this.cursorController = cursorController;
        this.textfreeGateway = textfreeGateway;
    }

    /**
     * Keeps contactable rows whose contact has a phone number, by binding "1" to HAS_PHONE_NUMBER,
     * ordered by lookup key.
     */
    protected final Cursor getDeviceContactNames() {
        return resolver.query(ContactsContract.CommonDataKinds.Contactables.CONTENT_URI, ContactQueryColumns.h, ContactsContract.Contacts.HAS_PHONE_NUMBER + " = ? ", new String[]{"1"}, ContactsContract.Contacts.LOOKUP_KEY);
    }

    protected final Cursor getDeviceContactNamesWithIds() {
        // Fills the last placeholder, the CONTACT_ID upper bound, with M1()'s value; the earlier
        // element of ContactQueryColumns.d binds the mimetype. Rows come back in ascending contact
        // id, the order pointSortedCursorTo assumes.
        ContactQueryColumns.d[ContactQueryColumns.d.length - 1] = String.valueOf(textfreeGateway.M1());
        return resolver.query(ContactsContract.Data.CONTENT_URI, ContactQueryColumns.c, ContactsContract.Data.MIMETYPE + " = ? AND " + ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID + " <= ?", ContactQueryColumns.d, ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID + " ASC");
    }

    protected final Cursor getDeviceContactPictures() {
        ContactQueryColumns.f[ContactQueryColumns.f.length - 1] = String.valueOf(textfreeGateway.M1());
        // The selection has four placeholders; IFNULL replaces a null photo with the second bound
        // argument, because a bare NULL != comparison is never true.
        return resolver.query(ContactsContract.Data.CONTENT_URI, ContactQueryColumns.e, ContactsContract.Data.MIMETYPE + " = ? AND IFNULL(" + ContactsContract.CommonDataKinds.Photo.PHOTO + ", ?) != ? AND " + ContactsContract.CommonDataKinds.Photo.CONTACT_ID + " <= ?", ContactQueryColumns.f, ContactsContract.CommonDataKinds.Photo.CONTACT_ID + " ASC");
    }

    protected final Cursor getDeviceCustomMimetypes(String mimetype) {
        // Filters only by the given mimetype, with no contact-id bound, and sorts by DATA15.
        return resolver.query(ContactsContract.Data.CONTENT_URI, ContactQueryColumns.g, ContactsContract.Data.MIMETYPE + " = ? ", new String[]{mimetype}, ContactsContract.Data.DATA15 + " ASC");
    }

    protected final Cursor getDeviceEmailAddresses() {
        // Uses the fourth column name in ContactQueryColumns.b as the filter, skipping rows where
        // it is null or empty; nothing is bound, and rows come in email id order.
        return resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, ContactQueryColumns.b, ContactQueryColumns.b[3] + " IS NOT NULL AND " + ContactQueryColumns.b[3] + " != ''", null, ContactsContract.CommonDataKinds.Email._ID + " ASC");
    }

    protected final Cursor getDeviceFavorites(String[] ignoredContacts) {
        String where = ContactsContract.CommonDataKinds.Phone.STARRED + " = 1 ";
        String[] whereArgs = null;
        // For example {"4", "9"} becomes _id NOT IN (4, 9), joined directly into the SQL; null or
        // empty input keeps only the starred filter.
        if (ignoredContacts != null && ignoredContacts.length > 0) {
            where += " AND " + ContactsContract.CommonDataKinds.Phone._ID + " NOT IN (" + TextUtils.join(", ", ignoredContacts) + ")";
        }
        return resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, ContactQueryColumns.a, where, whereArgs, ContactsContract.CommonDataKinds.Phone._ID + " ASC");
    }

    protected final Cursor getDeviceOrganizationNames() {
        ContactQueryColumns.j[ContactQueryColumns.j.length - 1] = String.valueOf(textfreeGateway.M1());
        // Same M1()-bounded pattern as the names query, binding ContactQueryColumns.j and
        // projecting ContactQueryColumns.i.
        return resolver.query(ContactsContract.Data.CONTENT_URI, ContactQueryColumns.i, ContactsContract.Data.MIMETYPE + " = ? AND " + ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID + " <= ?", ContactQueryColumns.j, ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID + " ASC");
    }

    protected final Cursor getDevicePhoneAddresses() {
        // Mirrors getDeviceEmailAddresses on the phone table, filtering on the fourth column of
        // ContactQueryColumns.a.
        return resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, ContactQueryColumns.a, ContactQueryColumns.a[3] + " IS NOT NULL AND " + ContactQueryColumns.a[3] + " != ''", null, ContactsContract.CommonDataKinds.Phone._ID + " ASC");
    }

    @Override
    public ContactOperation initialize(Context context, PingerLogger.StartupStepLogger startupStepLogger, CrashlyticsLogger crashlyticsLogger) {
        // The superclass runs first; returning this lets callers chain the call after
        // construction.
        super.initialize(context, startupStepLogger, crashlyticsLogger);
        resolver = context.getContentResolver();
        accountType = context.getString(R.string.contact_sync_account_type);
        accountName = context.getString(R.string.contact_sync_account_name);
        return this;
    }

    /**
     * Seeks from the current row toward the row whose column value equals id, assuming ascending
     * order: it steps forward while id is larger and back while smaller, and gives up once the
     * direction flips. Returns true with the cursor on the match; on false the cursor stays where
     * the search stopped.
     */
    protected boolean pointSortedCursorTo(final Cursor cursor, final int columnIndex, final long id) {
        // Sanity check to ensure the Cursor and rows are valid
        if (!cursorController.b(cursor)) {
            return false;
        }

        // Move the Cursor to the beginning or end of the result set if it is out of bounds
        if (cursor.isBeforeFirst() && !cursor.moveToFirst() || cursor.isAfterLast() && !cursor.moveToLast()) {
            // An empty cursor ends here, since the move to the first row fails.
            return false;
        }

        // prevComp starts at 0, so the first step may go either way.
        int comp = 0, prevComp = 0;
        long cursId;
        while (!cursor.isAfterLast() && !cursor.isBeforeFirst()) {
            cursId = cursor.getLong(columnIndex);
            // comp is 1 when the target lies ahead, -1 when behind and 0 on a match.
            comp = (int) Math.signum(id - cursId);

            switch (comp) {
                case 0:
                    // The Cursor is pointed at the correct Contact Address Id
                    return true;
                case 1:
                    if (prevComp == -1) {
                        // Having stepped back past the target, the id lies between two adjacent
                        // rows and is absent.
                        return false;
                    }

                    cursor.moveToNext();
                    break;
                case -1:
                    if (prevComp == 1) {
                        // With rows 5, 7, 9 and target 8 from row 5, it moves forward to 7 and 9,
                        // then 9 gives comp -1 after prevComp 1, so it returns false on row 9.
                        return false;
                    }

                    cursor.moveToPrevious();
                    break;
            }

            prevComp = comp;
        }

        // Reached when a step leaves the result set, e.g. target 12 from row 9 when 9 is the last
        // row.
        return false;
    }
}
