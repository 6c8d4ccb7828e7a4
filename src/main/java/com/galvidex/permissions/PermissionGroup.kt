package com.galvidex.permissions

/**
 * A permission group is named by its platform name, for example
 * android.Manifest.permission_group.CONTACTS.
 */
typealias PermissionGroup = String
