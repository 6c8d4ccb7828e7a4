package com.galvidex.textfree.call.contacts;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.ContactsContract;
import com.galvidex.common.app.PingerApplication;
import com.galvidex.permissions.PermissionGrantedListener;
import com.galvidex.textfree.call.SignedInApp;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import org.robolectric.Robolectric;
import toothpick.Toothpick;

/**
 * Stand-in for the device's contacts provider (Robolectric has none): one in-memory table of data rows in ContactsContract's
 * columns, its phone, email and contactables views filtered by mimetype.
 */
public final class AddressBook extends ContentProvider {

    private SQLiteDatabase db;

    /** Registers an empty address book as the device's contacts provider. */
    public static AddressBook install() {
        return Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
    }

    /** The user grants the app contacts access, as the permission screen reports it to the app. */
    public static void grantAccess(SignedInApp app) {
        shadowOf(app.get(Application.class)).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        app.get(PermissionGrantedListener.class).onPermissionsGranted(
                List.of(Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS));
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        StringBuilder columns = new StringBuilder("_id INTEGER PRIMARY KEY, contact_id INTEGER, raw_contact_id INTEGER,"
                + " mimetype TEXT, display_name TEXT, lookup TEXT, has_phone_number INTEGER DEFAULT 0,"
                + " data_version INTEGER DEFAULT 0, is_primary INTEGER DEFAULT 0, is_super_primary INTEGER DEFAULT 0,"
                + " photo_uri TEXT, photo_thumb_uri TEXT, photo_id INTEGER, starred INTEGER DEFAULT 0");
        for (int i = 1; i <= 15; i++) {
            columns.append(", data").append(i).append(i == 15 ? " BLOB" : " TEXT");
        }
        db.execSQL("CREATE TABLE data (" + columns + ")");
        return true;
    }

    /**
     * Waits until the app's contact sync has run every job given to it: a job still running when
     * a test's app goes away would keep its one-per-action slot (a static count) taken for the
     * next test of the class.
     */
    public static void awaitSync() throws InterruptedException {
        ThreadPoolExecutor sync = Toothpick.openScope(PingerApplication.getInstance()).getInstance(ContactSyncHandlerExecutor.class);
        if (!SignedInApp.eventually(() -> sync.getQueue().isEmpty() && sync.getCompletedTaskCount() == sync.getTaskCount())) {
            throw new AssertionError("contact sync still running");
        }
    }

    /** A contact with a structured name and one mobile number. */
    public void add(long contactId, String given, String family, String number, boolean starred) {
        String name = given + " " + family;
        ContentValues row = new ContentValues();
        row.put("contact_id", contactId);
        row.put("raw_contact_id", contactId);
        row.put("display_name", name);
        row.put("lookup", "lookup-" + contactId);
        row.put("has_phone_number", 1);
        row.put("mimetype", ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        row.put("data1", name);
        row.put("data2", given);
        row.put("data3", family);
        db.insert("data", null, row);
        row.clear();
        row.put("contact_id", contactId);
        row.put("raw_contact_id", contactId);
        row.put("display_name", name);
        row.put("lookup", "lookup-" + contactId);
        row.put("has_phone_number", 1);
        row.put("mimetype", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        row.put("starred", starred ? 1 : 0);
        row.put("data1", number);
        row.put("data2", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        db.insert("data", null, row);
        getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
    }

    /** An email address of a contact added before. */
    public void addEmail(long contactId, String address) {
        ContentValues row = new ContentValues();
        row.put("contact_id", contactId);
        row.put("raw_contact_id", contactId);
        row.put("lookup", "lookup-" + contactId);
        row.put("mimetype", ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
        row.put("data1", address);
        row.put("data2", ContactsContract.CommonDataKinds.Email.TYPE_HOME);
        db.insert("data", null, row);
        getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder query = new SQLiteQueryBuilder();
        List<String> path = uri.getPathSegments();
        String kind = path.size() > 1 ? path.get(1) : "";
        if (path.get(0).equals("data")) {
            query.setTables("data");
            if (kind.equals("phones") || kind.equals("contactables")) {
                query.appendWhere("(mimetype = '" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'"
                        + (kind.equals("contactables") ? " OR mimetype = '" + ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE + "'" : "")
                        + ")");
            } else if (kind.equals("emails")) {
                query.appendWhere("mimetype = '" + ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE + "'");
            }
        } else {
            // Contacts and raw contacts: one row per contact.
            query.setTables("(SELECT contact_id AS _id, contact_id, display_name, lookup, MAX(has_phone_number) AS has_phone_number,"
                    + " photo_uri, photo_thumb_uri, photo_id, starred FROM data GROUP BY contact_id)");
        }
        Cursor cursor = query.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
