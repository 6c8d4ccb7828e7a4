/*
 * Concrete contact search screen whose behavior comes entirely from BaseSearchContacts.
 */
package com.galvidex.textfree.call.activities

import com.galvidex.textfree.call.activities.base.BaseSearchContacts

class SearchContacts : BaseSearchContacts()
