package tasks

import androidx.fragment.app.Fragment
import com.galvidex.textfree.call.ui.runnables.FragmentSafeRunnable
import com.galvidex.textfree.call.util.helpers.UiHandler

/**
 * A task, posted on behalf of a fragment, that is executed only while the fragment is alive (see
 * [FragmentSafeRunnable]).
 */
abstract class SafeFragmentTask(fragment: Fragment, uiHandler: UiHandler) : FragmentSafeRunnable(fragment, uiHandler) {

    final override fun onRun() {
        execute()
    }

    abstract fun execute()
}
