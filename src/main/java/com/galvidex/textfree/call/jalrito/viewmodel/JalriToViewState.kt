/*
 * Immutable screen state that starts with an empty phone number and no permissions.
 */
package com.galvidex.textfree.call.jalrito.viewmodel

import permissions.PermissionItem

data class JalriToViewState(
    val phoneNumber: String = "",
    val listOfPermissions: List<PermissionItem> = emptyList(),
)
