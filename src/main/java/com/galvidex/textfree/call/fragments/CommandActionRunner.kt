/*
 * Runs the storage-permission effect's granted callback; the cast throws unless the effect is
 * RequestStoragePermission.
 */
package com.galvidex.textfree.call.fragments

import com.galvidex.textfree.call.conversation.presentation.viewmodel.ConversationEffect

internal class CommandActionRunner(private val command: ConversationEffect) : Function0<Unit> {
    
    override fun invoke() {
        (command as ConversationEffect.RequestStoragePermission).onPermissionGranted()
    }
}
