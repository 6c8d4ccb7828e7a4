/*
 * Subclasses HelpFragment so its HelpViewModel comes from a ViewModelProvider that is scoped to
 * this fragment and built with viewModelFactory.
 */
package help

import androidx.lifecycle.ViewModelProvider
import com.galvidex.textfree.call.fragments.HelpFragment
import com.galvidex.textfree.call.help.presentation.HelpViewModel

class HelpViewModelFragment: HelpFragment() {
    override fun createHelpViewModel(): HelpViewModel {
        return ViewModelProvider(this, viewModelFactory)[HelpViewModel::class.java]
    }
}
