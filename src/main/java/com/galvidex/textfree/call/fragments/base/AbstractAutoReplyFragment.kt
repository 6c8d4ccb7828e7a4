/*
 * Provides a shared screen for editing an auto-reply item. It inflates a data-bound layout and can
 * fill a stub with a layout chosen by the subclass. It limits and enables the title field and
 * checks a typed label against labels stored as a JSON array. Calls run in a set order:
 * onCreateView sets binding, then onViewCreated calls initViews, so subclasses may touch binding
 * only after onCreateView. saveLabel ties the abstract hooks together: it reads the labels JSON,
 * compares the trimmed title, then shows the duplicate dialog or calls onLabelAccepted.
 */
package com.galvidex.textfree.call.fragments.base

import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.widget.LinearLayout

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

import app.binding.CustomReplyBinding
import app.resources.DimenRes
import app.resources.Layouts
import app.resources.ResourceIds

import com.galvidex.base.ui.dialog.DialogHelper
import com.galvidex.utilities.ScreenUtils

import java.util.logging.Level

import javax.inject.Inject

import org.json.JSONArray
import org.json.JSONException

abstract class AbstractAutoReplyFragment: PingerFragment(), View.OnClickListener, ViewStub.OnInflateListener {

    /**
     * When true, the title field is disabled, the clear button gets no listener, clearing is
     * ignored and adjustBottomMargin does nothing.
     */
    protected var readOnly = false

    protected lateinit var binding: CustomReplyBinding

    protected abstract fun getTitleResId(): Int

    protected abstract fun getExtraLayoutResId(): Int

    protected abstract fun onDeleteRequested()

    protected abstract fun getDuplicateMessage(): String

    /**
     * Read by saveLabel as a JSON array of objects, each with a string under "label". Null or
     * empty means there are no stored labels to compare.
     */
    protected abstract fun getLabelsJson(): String?

    protected abstract fun getLabelInput(): String?

    protected abstract fun onLabelAccepted(position: Int)

    @Inject
    lateinit var dialogHelper: DialogHelper

    @Inject
    lateinit var screenUtils: ScreenUtils

    // Returns true when the label may be used, false when another saved item already has it.
    protected fun isDuplicateLabel(json: String?, input: String?): Boolean {
        // The item's own current label, once trimmed, counts as allowed, so re-saving an unchanged
        // label does not clash with its own stored entry.
        val safeInput = getLabelInput()
        if (!safeInput.isNullOrEmpty() && safeInput.trim { it <= ' ' } == input) {
            return true
        }
        try {
            if (!json.isNullOrEmpty()) {
                val array = JSONArray(json)
                for (index in 0 until array.length()) {
                    val obj = array.getJSONObject(index)
                    // getString throws JSONException when an object has no "label". That ends the
                    // loop, and the catch logs it and lets the label count as allowed.
                    val title = obj.getString("label")
                    // Stored labels are trimmed before comparing, so a saved " Work " clashes with
                    // a typed "Work". The comparison is case-sensitive.
                    if (title.isNotEmpty() && title.trim { it <= ' ' } == input) {
                        return false
                    }
                }
            }
        } catch (e: JSONException) {
            pingerLogger.logException(Level.SEVERE, e)
        }
        return true
    }

    protected open fun initViews() {
        // Registered before inflate() below, so onInflate runs for this inflation.
        binding.autoReplyContainerStub.setOnInflateListener(this)
        val extraLayoutResId = getExtraLayoutResId()
        // A resource id of 0 or below leaves the stub empty. The isInflated check keeps the stub
        // from being inflated a second time.
        if (extraLayoutResId > 0 && !binding.autoReplyContainerStub.isInflated) {
            binding.autoReplyContainerStub.viewStub?.apply {
                layoutResource = extraLayoutResId
                inflate()
            }
        }

        // Typed titles are capped at MAX_TITLE_LENGTH (50) characters.
        binding.customReplyTitle.filters =
            arrayOf<InputFilter>(InputFilter.LengthFilter(MAX_TITLE_LENGTH))
        binding.deleteGreetingText.setOnClickListener(this)
        binding.deleteGreetingText.text = resources.getString(getTitleResId())
        binding.customReplyTitle.isEnabled = !readOnly

        if (!readOnly) {
            // Only editable screens get a clear handler. onClearClicked checks readOnly again
            // before clearing.
            binding.customReplyDelete.setOnClickListener {
                onClearClicked(this, it)
            }
        }
    }

    protected fun setSectionVisible(visible: Boolean) {
        binding.bottomContainer.visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            ResourceIds.tv_delete_greeting -> onDeleteRequested()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    fun saveLabel(position: Int) {
        val json = getLabelsJson()
        // check for duplicated label
        val label = binding.customReplyTitle.text.toString().trim { it <= ' ' }
        // A false result means the label clashes, so the dialog shows and onLabelAccepted is
        // skipped. With no fragmentManager, nothing happens at all.
        if (!isDuplicateLabel(json, label)) {
            fragmentManager?.let { fragmentManager ->
                dialogHelper
                    .createDialog()
                    .setMessage(getDuplicateMessage())
                    .setTag("duplicate_label")
                    .showIn(fragmentManager)
            }
        } else {
            onLabelAccepted(position)
        }
    }

    protected fun adjustBottomMargin(targetView: View) {
        if (!readOnly) {
            // The listener removes itself on its first call, so the margin is computed once, after
            // sizes and screen position are known.
            targetView.viewTreeObserver?.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val displayMetrics = screenUtils.displayMetrics
                    targetView.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    val location = IntArray(2)
                    targetView.getLocationOnScreen(location)
                    // Space left below targetView after also fitting bottomContainer. For example,
                    // a 2000px screen, an 800px view at y 300 and a 400px container give a 500px
                    // top margin.
                    val desiredMargin =
                        displayMetrics.heightPixels - targetView.height - location[1] - binding.bottomContainer.height
                    var dynamicMargin = desiredMargin
                    if (desiredMargin < 0) {
                        // When view and container do not fit on screen, the 12dp dimension is used
                        // instead of a negative margin.
                        dynamicMargin =
                            resources.getDimensionPixelSize(DimenRes.dimen_12dp)
                    }
                    (binding.bottomContainer.layoutParams as LinearLayout.LayoutParams).let {
                        it.setMargins(0, dynamicMargin, 0, 0)
                        binding.bottomContainer.layoutParams = it
                    }
                }
            })
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = DataBindingUtil.inflate<ViewDataBinding>(inflater, Layouts.base_autoreply_layout, container, false).also {
        // The binding is set here, before onViewCreated calls initViews. Reading binding
        // before onCreateView throws, because binding is lateinit.
        binding = it as CustomReplyBinding
    }.root

    companion object {
        const val MAX_TITLE_LENGTH = 50

        /**
         * Empties the title field and hides its delete button. It does nothing on read-only
         * screens.
         */
        private fun onClearClicked(fragment: AbstractAutoReplyFragment, view: View) {
            if (fragment.readOnly) {
                return
            }
            val t = fragment.binding
            t.customReplyTitle.editableText.clear()
            t.customReplyDelete.visibility = View.GONE
        }
    }

}
