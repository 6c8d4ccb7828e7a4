/*
 * Routes each UserAction to the matching UserActionProcessor handler and returns that handler's
 * ActionResult. Connect and Disconnect are handled inline by calling connection and reporting
 * Completed. PassThrough hands its value back unchanged as PassedThrough. Every other listed
 * subtype goes to a same-named method, and any unlisted subtype falls into else, which logs it and
 * returns Ignored.
 */
package zendesk.conversationkit.android.internal.user

import zendesk.conversationkit.android.internal.ActionResult
import zendesk.conversationkit.android.internal.UserAction
import zendesk.logger.Logger

/**
 * Suspends while the chosen handler runs, so the caller gets the result only after that handler
 * finishes. As an extension, it can use only the non-private members of UserActionProcessor.
 */
internal suspend fun UserActionProcessor.processAction(action: UserAction): ActionResult {
    // Because else makes this when exhaustive, a new UserAction subtype compiles without a branch
    // here and ends up Ignored.
    return when (action) {
        is UserAction.SetUser -> setUser(action)
        is UserAction.Connect -> {
            connection.connect()
            // Completed is returned only once connect() returns. An exception from connect()
            // propagates to the caller, since nothing here catches it.
            ActionResult.Completed
        }
        is UserAction.Disconnect -> {
            connection.disconnect()
            ActionResult.Completed
        }
        is UserAction.PassThrough -> ActionResult.PassedThrough(action.value)
        is UserAction.Reset -> reset()
        is UserAction.Logout -> logout()
        is UserAction.CreateUser -> createUser(action)
        is UserAction.Refresh -> refresh()
        is UserAction.UpdateProfile -> updateProfile(action)
        is UserAction.UpdateSettings -> updateSettings(action)
        is UserAction.FetchUserById -> fetchUserById(action.userId)
        is UserAction.DeleteUser -> deleteUser(action.userId)
        is UserAction.FetchUser -> fetchUser(action)
        is UserAction.FetchPage -> fetchPage(action)
        is UserAction.UpdateEmail -> updateEmail(action)
        is UserAction.Retry -> retry(action)
        is UserAction.LoadPage -> loadPage(action.page)
        is UserAction.RegisterPush -> registerPush(action)
        is UserAction.GetDeviceIds -> getDeviceIds(action)
        is UserAction.Subscribe -> subscribe(action)
        is UserAction.Unsubscribe -> unsubscribe(action)
        is UserAction.SendMessage -> sendMessage(action)
        is UserAction.UpdateName -> updateName(action)
        is UserAction.ChangeStatus -> changeStatus(action)
        is UserAction.AddTag -> addTag(action)
        is UserAction.HandleSession -> handleSession(action)
        is UserAction.ClearCache -> clearCache()
        is UserAction.SetPreferences -> setPreferences(action)
        is UserAction.RemoveTag -> removeTag(action)
        is UserAction.MarkRead -> markRead(action)
        is UserAction.MarkUnread -> markUnread(action)
        is UserAction.Archive -> archive(action)
        is UserAction.Verify -> verify(action)
        is UserAction.Confirm -> confirm(action)
        is UserAction.RefreshAll -> refreshAll()
        is UserAction.SyncDrafts -> syncDrafts()
        is UserAction.Update -> update(action)
        else -> {
            // Logs at info level under a fixed tag, using the action's toString.
            Logger.i("UserActionProcessor", "$action cannot be processed.")
            ActionResult.Ignored
        }
    }
}
