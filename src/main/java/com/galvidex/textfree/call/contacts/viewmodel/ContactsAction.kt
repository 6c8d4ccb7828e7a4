/*
 * A contacts action is a SuspendTask whose execute runs inside a coroutine.
 */
package com.galvidex.textfree.call.contacts.viewmodel

import com.galvidex.base.mvi.SuspendTask

interface ContactsAction : SuspendTask {

    override suspend fun execute()
}
