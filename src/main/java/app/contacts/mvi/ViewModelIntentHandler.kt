/*
 * Generic contract that turns a contacts intent, given a view model typed by the same VIEWCOMMAND,
 * into an optional SuspendTask.
 */
package app.contacts.mvi

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.textfree.call.contacts.viewmodel.ContactsIntent
import com.galvidex.textfree.call.contacts.viewmodel.ContactsViewModelBase

/* Intent handler */
interface ViewModelIntentHandler<VIEWCOMMAND> {
    fun handleIntent(intent: ContactsIntent, viewModel: ContactsViewModelBase<VIEWCOMMAND>): SuspendTask?
}
