/*
 * Wraps AreaCodesActivity's static intent factory in an injectable class, so callers obtain the
 * area-code screen intent through dependency injection instead of a direct static call.
 */
package com.galvidex.textfree.call.registration.view

import android.content.Context
import android.content.Intent
import com.galvidex.textfree.call.activities.base.AreaCodesActivity
import javax.inject.Inject
import registration.AssignNumberMode

/**
 * Creates an intent for the [AreaCodesActivity].
 *
 */
class AreaCodeIntentProvider @Inject constructor() {
    /**
     * Both arguments pass straight through, and the intent comes entirely from
     * AreaCodesActivity.createIntent.
     */
    fun createIntent(context: Context, assignNumberMode: AssignNumberMode): Intent {
        return AreaCodesActivity.createIntent(context, assignNumberMode)
    }
}
