package com.galvidex.textfree.call.ui.runnables

import androidx.fragment.app.Fragment
import com.galvidex.textfree.call.util.helpers.UiHandler

/**
 * A Runnable, posted on behalf of a fragment, whose action runs only while the fragment is alive
 * (see [FragmentSafeRunnable]).
 */
abstract class UiRunnable(fragment: Fragment, uiHandler: UiHandler) : FragmentSafeRunnable(fragment, uiHandler) {

    final override fun onRun() {
        runAction()
    }

    protected abstract fun runAction()
}
