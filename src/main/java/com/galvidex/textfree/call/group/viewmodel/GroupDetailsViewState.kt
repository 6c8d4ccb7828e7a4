/*
 * Screen state: the converted member rows, starting as an empty list.
 */
package com.galvidex.textfree.call.group.viewmodel

import app.contacts3.ContactItem

data class GroupDetailsViewState(
    val memberItems: List<ContactItem>
)
