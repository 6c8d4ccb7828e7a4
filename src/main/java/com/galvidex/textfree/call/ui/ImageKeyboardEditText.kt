/*
 * Lets a keyboard insert images into this text field. Each input connection it creates declares
 * that it accepts image MIME types and is wrapped so that committed content goes to
 * commitInputContent. That method asks for read permission when the keyboard's flags request it,
 * then passes the content URI to the registered listener.
 */
package com.galvidex.textfree.call.ui

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection

import androidx.core.view.inputmethod.EditorInfoCompat
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat

import com.galvidex.textfree.call.emojicons.EmojiconEditText

class ImageKeyboardEditText : EmojiconEditText {
    private var commitListener: CommitListener? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setCommitListener(commitListener: CommitListener?) {
        this.commitListener = commitListener
    }

    /**
     * Returns false, rejecting the content, when the permission request throws. With no listener
     * set, the content is still accepted but goes nowhere.
     */
    private fun commitInputContent(inputContentInfo: InputContentInfoCompat, flags: Int, opts: Bundle?): Boolean {
        if (flags and InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION != 0) {
            try {
                inputContentInfo.requestPermission()
            } catch (e: Exception) {
                return false
            }
        }
        commitListener?.onImageCommitted(inputContentInfo.contentUri)
        return true
    }

    override fun onCreateInputConnection(info: EditorInfo): InputConnection? {
        val ic = super.onCreateInputConnection(info)
        val mimeTypes = arrayOf("image/*")

        // declare that image content can be committed through this editor.
        EditorInfoCompat.setContentMimeTypes(info, mimeTypes)
        // If the superclass gives no connection, this returns null and the field offers no image
        // input.
        return ic?.let {
            InputConnectionCompat.createWrapper(it, info) { inputContentInfo, flags, opts ->
                commitInputContent(inputContentInfo, flags, opts)
            }
        }
    }

    interface CommitListener {
        fun onImageCommitted(uri: Uri?)
    }
}
