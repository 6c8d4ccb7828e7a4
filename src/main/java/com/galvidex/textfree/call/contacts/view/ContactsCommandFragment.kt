package com.galvidex.textfree.call.contacts.view

import app.ui.ext.resolveString
import com.galvidex.textfree.call.contacts.viewmodel.ContactDetailsEffect

/**
 * Turns each ContactDetailsEffect into a UI action.
 */
class ContactsCommandFragment : BaseContactsFragment() {

    override fun onCommand(command: ContactDetailsEffect) {
        when (command) {
            is ContactDetailsEffect.EmergencyCallErrorEffect -> {
                // activity is passed through as-is, even when null.
                emergencyCallHandler.handleEmergencyCall(
                    activity,
                    command.phoneNumberE164
                )
            }
            is ContactDetailsEffect.ErrorEffect -> showMessage(
                errorMessage = resolveString(ctx = this, stringMessage = command.errorMessage)
            )
            is ContactDetailsEffect.CallEffect -> activity?.let {
                // Effects that need the activity are dropped without notice while the fragment has
                // none.
                navigationHelper.callNumber(
                    ctx = it,
                    phoneNumberE164 = command.phoneNumberE164,
                    displayName = command.contactName
                )
            }
            is ContactDetailsEffect.StartConversationEffect -> activity?.let {
                conversationStarter
                    .startConversation(it, command.contact)
            }

            is ContactDetailsEffect.VerificationCodeDialogEffect -> command.run {
                // Inside command.run, the bare names refer to the command's fields.
                // this@ContactsCommandFragment supplies the context. The positive action is tied
                // to the neutral button, and the negative button gets text only, no action.
                dialogHelper.createDialog()
                    .setMessage(resolveString(ctx = this@ContactsCommandFragment, errorMessage))
                    .setNeutralButtonAction(
                        buttonText = resolveString(
                            ctx = this@ContactsCommandFragment,
                            stringMessage = positiveButtonMessage
                        ),
                        action = { positiveButtonAction() }
                    )
                    .setNegativeButton(
                        resolveString(
                            ctx = this@ContactsCommandFragment,
                            stringMessage = negativeButtonMessage
                        )
                    ).showIn(parentFragmentManager)
            }

            is ContactDetailsEffect.StartPurchaseEffect -> activity?.let {
                navigationHelper.startPurchase(
                    ctx = it,
                    product2 = command.product,
                    shouldStartPurchase = command.shouldStartPurchase,
                    startPointEvent = command.startPoint
                )
            }
        }
    }
}
