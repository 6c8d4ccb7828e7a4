package com.galvidex.textfree.call.activities.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import app.fragments.AreaCodesFragmentProvider
import app.resources.ResourceIds
import javax.inject.Inject
import registration.AssignNumberMode
import welcome.WelcomeIntentFactory

/**
 * Hosts the area code screen, where the user picks the area of a new phone number. The intent's
 * extras (the assign number mode) go to the fragment as its arguments. Back during a registration
 * returns to the welcome screen.
 */
class AreaCodesActivity : TFActivity() {

    @Inject
    lateinit var welcomeIntentFactory: WelcomeIntentFactory

    @Inject
    lateinit var areaCodesFragmentProvider: AreaCodesFragmentProvider

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = ResourceIds.main_container })
        // A recreated activity keeps the fragment that the fragment manager restores.
        if (savedInstanceState == null) {
            val fragment = areaCodesFragmentProvider.get().apply { arguments = intent.extras }
            supportFragmentManager.beginTransaction()
                .replace(ResourceIds.main_container, fragment)
                .commit()
        }
    }

    /**
     * A registration picks its number before the account is signed in (as the sign-up form and
     * the location screen do), so only the other modes need a signed-in user.
     */
    override fun ensureLoggedInAndNavigateIfNot() {
        val mode = intent.getSerializableExtra(KEY_ASSIGN_NUMBER_MODE)
        if (mode != AssignNumberMode.REGISTRATION && mode != AssignNumberMode.SSO_REGISTRATION) {
            super.ensureLoggedInAndNavigateIfNot()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (intent.getSerializableExtra(KEY_ASSIGN_NUMBER_MODE) == AssignNumberMode.REGISTRATION) {
            startActivity(welcomeIntentFactory.create())
            finish()
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        const val KEY_ASSIGN_NUMBER_MODE = "key_assign_number_mode"

        /**
         * The intent that opens the area code screen for [mode].
         */
        @JvmStatic
        fun createIntent(context: Context, mode: AssignNumberMode): Intent =
            Intent(context, AreaCodesActivity::class.java).putExtra(KEY_ASSIGN_NUMBER_MODE, mode)

        /**
         * Opens the area code screen for [mode]; a null activity opens nothing.
         */
        @JvmStatic
        fun start(activity: Activity?, mode: AssignNumberMode) {
            activity ?: return
            activity.startActivity(createIntent(activity, mode))
        }
    }
}
