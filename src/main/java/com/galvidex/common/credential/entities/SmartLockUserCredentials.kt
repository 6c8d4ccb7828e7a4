/*
 * Holds an optional password and username, parcelable for passing between Android components.
 */
package com.galvidex.common.credential.entities

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class SmartLockUserCredentials(
    val password: String?,
    val username: String? = null
) : Parcelable
