package com.galvidex.textfree.call.activities.base

import android.app.Activity
import android.os.Bundle
import app.fragments.NumberSearchFragmentProvider
import app.resources.Layouts
import javax.inject.Inject
import registration.AssignNumberMode

/**
 * Hosts the number search screen, where the user picks a phone number for an area code. The
 * intent's extras (area code, numbers found so far, flow type) go to the fragment as its arguments.
 */
class NumberSearchActivity : TFActivity() {

    @Inject
    lateinit var numberSearchFragmentProvider: NumberSearchFragmentProvider

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Layouts.number_search_activity)
        // A recreated activity keeps the fragment that the fragment manager restores.
        if (savedInstanceState == null) {
            val fragment = numberSearchFragmentProvider.get().apply { arguments = intent.extras }
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, fragment)
                .commit()
        }
    }

    /** As on the area code screen: a registration picks its number before signing in. */
    override fun ensureLoggedInAndNavigateIfNot() {
        val mode = intent.getSerializableExtra(KEY_FLOW_TYPE)
        if (mode != AssignNumberMode.REGISTRATION && mode != AssignNumberMode.SSO_REGISTRATION) {
            super.ensureLoggedInAndNavigateIfNot()
        }
    }

    companion object {
        private const val KEY_PHONE_NUMBER_LIST = "phone_numbers_list"
        private const val KEY_AREA_CODE = "area_code"
        private const val KEY_FLOW_TYPE = "flow_type"

        /**
         * Opens number search for areaCode; phoneNumbersJson holds the numbers already found, if
         * any. A null activity opens nothing.
         */
        @JvmStatic
        fun start(activity: Activity?, areaCode: String?, phoneNumbersJson: String?, flowType: AssignNumberMode?) {
            activity ?: return
            val intent = android.content.Intent(activity, NumberSearchActivity::class.java).apply {
                areaCode?.let { putExtra(KEY_AREA_CODE, it) }
                phoneNumbersJson?.let { putExtra(KEY_PHONE_NUMBER_LIST, it) }
                flowType?.let { putExtra(KEY_FLOW_TYPE, it) }
            }
            activity.startActivity(intent)
        }
    }
}
