package navigation

/**
 * Leaves the app for a contact: calls, texts and other apps' screens, started by the flavor's
 * implementation.
 */
interface ExternalNavigation
