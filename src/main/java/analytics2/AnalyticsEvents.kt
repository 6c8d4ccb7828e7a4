package analytics2

/**
 * Analytics event logged when the app is entered from registration.
 **/
val eventName =
    "logging:app_entered_from_registration"
