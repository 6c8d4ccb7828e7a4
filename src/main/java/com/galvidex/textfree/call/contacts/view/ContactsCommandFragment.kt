/*
 * Turns each ContactDetailsEffect into a one-time UI action: an emergency-call handoff, an error
 * dialog, a call, a new conversation, a verification-code dialog or a purchase screen. Helpers
 * inherited from BaseContactsFragment do the work, and this class resolves StringMessage values
 * into text.
 */
package com.galvidex.textfree.call.contacts.view

import app.ui.ext.resolveString
import com.galvidex.textfree.call.contacts.viewmodel.ContactDetailsEffect

class ContactsCommandFragment : BaseContactsFragment() {

    override fun onCommand(command: ContactDetailsEffect) {
        when (command) {
            is ContactDetailsEffect.EmergencyCallErrorEffect -> {
                // Unlike the call, conversation and purchase branches, this one passes activity
                // with no null check.
                emergencyCallHandler.handleEmergencyCall(
                    activity,
                    command.phoneNumber164
                )
            }
            is ContactDetailsEffect.ErrorEffect -> showDialog(
                message = resolveString(command.errorMessage)
            )
            is ContactDetailsEffect.CallEffect -> activity?.let {
                // activity?.let drops the effect when the fragment has no activity, so no call
                // starts after detaching.
                navigationHelper.callNumber(
                    activity = it,
                    callingNumber = command.phoneNumberE164,
                    contactName = command.contactName
                )
            }
            is ContactDetailsEffect.StartConversationEffect -> activity?.let {
                conversationStarter
                    .startConversation(it, command.contact)
            }

            is ContactDetailsEffect.VerificationCodeDialogEffect -> command.run {
                // Inside command.run the command is the implicit receiver, so resolveString is
                // qualified with the fragment. The positive label and action go on the neutral
                // button, and the negative button gets only its label.
                dialogHelper.createDialog()
                    .setMessage(this@ContactsCommandFragment.resolveString(errorMessage))
                    .setNeutralButtonAction(
                        btnTextStringOrID = this@ContactsCommandFragment.resolveString(
                            positiveButtonMessage
                        ),
                        listener = { positiveButtonAction() }
                    )
                    .setNegativeButton(
                        this@ContactsCommandFragment.resolveString(
                            negativeButtonMessage
                        )
                    ).showIn(parentFragmentManager)
            }

            is ContactDetailsEffect.StartPurchaseEffect -> activity?.let {
                navigationHelper.startProductPurchase(
                    it,
                    command.product,
                    command.shouldStartPurchase,
                    command.startPoint
                )
            }
        }
    }
}
