/*
 * Injects each dialog fragment through a Toothpick scope chain of application, activity and
 * fragment; the scope is opened on attach and closed on detach.
 */
package com.galvidex.base.ui.dialog

import android.content.Context
import androidx.fragment.app.DialogFragment
import toothpick.Scope
import toothpick.Toothpick

/**
 * Base dialog fragment that initializes components used across the dialog module.
 */
abstract class BaseDialogFragment : DialogFragment() {

    override fun onAttach(context: Context) {
        // Without an activity or application, injection is skipped and only super.onAttach runs.
        activity?.let { activityNotNull ->
            activityNotNull.application?.let { applicationNotNull ->
                val scope: Scope =
                    Toothpick.openScopes(applicationNotNull, activityNotNull, this)
                Toothpick.inject(this, scope)
            }
        }
        super.onAttach(context)
    }

    override fun onDetach() {
        Toothpick.closeScope(this)
        super.onDetach()
    }
}
