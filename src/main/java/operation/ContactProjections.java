package operation;

import android.provider.ContactsContract;

/**
 * Columns and selection arguments of the device contact queries made by the contact sync. In the
 * row projections the columns are read by position: 0 the data row id, 1 the contact id, 2 the raw
 * contact id, then the values of the row. The last selection argument of each query is the
 * highest contact id known to the app, filled in just before the query.
 */
public interface ContactProjections {

    /** Read by column name: number, display name, mimetype, contact id and raw contact id. */
    String[] CONTACTABLES_PROJECTION = new String[] {
            ContactsContract.Data._ID,
            ContactsContract.Data.CONTACT_ID,
            ContactsContract.Data.RAW_CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.Data.DISPLAY_NAME,
            ContactsContract.Data.MIMETYPE
    };

    /** 3 given name, 4 family name, 5 middle name. */
    String[] NAME_PROJECTION = new String[] {
            ContactsContract.Data._ID,
            ContactsContract.Data.CONTACT_ID,
            ContactsContract.Data.RAW_CONTACT_ID,
            ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
            ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,
            ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME
    };

    String[] NAME_SELECTION_ARGS = new String[] {
            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
            "0"
    };

    /** Photo rows; 3 the version of the photo row. */
    String[] MARKED_PROJECTION = new String[] {
            ContactsContract.Data._ID,
            ContactsContract.Data.CONTACT_ID,
            ContactsContract.Data.RAW_CONTACT_ID,
            ContactsContract.Data.DATA_VERSION
    };

    /** Photo rows whose photo is neither null nor empty. */
    String[] MARKED_SELECTION_ARGS = new String[] {
            ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE,
            "",
            "",
            "0"
    };

    /** Organization rows; 3 the company name. */
    String[] DATA_PROJECTION = new String[] {
            ContactsContract.Data._ID,
            ContactsContract.Data.CONTACT_ID,
            ContactsContract.Data.RAW_CONTACT_ID,
            ContactsContract.CommonDataKinds.Organization.COMPANY
    };

    String[] DATA_SELECTION_ARGS = new String[] {
            ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE,
            "0"
    };

    /** 3 the address, 4 its type, 5 its custom label, 6 whether its contact is starred (a favorite). */
    String[] EMAIL_PROJECTION = new String[] {
            ContactsContract.CommonDataKinds.Email._ID,
            ContactsContract.CommonDataKinds.Email.CONTACT_ID,
            ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID,
            ContactsContract.CommonDataKinds.Email.ADDRESS,
            ContactsContract.CommonDataKinds.Email.TYPE,
            ContactsContract.CommonDataKinds.Email.LABEL,
            ContactsContract.CommonDataKinds.Email.STARRED
    };

    /** 3 the number, 4 its type, 5 its custom label, 6 whether its contact is starred (a favorite). */
    String[] PHONE_PROJECTION = new String[] {
            ContactsContract.CommonDataKinds.Phone._ID,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.TYPE,
            ContactsContract.CommonDataKinds.Phone.LABEL,
            ContactsContract.CommonDataKinds.Phone.STARRED
    };
}
