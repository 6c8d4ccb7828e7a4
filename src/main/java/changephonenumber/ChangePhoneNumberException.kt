package changephonenumber

/**
 * Thrown when it could not be found out whether the number may be changed.
 */
class ChangePhoneNumberException(val reason: ChangeNumberFailure) : Exception("Change of phone number not resolved: $reason")
