package registration

/**
 * Returned when a registration request was sent without an error; it carries no data.
 */
object RegistrationOutcome
