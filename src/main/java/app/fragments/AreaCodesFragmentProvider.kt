/*
 * Single-method interface returning an AreaCodesFragment; implementations decide how it is made.
 */
package app.fragments

import com.galvidex.textfree.call.fragments.AreaCodesFragment

interface AreaCodesFragmentProvider {
    fun get(): AreaCodesFragment
}
