/*
 * Adds an image view beside the validating form field's editor. The parent's init calls this
 * inflateViews override, so this layout, holding the image, replaces the plain one and all three
 * views are bound before construction ends.
 */
package com.galvidex.textfree.call.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.annotation.DrawableRes
import app.resources.Layouts
import app.resources.ResourceIds

class FormImageValidationEditText @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
) : FormValidationEditText(context, attrs) {

    private lateinit var imgContent: ImageView

    override fun inflateViews(context: Context) {
        inflate(context, Layouts.form_image_edit_text_layout, this)
        // Both inherited fields must be bound here because applyAttributes, which the parent's
        // init runs right after, styles them when attributes are given.
        editText = findViewById(ResourceIds.et_content)
        tvErrorMessage = findViewById(ResourceIds.tv_error_message)
        imgContent = findViewById(ResourceIds.img_content)
    }

    fun setIcon(@DrawableRes resourceId: Int) {
        imgContent.setImageResource(resourceId)
    }

    /**
     * Set the visibility of the image view.
     */
    fun setImageVisibility(visibility: Int) = with(imgContent) {
        this.visibility = visibility
    }
}
