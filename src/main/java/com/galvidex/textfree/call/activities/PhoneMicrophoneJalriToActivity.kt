/*
 * Hosts a JalriTo fragment for the microphone and logs an analytics event when created. It reuses
 * a fragment already added in the pre_permission_fragment container. Otherwise it builds the
 * newer-SDK variant above Android R, or the plain microphone variant below it.
 */
package com.galvidex.textfree.call.activities

import com.galvidex.textfree.call.analytics.AnalyticsProviderId
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.galvidex.analytics.firebase.provider.Firebase
import com.galvidex.base.util.SdkChecker
import com.galvidex.textfree.R
import com.galvidex.textfree.call.fragments.MicrophoneJalriToFragment
import com.galvidex.textfree.call.fragments.NewerSdkMicrophoneJalriToFragment
import com.galvidex.textfree.call.fragments.JalriToFragment
import javax.inject.Inject

class PhoneMicrophoneJalriToActivity: BaseActivity() {

    @Inject
    lateinit var sdkChecker: SdkChecker

    /**
     * The as? cast lets a missing or differently typed fragment fall through, and takeIf drops one
     * that is found but not added, so a new instance is built in either case.
     */
    override fun findJalriToFragment(): JalriToFragment =
        (supportFragmentManager.findFragmentById(R.id.pre_permission_fragment) as? JalriToFragment)
            ?.takeIf { it.isAdded }
            ?: if (sdkChecker.isAboveAndroidR()) NewerSdkMicrophoneJalriToFragment() else MicrophoneJalriToFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The event is routed to two providers, AnalyticsProviderId and Firebase.
        analytics.event("TFA_8-27_JalriTo_Mic").into(AnalyticsProviderId, Firebase).logOnce()
    }

    companion object {

        /**
         * Starts the activity with an explicit intent that carries no extras.
         */
        fun start(context: Context) = context.startActivity(Intent(context, PhoneMicrophoneJalriToActivity::class.java))
    }
}
