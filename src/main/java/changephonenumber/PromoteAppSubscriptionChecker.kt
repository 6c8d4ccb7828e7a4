package changephonenumber

/**
 * Tells whether a user who may not change the number is offered the app subscription instead.
 */
interface PromoteAppSubscriptionChecker {
    fun shouldPromoteApp(): Boolean
}
