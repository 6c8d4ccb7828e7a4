package app.limitedstate

/**
 * Posts the notification telling the user that the account is in a limited state.
 */
interface LimitedStateNotificationView
