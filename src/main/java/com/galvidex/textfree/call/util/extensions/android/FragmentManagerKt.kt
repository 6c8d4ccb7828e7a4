@file:JvmName("FragmentManagerKt")

package com.galvidex.textfree.call.util.extensions.android

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * Checks the fragments of the [FragmentManager] for a dialog fragment.
 *
 * @return true if one is present. Otherwise returns false.
 */
fun FragmentManager.hasDialogFragment(): Boolean = fragments.any { fragment -> fragment is DialogFragment }
