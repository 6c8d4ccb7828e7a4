package com.galvidex.textfree.call.ui.runnables

import androidx.fragment.app.Fragment
import com.galvidex.textfree.call.activities.base.TFActivity
import com.galvidex.textfree.call.util.helpers.UiHandler
import java.lang.ref.WeakReference

/**
 * A Runnable, posted on behalf of a fragment, that runs onRun only while the fragment is still
 * attached and its activity is alive. The fragment is held weakly, so a pending post keeps no
 * finished screen in memory.
 */
abstract class FragmentSafeRunnable(
    fragment: Fragment,
    private val uiHandler: UiHandler
) : Runnable {

    private val fragmentReference = WeakReference(fragment)

    final override fun run() {
        val fragment = fragmentReference.get() ?: return
        if (uiHandler.isAlive(fragment, fragment.activity as? TFActivity)) {
            onRun()
        }
    }

    protected abstract fun onRun()
}
