package analytics

/**
 * Names of analytics attributes set on the user.
 */
object EventConstants {

    object Attributes {
        const val FAVORITE_CONTACTS_COUNT = "favorite_contacts_count"
    }
}
