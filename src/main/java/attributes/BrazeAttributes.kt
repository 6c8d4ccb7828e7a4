package attributes

/**
 * Names of the Braze user attributes that tell whether the user granted a permission group.
 */
object BrazeAttributes {

    object Keys {
        const val contacts = UserAttributes.Key.HAS_ACCESS_TO_CONTACTS
        const val location = UserAttributes.Key.HAS_ACCESS_TO_LOCATION
        const val microphone = UserAttributes.Key.HAS_ACCESS_TO_MICROPHONE
        const val phone = UserAttributes.Key.HAS_ACCESS_TO_PHONE
        const val storage = "has_access_to_storage"
        const val notifications = "has_access_to_notifications"
    }
}
