package changephonenumber

/**
 * Whether, and why not, the user may change the phone number now.
 */
sealed class ChangePhoneNumberState {
    object Allowed : ChangePhoneNumberState()

    /**
     * The account is suspended for a while; link tells more about it.
     */
    data class TemporarilyPaused(val link: String) : ChangePhoneNumberState()

    /**
     * Not allowed, but the app subscription that allows it can be offered.
     */
    object PromoteApp : ChangePhoneNumberState()

    object NotAllowed : ChangePhoneNumberState()
}
