package com.galvidex.textfree.call.conversation.view

import android.widget.EditText

/**
 * Puts text in at the cursor of editText, in place of any selected text; the cursor ends up after it.
 */
fun insertText(editText: EditText, text: String) {
    val start = editText.selectionStart.coerceAtLeast(0)
    val end = editText.selectionEnd.coerceAtLeast(0)
    editText.text.replace(minOf(start, end), maxOf(start, end), text)
}
