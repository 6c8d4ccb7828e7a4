package constants

/**
 * Values stored for an account.
 */
object AccountConstants {

    object AccountType {
        const val INDIVIDUAL = "individual"
    }
}
