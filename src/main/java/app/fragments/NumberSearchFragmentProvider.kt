/*
 * Single-method interface returning a NumberSearchFragment; implementations decide how it is made.
 */
package app.fragments

import com.galvidex.textfree.call.fragments.NumberSearchFragment

interface NumberSearchFragmentProvider {
    fun get(): NumberSearchFragment
}
