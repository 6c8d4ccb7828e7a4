package requestparams

/**
 * The contacts to delete; each is sent as its own indexed parameter.
 */
data class ContactsDeleteParam(
    val contacts: List<String>
)
