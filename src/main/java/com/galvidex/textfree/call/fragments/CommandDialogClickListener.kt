/*
 * Dialog click handler that runs the effect's positive-button action. The cast throws unless the
 * effect is HandleVerificationCodeThreadSelected.
 */
package com.galvidex.textfree.call.fragments

import android.content.DialogInterface
import com.galvidex.textfree.call.conversation.presentation.viewmodel.ConversationEffect

internal class CommandDialogClickListener(private val command: ConversationEffect) :
    Function1<DialogInterface, Unit> {
    
    override fun invoke(it: DialogInterface) {
        (command as ConversationEffect.HandleVerificationCodeThreadSelected).positiveButtonAction()
    }
}
