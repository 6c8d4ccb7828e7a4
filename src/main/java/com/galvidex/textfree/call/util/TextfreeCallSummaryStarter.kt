/*
 * Listens for call events and opens the call summary screen as a new task without animation.
 * Nothing opens when the HIDE_ADS feature is enabled or when the phone number is empty. The extras
 * carry the start time, duration, whether the summary started before the call ended, the number, a
 * call type label converted to text, and whether the dialpad was the current activity.
 */
package com.galvidex.textfree.call.util

import android.content.Context
import android.content.Intent
import com.galvidex.common.app.LifecycleHandler
import com.galvidex.common.store.preferences.ClassOfServicesPreferences
import com.galvidex.textfree.call.activities.CallSummaryActivity
import com.galvidex.textfree.call.activities.DialpadActivity
import com.galvidex.textfree.call.util.helpers.CallEventListener
import com.galvidex.textfree.call.util.string.StringConverter
import com.galvidex.utilities.providers.IntentProvider
import com.galvidex.voice.CallType
import features.FeatureFlag2
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class TextfreeCallSummaryStarter @Inject constructor(
    private val intentProvider: IntentProvider,
    private val context: Context,
    private val lifecycleHandler: LifecycleHandler,
    private val classOfServicesPreferences: ClassOfServicesPreferences,
    private val stringConverter: StringConverter,
) : CallEventListener {

    override fun onCallEvent(
        callStartTime: Long,
        callDuration: Long,
        phoneNumber: String,
        startedBeforeCallEnded: Boolean,
        callType: CallType,
    ) {
        if (classOfServicesPreferences.isFeatureEnabled(FeatureFlag2.HIDE_ADS)) return

        val intent = intentProvider.createIntent(context, CallSummaryActivity::class.java)

        if (phoneNumber.isEmpty()) return

        intent.apply {
            putExtra("call_start_time", callStartTime)
            putExtra("call_duration", callDuration)
            putExtra("started_before_call_ended", startedBeforeCallEnded)
            putExtra(
                "started_from_dialpad",
                lifecycleHandler.currentActivity != null &&
                    lifecycleHandler.currentActivity is DialpadActivity
            )
            putExtra("call_phone_number", phoneNumber)
            putExtra(
                "call_type_label",
                stringConverter.convert(callType)
            )
            // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called on a Context
            // that is not an Activity, and this injected Context need not be one.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            context.startActivity(this)
        }
    }
}
