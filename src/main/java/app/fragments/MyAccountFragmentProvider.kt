/*
 * Single-method interface returning a MyAccountFragment; implementations decide how it is made.
 */
package app.fragments

import com.galvidex.textfree.call.fragments.MyAccountFragment

interface MyAccountFragmentProvider {
    fun get(): MyAccountFragment
}
