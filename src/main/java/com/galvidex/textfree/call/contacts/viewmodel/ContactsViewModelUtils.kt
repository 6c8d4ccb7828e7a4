/*
 * Declares ContactsViewModelUtils as an empty class with no members.
 */
package com.galvidex.textfree.call.contacts.viewmodel

class ContactsViewModelUtils
