package com.galvidex.textfree.call.help

import com.galvidex.textfree.call.fragments.HelpFragment
import help.HelpFragmentProvider
import help.HelpViewModelFragment
import javax.inject.Inject

/**
 * Each call makes a new help screen.
 */
class TextfreeHelpFragmentFactory @Inject constructor() : HelpFragmentProvider {

    override fun get(): HelpFragment = HelpViewModelFragment()
}
