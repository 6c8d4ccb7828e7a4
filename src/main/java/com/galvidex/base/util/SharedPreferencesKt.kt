/*
 * Runs operation on a fresh editor, then saves the changes asynchronously with apply.
 */
package com.galvidex.base.util

import android.content.SharedPreferences

fun SharedPreferences.edit(operation: (SharedPreferences.Editor) -> Unit) {
    val editor = edit()
    operation(editor)
    editor.apply()
}
