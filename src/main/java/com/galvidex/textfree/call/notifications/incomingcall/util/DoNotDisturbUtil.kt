/*
 * Decides whether an incoming call from an E.164 address may ring through the device's current Do
 * Not Disturb mode. shouldDisturb reads the system interruption filter. Only priority mode needs
 * more work: it reads a policy snapshot and tests the call and repeat-caller category bits. It
 * then asks the contact repository about sender rules and the communications repository about
 * repeat callers.
 */
package com.galvidex.textfree.call.notifications.incomingcall.util

import android.app.NotificationManager
import android.app.NotificationManager.INTERRUPTION_FILTER_ALARMS
import android.app.NotificationManager.INTERRUPTION_FILTER_NONE
import android.app.NotificationManager.INTERRUPTION_FILTER_PRIORITY
import android.app.NotificationManager.Policy.PRIORITY_SENDERS_ANY
import android.app.NotificationManager.Policy.PRIORITY_SENDERS_CONTACTS
import android.app.NotificationManager.Policy.PRIORITY_SENDERS_STARRED
import repositories.CommunicationsRepository
import contacts.NabContactRepository
import javax.inject.Inject

class DoNotDisturbUtil @Inject constructor(
    private val communicationsRepository: CommunicationsRepository,
    private val nabContactRepository: NabContactRepository,
    private val notificationManager: NotificationManager,
    private val notificationPolicyProvider: NotificationPolicyProvider,
) {

    suspend fun shouldDisturb(e164Address: String) : Boolean {
        return when(notificationManager.currentInterruptionFilter) {
            INTERRUPTION_FILTER_PRIORITY -> {
                shouldDisturbByPriority(e164Address)
            }
            INTERRUPTION_FILTER_NONE -> false
            INTERRUPTION_FILTER_ALARMS -> false
            else -> true // Includes INTERRUPTION_FILTER_UNKNOWN and INTERRUPTION_FILTER_ALL
        }
    }

    private suspend fun shouldDisturbByPriority(e164Address: String) : Boolean {
        val policySnapshot = notificationPolicyProvider.getPolicySnapshot()

        // check if we have any priority sound call categories toggled on
        val shouldRepeatCallers = (policySnapshot.priorityCategories and NotificationManager.Policy.PRIORITY_CATEGORY_REPEAT_CALLERS) != 0
        val shouldCallsBeTreatedAsPriority = (policySnapshot.priorityCategories and NotificationManager.Policy.PRIORITY_CATEGORY_CALLS) != 0
        // With neither category bit set, priority mode lets no call through, whoever is calling.
        if (!shouldRepeatCallers && !shouldCallsBeTreatedAsPriority) return false

        // Example: categories holding only CALLS go to the sender rule alone, and categories
        // holding only REPEAT_CALLERS go to the repeat-caller check alone.
        return when {
            shouldCallsBeTreatedAsPriority && !shouldRepeatCallers -> {
                // Let the priority call senders specify if we should be disturbed
                shouldDisturbBySenderPriority(e164Address, policySnapshot.priorityCallSenders)
            }

            !shouldCallsBeTreatedAsPriority -> {
                // Let repeat callers always disturb
                communicationsRepository.isRepeatCaller(e164Address)
            }

            else -> { // both should be considered
                // The sender rule runs first, so the repeat-caller lookup is only made when that
                // rule refuses, such as a non-contact under PRIORITY_SENDERS_CONTACTS.
                if (shouldDisturbBySenderPriority(e164Address, policySnapshot.priorityCallSenders)) {
                    return true
                }
                communicationsRepository.isRepeatCaller(e164Address)
            }
        }

    }

    /**
     * PRIORITY_SENDERS_ANY and any value not matched below both return true, so only the contacts
     * and starred settings can refuse a caller.
     */
    private suspend fun shouldDisturbBySenderPriority(e164Address: String, senderPriority: Int) : Boolean {
        return when(senderPriority) {
            PRIORITY_SENDERS_ANY -> true
            PRIORITY_SENDERS_CONTACTS -> nabContactRepository.isContact(e164Address)
            PRIORITY_SENDERS_STARRED -> nabContactRepository.isStarredContact(e164Address)
            else -> true
        }
    }
}
