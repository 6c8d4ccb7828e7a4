package attributes

/**
 * Names of the custom user attributes reported to Braze.
 */
object BrazeAttributeKeys {

    object Attributes {
        const val SIGNED_IN_KEY = "signed_in"
        const val subscribed = "subscribed"
        const val USER_FIREBASE_PROMOTION = "user_firebase_promotion"
    }
}
