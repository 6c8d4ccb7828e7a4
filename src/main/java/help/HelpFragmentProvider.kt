/*
 * Supplies a HelpFragment to callers through a single get method.
 */
package help

import com.galvidex.textfree.call.fragments.HelpFragment

interface HelpFragmentProvider {

    fun get(): HelpFragment

}
