/*
 * Single-method interface returning a BaseContactsFragment; implementations decide how it is made.
 */
package app.fragments

import com.galvidex.textfree.call.contacts.view.BaseContactsFragment

interface BaseContactsFragmentProvider {
    fun get(): BaseContactsFragment
}
