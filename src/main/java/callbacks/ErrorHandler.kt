package callbacks

import database.MainDatabase

/**
 * The error arrives as a non-null MainDatabase, unlike the completion argument.
 */
interface ErrorHandler {
    fun handleError(error: MainDatabase)
}
