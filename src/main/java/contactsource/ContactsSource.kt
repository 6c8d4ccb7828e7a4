package contactsource

import android.net.Uri
import android.provider.ContactsContract
import javax.inject.Inject

/**
 * Where the device's native contacts are read from.
 */
class ContactsSource @Inject constructor() {

    /**
     * The lookup of the native contacts that have [phoneNumber]; the number is matched the way the
     * platform matches caller numbers.
     */
    fun phoneLookupUri(phoneNumber: String): Uri =
        Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber))
}
