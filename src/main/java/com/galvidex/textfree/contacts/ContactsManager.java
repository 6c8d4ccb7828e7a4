/*
 * Reads contacts from the Android contacts provider and turns them into AddressBookContact objects
 * holding phone and email AddressEntry items. listAddressBook runs three queries, each ordered by
 * contact id, and walks them together through cursorToABC, so each contact collects its own phone
 * and email rows in one pass. getContactFromAddressBook looks up a single contact by email address
 * or phone number and also loads its scaled, rounded picture. Provider type codes become localized
 * labels through getPhoneType and getEmailType.
 */
package com.galvidex.textfree.contacts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.galvidex.textfree.R;
import com.galvidex.textfree.app.TFApplication;
import com.galvidex.textfree.util.BitmapHelper;
import com.galvidex.textfree.util.Helper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ContactsManager {
    // size of the contact picture in dp
    public static final int IMAGE_SIZE = 50;

    private static ContactsManager instance;

    /**
     * Taken from the application singleton when the manager is created, so TFApplication must
     * already have an instance before getInstance is first called.
     */
    protected Context context = TFApplication.getInstance().getApplicationContext();

    protected ContactsManager() {
    }

    /**
     * Creates the shared instance on the first call and returns that one afterwards; the static
     * label helpers also go through it to reach the context.
     */
    public static ContactsManager getInstance() {
        if (instance == null) {
            instance = new ContactsManager();
        }

        return instance;
    }

    protected static String getEmailType(Integer type) {
        String result;
        // A missing type is treated as TYPE_OTHER, so it gets the "other" label rather than the
        // custom one.
        if (type == null) {
            type = ContactsContract.CommonDataKinds.Email.TYPE_OTHER;
        }

        Context context = getInstance().context;
        switch (type) {
            case ContactsContract.CommonDataKinds.Email.TYPE_HOME:
                result = context.getString(R.string.emailTypeHome);
                break;
            case ContactsContract.CommonDataKinds.Email.TYPE_WORK:
                result = context.getString(R.string.emailTypeWork);
                break;
            case ContactsContract.CommonDataKinds.Email.TYPE_OTHER:
                result = context.getString(R.string.emailTypeOther);
                break;
            case ContactsContract.CommonDataKinds.Email.TYPE_MOBILE:
                result = context.getString(R.string.emailTypeMobile);
                break;
            // Any code outside the four listed kinds, TYPE_CUSTOM included, gets the custom label.
            default:
                result = context.getString(R.string.emailTypeCustom);
        }

        return result;
    }

    protected static String getPhoneType(Integer type) {
        String result;

        if (type == null) {
            type = ContactsContract.CommonDataKinds.Phone.TYPE_OTHER;
        }

        Context context = getInstance().context;
        switch (type) {
            // default is stacked on TYPE_CUSTOM, so any code not listed below shares the custom
            // label.
            default:
            case ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM:
                result = context.getString(R.string.phoneTypeCustom);
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:
                result = context.getString(R.string.phoneTypeOther);
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                result = context.getString(R.string.phoneTypeHome);
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                result = context.getString(R.string.phoneTypeMobile);
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                result = context.getString(R.string.phoneTypeWork);
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
                result = context.getString(R.string.phoneTypeFaxWork);
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
                result = context.getString(R.string.phoneTypeFaxHome);
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_PAGER:
                result = context.getString(R.string.phoneTypePager);
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_ASSISTANT:
                result = context.getString(R.string.phoneTypeAssistant);
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE:
                result = context.getString(R.string.phoneTypeWorkMobile);
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_PAGER:
                result = context.getString(R.string.phoneTypeWorkPager);
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_CALLBACK:
                result = context.getString(R.string.phoneTypeCallback);
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_CAR:
                result = context.getString(R.string.phoneTypeCar);
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_ISDN:
                result = context.getString(R.string.phoneTypeIsdn);
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_MAIN:
                result = context.getString(R.string.phoneTypeMain);
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER_FAX:
                result = context.getString(R.string.phoneTypeOtherFax);
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_RADIO:
                result = context.getString(R.string.phoneTypeRadio);
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_TELEX:
                result = context.getString(R.string.phoneTypeTelex);
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_TTY_TDD:
                result = context.getString(R.string.phoneTypeTtyTdd);
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_MMS:
                result = context.getString(R.string.phoneTypeMms);
                break;
            // Shares the plain main-number label with TYPE_MAIN.
            case ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN:
                result = context.getString(R.string.phoneTypeMain);
                break;
        }

        return result;
    }

    /**
     * Builds the contact at mCursor's current row and takes its rows from the phone and email
     * cursors. Those cursors must be sorted by contact id like mCursor and sit just before this
     * contact's first row. Each is left on the last row it consumed, so the next call's moveToNext
     * lands on the next contact's first row.
     */
    protected AddressBookContact cursorToABC(Cursor mCursor, Cursor phoneCursor, Cursor emailCursor) {
        long id = mCursor.getLong(mCursor.getColumnIndex(ContactsContract.Contacts._ID));
        String name = mCursor.getString(mCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

        AddressBookContact item = new AddressBookContact();
        item.setId(id);
        item.setName(name);

        if (phoneCursor != null) {
            int cid = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
            // Merge step: with contacts 3 and 5 and phone rows for 3, 3, 5, the call for 3 reads
            // two rows, stops on the row for 5 and steps back; the call for 5 then reads that row
            // and runs off the end.
            while (phoneCursor.moveToNext()) {
                if (id == phoneCursor.getLong(cid)) {
                    createContactAddress(phoneCursor, item, true);
                } else {
                    // no more phone numbers
                    break;
                }
            }

            // Skipped when the loop ran past the last row, so every later contact simply finds no
            // more rows here.
            if (!phoneCursor.isAfterLast()) {
                // row belongs to the next contact
                // move it to the previous, so it can be processed again
                phoneCursor.moveToPrevious();
            }
        }

        // Same merge step for emails, with its own cursor position independent of the phone
        // cursor.
        if (emailCursor != null) {
            int cid = emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.CONTACT_ID);

            while (emailCursor.moveToNext()) {
                if (id == emailCursor.getLong(cid)) {
                    createContactAddress(emailCursor, item, false);
                } else {
                    // no more email addresses
                    break;
                }
            }

            if (!emailCursor.isAfterLast()) {
                // row belongs to the next contact
                // move it to the previous, so it can be processed again
                emailCursor.moveToPrevious();
            }
        }

        return item;
    }

    /**
     * Reads the address and type from the current row of a phone or email cursor. A null address
     * column becomes the empty string, and a null type stays null, which the label helpers map to
     * the "other" label.
     */
    private void createContactAddress(final Cursor cursor, final AddressBookContact item, boolean isPhoneNumber) {
        int col;
        col = cursor.getColumnIndex(isPhoneNumber ? ContactsContract.CommonDataKinds.Phone.NUMBER : ContactsContract.CommonDataKinds.Email.DATA);
        String number = cursor.isNull(col) ? "" : cursor.getString(col);
        col = cursor.getColumnIndex(isPhoneNumber ? ContactsContract.CommonDataKinds.Phone.TYPE : ContactsContract.CommonDataKinds.Email.TYPE);
        Integer type = cursor.isNull(col) ? null : cursor.getInt(col);

        if (number != null) {
            AddressEntry address = new AddressEntry(isPhoneNumber ? AddressEntry.TYPE_PHONE : AddressEntry.TYPE_EMAIL, number);
            address.setSubtype(isPhoneNumber ? ContactsManager.getPhoneType(type) : ContactsManager.getEmailType(type));
            // Going through addAddress drops a repeated row with the same normalized address for
            // this contact and sets the entry's contact link.
            item.addAddress(address);
        }
    }

    /**
     * Returns every contact with its phone numbers and emails but no pictures. If any of the three
     * queries returns null, the loop never runs and the list comes back empty.
     */
    public List<AddressBookContact> listAddressBook() {
        List<AddressBookContact> list = new ArrayList<AddressBookContact>();

        ContentResolver cr = context.getContentResolver();

        // select all contacts
        String where = null;
        String[] selectionArgs = null;
        // Ascending _ID order here and ascending CONTACT_ID order in the two data queries are what
        // let cursorToABC pair rows by walking forward without lookups.
        Cursor mCursor = cr.query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{
                        ContactsContract.Contacts._ID,
                        ContactsContract.Contacts.DISPLAY_NAME,
                },
                where, selectionArgs, ContactsContract.Contacts._ID + " ASC");

        if (mCursor != null) {
            // Nested try/finally blocks close each opened cursor, innermost first, even if
            // building a contact throws.
            try {
                Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.CONTACT_ID},
                        null,
                        null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " ASC");

                if (cursor != null) {
                    try {
                        Cursor emailCursor = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                                new String[]{ContactsContract.CommonDataKinds.Email.DATA, ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.CONTACT_ID},
                                null,
                                null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " ASC");

                        if (emailCursor != null) {
                            try {
                                while (mCursor.moveToNext()) {
                                    AddressBookContact abC = cursorToABC(mCursor, cursor, emailCursor);
                                    list.add(abC);
                                }
                            } finally {
                                emailCursor.close();
                            }
                        }
                    } finally {
                        cursor.close();
                    }
                }
            } finally {
                mCursor.close();
            }
        }

        return list;
    }

    public AddressBookContact getContactFromAddressBook(final String address) {
        // Chooses the lookup by the form of the string: anything Helper.isEmailAddress accepts is
        // searched as an email, everything else as a phone number.
        return Helper.isEmailAddress(address) ? getContactByEmail(address) : getContactByPhone(address);
    }

    /**
     * Returns the contact's photo scaled to a square IMAGE_SIZE dp with rounded corners, or null
     * when the contact has no photo or it cannot be decoded.
     */
    public Bitmap getContactPicture(long contactId) {
        Uri u = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);

        InputStream photoDataStream = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), u);
        if (photoDataStream != null) {
            Bitmap picture;
            try {
                picture = BitmapFactory.decodeStream(photoDataStream);
            } finally {
                // Closes the stream even if decoding throws; a failure to close is ignored because
                // nothing else is read from it.
                try {
                    photoDataStream.close();
                } catch (IOException e) {
                    // nothing more to do with the stream
                }
            }
            if (picture != null) {
                // Converts dp to pixels: at density 2.0 each side is Math.round(50 * 2.0) = 100
                // px, at 1.5 it is 75 px, and the source aspect ratio is not kept.
                float scale = context.getResources().getDisplayMetrics().density;
                picture =
                        BitmapHelper.getRoundedCornerBitmap(context, Bitmap.createScaledBitmap(picture, Math.round(IMAGE_SIZE * scale), Math.round(IMAGE_SIZE * scale), true));
            }
            return picture;
        }

        return null;
    }

    private AddressBookContact getContactByEmail(String email) {
        Uri filterUri = ContactsContract.Data.CONTENT_URI;
        String columns[] = new String[]{
                ContactsContract.CommonDataKinds.Email.DISPLAY_NAME, ContactsContract.CommonDataKinds.Email.CONTACT_ID,
                ContactsContract.Contacts.DISPLAY_NAME
        };

        // UPPER on both sides makes the email match case-insensitive, and the MIMETYPE condition
        // keeps only email rows of the shared Data table.
        String selection = "UPPER(" + ContactsContract.CommonDataKinds.Email.DATA + ")=UPPER(?)";
        selection += " AND " + ContactsContract.CommonDataKinds.Phone.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE + "'";

        Cursor cursor = context.getContentResolver().query(filterUri, columns, selection, new String[]{email}, null);
        if (cursor != null) {
            try {
                // Only the first matching row is used.
                if (cursor.moveToNext()) {
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME));
                    // Falls back to the contact-level display name when the row's own is empty; if
                    // both are empty the method returns null even though a row matched.
                    if (TextUtils.isEmpty(name)) {
                        name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    }
                    if (!TextUtils.isEmpty(name)) {
                        AddressBookContact abc = new AddressBookContact();
                        abc.setId(cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.CONTACT_ID)));
                        abc.setName(name);
                        // Built from the email passed in, not the stored value, so its case may
                        // differ from the address book's copy.
                        AddressEntry addressEntry = new AddressEntry(AddressEntry.TYPE_EMAIL, email);
                        abc.addAddress(addressEntry);
                        abc.setPicture(getContactPicture(abc.getId()));
                        return abc;
                    }
                }
            } finally {
                cursor.close();
            }
        }

        return null;
    }

    private AddressBookContact getContactByPhone(String phone) {
        // Separators such as spaces and dashes are removed before matching.
        String incomingNumber = PhoneNumberUtils.stripSeparators(phone);

        String[] callerIdProj = new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.TYPE};
        // PHONE_NUMBERS_EQUAL is the provider's SQL function for comparing phone numbers, so
        // differently formatted forms of one number can match; the MIMETYPE condition limits the
        // search to phone rows.
        String selection = "PHONE_NUMBERS_EQUAL(" + ContactsContract.CommonDataKinds.Phone.NUMBER + ",?)" +
                " AND " + ContactsContract.CommonDataKinds.Phone.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'";

        Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, callerIdProj, selection.replace("+", PhoneNumberUtils.toCallerIDMinMatch(incomingNumber)), new String[]{incomingNumber}, null);

        AddressBookContact abc = null;
        if (cursor != null) {
            try {
                // The first matching row wins; unlike the email lookup, the name is used even if
                // empty, and the entry keeps the number as stored in the address book.
                if (cursor.moveToNext()) {
                    abc = new AddressBookContact();
                    abc.setName(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));
                    abc.setId(cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID)));
                    String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    AddressEntry addressEntry = new AddressEntry(AddressEntry.TYPE_PHONE, number);
                    int type = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                    addressEntry.setSubtype(getPhoneType(type));
                    abc.addAddress(addressEntry);
                    abc.setPicture(getContactPicture(abc.getId()));
                }
            } finally {
                cursor.close();
            }
        }

        // Null when the query returns no cursor or nothing matches.
        return abc;
    }
}
