/*
 * Implements BaseContactsFragmentProvider by returning a new ContactsCommandFragment on each get
 * call, with no instance kept between calls.
 */
package com.galvidex.textfree.call.providers

import com.galvidex.textfree.call.contacts.view.ContactsCommandFragment
import app.fragments.BaseContactsFragmentProvider
import javax.inject.Inject

class TextfreeContactsFragmentProvider @Inject constructor() : BaseContactsFragmentProvider {
    override fun get(): ContactsCommandFragment {
        return ContactsCommandFragment()
    }
}
