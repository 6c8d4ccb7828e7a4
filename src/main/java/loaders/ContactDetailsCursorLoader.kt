package loaders

import android.content.Context
import android.database.Cursor
import com.galvidex.textfree.call.db.textfree.TextfreeGateway

/**
 * Loads the details of one contact, found by its id, or else by its native (address book) id.
 * A contact known only by its company server id has no stored details, so nothing is loaded.
 */
class ContactDetailsCursorLoader(
    context: Context,
    private val contactId: Long,
    private val nativeContactId: Long,
    @Suppress("unused") private val companyServerId: String?,
    private val gateway: TextfreeGateway,
) : CursorTaskLoader(context) {

    override fun loadInBackground(): Cursor? = when {
        contactId > 0L -> gateway.getContactDetailsById(contactId)
        nativeContactId > 0L -> gateway.getContactDetailsByNativeId(nativeContactId)
        else -> null
    }
}
