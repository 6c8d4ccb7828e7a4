package com.galvidex.textfree.call.emojicons

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * Message field whose copy, paste and cut menu actions are first offered to an
 * [OnTextContextMenuListener]; the field's own handling runs only when the listener returns true.
 */
open class EmojiconEditText : AppCompatEditText {

    private var onTextContextMenuListener: OnTextContextMenuListener? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setOnTextContextMenuListener(listener: OnTextContextMenuListener?) {
        onTextContextMenuListener = listener
    }

    override fun onTextContextMenuItem(id: Int): Boolean {
        val listener = onTextContextMenuListener ?: return super.onTextContextMenuItem(id)
        val proceed = when (id) {
            android.R.id.copy -> listener.onTextCopy()
            android.R.id.paste -> listener.onTextPaste()
            android.R.id.cut -> listener.onTextCut()
            else -> true
        }
        return if (proceed) super.onTextContextMenuItem(id) else true
    }

    /**
     * Told of the text menu's copy, paste and cut; each returns whether the field should still
     * do the action itself.
     */
    interface OnTextContextMenuListener {
        fun onTextCopy(): Boolean

        fun onTextPaste(): Boolean

        fun onTextCut(): Boolean
    }
}
