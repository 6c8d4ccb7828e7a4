/*
 * Requests a test push notification, with the periodic reason, each time the observed lifecycle
 * owner reaches the started state.
 */
package com.galvidex.textfree.call.push

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.galvidex.textfree.call.push.domain.usecases.TriggerReason
import com.galvidex.textfree.call.push.domain.usecases.TriggerTestPushNotification
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Observes the app's lifecycle events.
 * When the app starts it triggers the periodic test push notifications.
 */
internal class TestPushNotificationAppLifecycleObserver @Inject constructor(private val triggerTestPushNotification: TriggerTestPushNotification) :
    DefaultLifecycleObserver {

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)

        // The launch is tied to the owner's lifecycle scope, so the suspending trigger is
        // cancelled if the owner is destroyed first.
        owner.lifecycleScope.launch {
            triggerTestPushNotification(TriggerReason.PERIODICALLY)
        }
    }
}
