package com.galvidex.textfree.call.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.os.Parcel
import android.os.Parcelable
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.util.SparseArray
import android.util.TypedValue
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import app.resources.DimenRes
import app.resources.Layouts
import app.resources.ResourceIds
import app.resources.Styleables
import app.resources2.ResAttr
import app.resources2.ResFont
import app.ui.ext.resolveColorWithTheme

/**
 * @constructor Constructs [FormValidationEditText].
 */
open class FormValidationEditText @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * @property editText Text field editor.
     */
    lateinit var editText: EditText
        /**
         * Settable by subclasses, so an overridden inflateViews can assign it from its own layout.
         */
        protected set

    /**
     * @property tvErrorMessage Validation error message text view.
     */
    lateinit var tvErrorMessage: TextView
        protected set

    /**
     * Throws if read before inflateViews has assigned editText.
     */
    val editTextId get() = editText.id

    /**
     * @property editTextContent Editor text.
     */
    var editTextContent: String?
        get() = editText.text.toString()
        set(value) {
            editText.setText(value)
        }

    /**
     * Views must be inflated before applyAttributes touches editText and tvErrorMessage. Subclass
     * overrides of inflateViews run before the subclass's own initializers.
     */
    init {
        inflateViews(context)
        applyAttributes(attrs)
    }

    /**
     * Set the error message and it's color.
     *
     * @param errorMessage Error message text for validation.
     * @param errorMessageColor Color that will be applied on [tvErrorMessage] as a text color.
     * @param colorBottomLine [Color] that will be applied on selected [EditText].
     * @see setColorAndText
     * @see setErrorMessageColor
     */
    @JvmOverloads
    fun setColorAndText(
            errorMessage: CharSequence?,
            errorMessageColor: Int,
            colorBottomLine: Int = getNormalUnderlineColor()
    ) {
        // Order matters. setErrorText picks an error or normal underline, then the given
        // colorBottomLine overrides it. By default that is the normal colour, even when an error
        // is shown.
        setErrorText(errorMessage)
        setErrorMessageColor(errorMessageColor)
        setUnderlineColor(colorBottomLine)
    }

    /**
     * Set the EditText hint text.
     */
    fun setHintText(hint: CharSequence?) {
        editText.hint = hint
    }

    /**
     * Set the EditText text.
     */
    fun setEtContentText(text: CharSequence?) {
        editText.setText(text)
    }

    /**
     * Set the maximum number of allowed characters.
     *
     * @param length Maximum allowed characters.
     */
    fun setMaxCharacters(length: Int) {
        // Replaces every existing input filter rather than adding to them.
        editText.filters = arrayOf(InputFilter.LengthFilter(length))

    }

    /**
     * Set the error message text.
     */
    fun setErrorText(errorMessage: CharSequence?) {
        tvErrorMessage.text = errorMessage
        // INVISIBLE rather than GONE keeps the message's space, so the layout does not shift when
        // an error appears.
        tvErrorMessage.visibility = if (errorMessage.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE

        if (errorMessage.isNullOrEmpty()) {
            setUnderlineColor(getNormalUnderlineColor())
        } else {
            setUnderlineColor(context.resolveColorWithTheme(ResAttr.colorTextError))
        }
    }

    /**
     * Show or hide error text View.
     *
     * @param visible Whether view is visible or invisible
     */
    fun setErrorTextViewVisibility(visible: Boolean) {
        tvErrorMessage.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        val res: Int = if (visible) {
            ResAttr.colorTextError
        } else {
            // Hiding uses the hint colour, not the normal underline colour that setErrorText(null)
            // applies.
            ResAttr.colorTextHint
        }
        setUnderlineColor(context.resolveColorWithTheme(res))
    }

    /**
     * Set the error message text without underline color change.
     */
    fun setErrorTextWithoutUnderLine(errorMessage: CharSequence?) {
        tvErrorMessage.text = errorMessage
        tvErrorMessage.visibility = if (errorMessage.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
    }

    /**
     * Set the ErrorMessage color.
     */
    private fun setErrorMessageColor(errorMessageColor: Int) {
        tvErrorMessage.setTextColor(errorMessageColor)
    }

    /**
     * Set the EditText underline color.
     */
    private fun setUnderlineColor(colorBottomLine: Int) {
        // Requires editText to have a background drawable.
        editText.background.setTint(colorBottomLine)
    }

    /**
     * Set the content size.
     *
     * @param contentSize Editor text content size in pixels.
     */
    fun setContentSize(contentSize: Float) {
        // The size is in raw pixels, so values from getDimension are not scaled a second time.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentSize)
    }

    /**
     * Set the error message size.
     *
     * @param contentSize Error message text content size in pixels.
     */
    fun setErrorMessageSize(contentSize: Float) {
        tvErrorMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentSize)
    }

    /**
     * Set type of input type.
     *
     * @param inputType Int for input type from [android.text.InputType].
     * @param fontId Font resource ID from [ResFont].
     */
    @JvmOverloads
    fun setInputType(inputType: Int, fontId: Int = ResFont.aileron_regular) {
        editText.inputType = inputType
        // Setting inputType can replace the typeface (password types switch to monospace), so the
        // font is reapplied after it.
        editText.typeface = ResourcesCompat.getFont(context, fontId)
        editText.invalidate()
    }

    /**
     * Set [EditText] onEditorActionListener.
     *
     * @param listener [EditText]'s onEditorActionListener
     */
    fun setOnEditorActionListener(listener: TextView.OnEditorActionListener?) {
        editText.setOnEditorActionListener(listener)
    }

    /**
     * Get EditText normal underline color.
     */
    private fun getNormalUnderlineColor(): Int {
        return context.resolveColorWithTheme(ResAttr.colorMessageInboundBackground)
    }

    /**
     * Inflate views.
     */
    protected open fun inflateViews(context: Context) {
        inflate(context, Layouts.form_edit_text_layout, this)
        editText = findViewById(ResourceIds.et_content)
        tvErrorMessage = findViewById(ResourceIds.tv_error_message)
    }

    /**
     *  Apply View Attributes
     */
    @SuppressLint("ResourceType")
    private fun applyAttributes(set: AttributeSet?) {
        // getInteger(0) and getInteger(1) below depend on this order: inputType first, then
        // imeOptions.
        val orientationValues = intArrayOf(android.R.attr.inputType, android.R.attr.imeOptions)
        // Vertical, so the error message sits below the field.
        orientation = VERTICAL
        // With no attributes, as when created in code, none of the styling, input type, IME action
        // or underline below is applied.
        set?.let {
            context.run {
                theme.obtainStyledAttributes(set, Styleables.FormValidationEditText, 0, 0).also { attr ->
                    try {
                        val hintDefaultColor = resolveColorWithTheme(ResAttr.colorTextHint)
                        editText.hint = attr.getString(Styleables.FormValidationEditText_etHint)
                        editText.setHintTextColor(attr.getColor(Styleables.FormValidationEditText_etHintColor, hintDefaultColor))

                        val etColorDefault = resolveColorWithTheme(ResAttr.colorText)

                        editText.setTextColor(attr.getColor(Styleables.FormValidationEditText_etColor, etColorDefault))
                        setContentSize(attr.getDimension(Styleables.FormValidationEditText_etTextSize, resources.getDimension(DimenRes.font_size_17sp)))
                        setErrorMessageSize(attr.getDimension(Styleables.FormValidationEditText_tvTextSize, resources.getDimension(DimenRes.font_size_14sp)))
                        // The top padding comes from the margin attribute, and the right padding
                        // is fixed.
                        tvErrorMessage.setPadding(0, attr.getDimensionPixelSize(Styleables.FormValidationEditText_margin, 0), resources.getDimension(DimenRes.padding_xxsmall).toInt(), 0)
                    } finally {
                        // Recycled in finally, so the array is released even if reading an
                        // attribute throws.
                        attr.recycle()
                    }
                }

                obtainStyledAttributes(set, orientationValues).also { inputTypeAttributes ->
                    try {
                        // Falls back to plain text and the Done action when the XML sets neither.
                        setInputType(inputTypeAttributes.getInteger(0, InputType.TYPE_CLASS_TEXT))
                        editText.imeOptions = inputTypeAttributes.getInteger(1, EditorInfo.IME_ACTION_DONE)
                        setUnderlineColor(getNormalUnderlineColor())
                    } finally {
                        inputTypeAttributes.recycle()
                    }

                }
            }

        }
    }


    /**
     * Clear the error message.
     */
    fun clearErrorMessage() {
        // Unlike setErrorText(null), this leaves the underline colour unchanged.
        tvErrorMessage.text = null
        tvErrorMessage.visibility = View.INVISIBLE
    }

    /**
     * Puts the field in its starting state: no error message and the normal underline.
     */
    fun initialize() {
        clearErrorMessage()
        setUnderlineColor(getNormalUnderlineColor())
    }

    /**
     * Set Selection on the end of existing text
     */
    fun setSelectionEnd() {
        editText.setSelection(editText.text.length)
    }

    /**
     * Disable the copy/paste option selection menu for [editText]
     */
    fun disableSelectionMenu() {
        // Disabling long click and refusing both action modes together keeps the copy/paste menus
        // from appearing.
        editText.run {
            isLongClickable = false
            setTextIsSelectable(false)
            customSelectionActionModeCallback = SelectionActionModeCallback()
            customInsertionActionModeCallback = InsertionActionModeCallback()
        }
    }

    /**
     * Focus always goes to editText; the direction and rect are ignored.
     */
    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?) = editText.requestFocus()

    override fun setEnabled(enabled: Boolean) {
        // Only editText changes; this layout's own enabled state is left as it was.
        editText.isEnabled = enabled
    }

    /**
     * Supports saving and restoring instance state.
     *
     */
    class SavedState : BaseSavedState {
        /**
         * @property parcelableState Saved parcelable state.
         */
        var parcelableState: Parcelable? = null

        /**
         * @constructor Constructs [SavedState].
         * @param superState Superclass Parcelable state.
         */
        constructor(superState: Parcelable?) : super(superState)

        /**
         * @constructor Constructs [SavedState].
         * @param source Source of SavedState.
         */
        constructor(source: Parcel) : super(source) {
            // Holds the EditText's state, so that class's loader is used to read it.
            parcelableState = source.readParcelable(TextView.SavedState::class.java.classLoader)
        }

        override fun writeToParcel(dest: Parcel, flag: Int) {
            super.writeToParcel(dest, flag)
            // Must be written in the same order the Parcel constructor reads it.
            dest.writeParcelable(parcelableState, flag)
        }

        companion object {
            const val STATE_SIZE = 8

            /**
             * Used to regenerate your object. All Parcelables must have a CREATOR that implements these two methods
             *
             * @property CREATOR Parcelable's CREATOR.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(`in`: Parcel): SavedState {
                    return SavedState(`in`)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        // Throws ClassCastException for any state not produced by onSaveInstanceState below.
        val savedState = state as SavedState
        super.onRestoreInstanceState(savedState.superState)
        editText.onRestoreInstanceState(savedState.parcelableState)
    }

    override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()
        val savedState = SavedState(superState)
        // The EditText's state is nested inside this view's state and restored with it.
        savedState.parcelableState = editText.onSaveInstanceState()
        return savedState
    }

    /**
     * The inner views are left out of the screen's state: every field's EditText has the same id,
     * so their entries would overwrite one another.
     */
    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>) = dispatchFreezeSelfOnly(container)

    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) = dispatchThawSelfOnly(container)

    /**
     * Keeps the insertion action mode of [editText] from starting.
     */
    private class InsertionActionModeCallback : ActionMode.Callback {
        /**
         * Returning false keeps the action mode from starting.
         */
        override fun onCreateActionMode(mode: ActionMode, menu: Menu) = false

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu) = false

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem) = false

        override fun onDestroyActionMode(mode: ActionMode) {}
    }

    /**
     * Keeps the selection action mode of [editText] from starting.
     */
    private class SelectionActionModeCallback : ActionMode.Callback {
        /**
         * Returning false keeps the action mode from starting.
         */
        override fun onCreateActionMode(mode: ActionMode, menu: Menu) = false

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu) = false

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem) = false

        override fun onDestroyActionMode(mode: ActionMode) {}
    }
}
