package com.galvidex.textfree.call.util.helpers

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.Menu
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.resources.Menus
import app.resources.ResourceIds
import app.resources.StringIds
import com.galvidex.textfree.call.activities.base.TFActivity
import com.galvidex.textfree.call.util.providers.SpannableProvider
import com.galvidex.textfree.call.util.providers.UiComponentsProvider
import javax.inject.Inject
import javax.inject.Singleton
import config.BuildConfig
import debug.Preconditions

/**
 * Stateless UI helpers shared as one injected instance, so no per-screen state may be stored here.
 */
@Singleton
class UiHandler @Inject constructor(
    private val spannableProvider: SpannableProvider,
    private val uiComponentsProvider: UiComponentsProvider
) {

    /**
     * Adds the menu items for link messages to the passed in context menu.
     *
     * @param menu
     *            the context menu which will contain the menu items
     * @param lastClickUrl
     *            parameter which tells us which menu items will be created for
     *            the passed in link messages
     */
    fun addLinkMenuItems(activity: Activity, menu: Menu, lastClickUrl: String?) {
        Preconditions.check(BuildConfig.DEBUG && (!lastClickUrl.isNullOrEmpty()), "Last click URL cannot be empty!")

        // A null or empty URL leaves the menu unchanged.
        if (!lastClickUrl.isNullOrEmpty()) {
            if (lastClickUrl.contains("mailto:")) {
                menu.add(0, ResourceIds.menu_item_send_email, 0, StringIds.menu_send_email)
            } else if ((lastClickUrl.contains("http://") || lastClickUrl.contains("https://"))) {
                menu.add(0, ResourceIds.menu_item_open_link, 0, StringIds.menu_open_link)
            } else if (lastClickUrl.contains("geo:")) {
                menu.add(0, ResourceIds.menu_item_open_address, 0, StringIds.menu_open_address)
            } else {
                // Any URL matching none of the schemes above gets the generic hyperlink items from
                // the menu resource.
                activity.menuInflater.inflate(Menus.menu_hyperlink, menu)
            }

            // The message items are appended after the link items for every non-empty URL.
            activity.menuInflater.inflate(Menus.context_message, menu)
        }
    }

    /**
     * Retrieves a [Rect] containing the view's location in window coordinates.
     *
     * @param view The [View] to get the region for
     *
     * @return A new [Rect] instance with adjusted coordinates
     */
    fun getViewRect(view: View): Rect {
        Preconditions.check(BuildConfig.DEBUG, "View should not be null!")
        val result = uiComponentsProvider.createRect()
        val location = intArrayOf(0, 0)
        // Fills location with the view's top-left [x, y] in window coordinates.
        view.getLocationInWindow(location)

        // Example: location (10, 40) and a 100x20 view give Rect(10, 40, 110, 60).
        result.set(location[0], location[1], location[0] + view.width, location[1] + view.height)

        return result
    }

    fun isActivityAlive(activity: TFActivity?): Boolean {
        // A stopped activity counts as not alive even when it is not finishing.
        return activity != null && (!activity.isFinishing && !activity.isActivityStopped)
    }

    fun isFragmentAttached(fragment: Fragment?): Boolean {
        // A fragment counts as detached if it has no host activity or its host is finishing.
        return fragment != null && fragment.activity != null && !fragment.activity!!.isFinishing
    }

    fun isAlive(fragment: Fragment, activity: TFActivity?): Boolean {
        // Both checks must pass. The passed activity is checked on its own and is not compared
        // with the fragment's host.
        return isFragmentAttached(fragment) && activity != null && isActivityAlive(activity)
    }

    /**
     * Sets clickable text for a specific portion of a [android.widget.TextView]
     *
     * @param text
     * The text to make clickable
     * @param start
     * The starting point of the sub string within the parent
     * @param end
     * The ending point of the sub string within the parent
     * @param click
     * The on click listener to be used
     * @param highlightLink
     * Decides if the clickable should be highlighted
     */
    fun setClickableLink(textView: TextView, text: CharSequence, start: Int, end: Int, click: View.OnClickListener?, highlightLink: Boolean) {
        applyClickableSpan(textView, text, start, end, click, highlightLink)
    }

    /**
     * Allows the entire [TextView]'s text to be clickable
     *
     * @param text
     * The text to be added to the [TextView]
     * @param start
     * The starting point for the clickable text
     * @param end
     * The ending point for the clickable text
     * @param click
     * The [View.OnClickListener] to be added to the text
     * @param highlightLink
     * Decides if the clickable should be highlighted
     */
    fun applyClickableSpan(
        textView: TextView,
        text: CharSequence = textView.text,
        start: Int = 0,
        end: Int = textView.text.length,
        click: View.OnClickListener? = null,
        highlightLink: Boolean = false,
        textColor: Int = 0,
    ) {
        val clickableText = spannableProvider.createSpannableString(text)
        var startIndex = start
        var endIndex = end
        // A negative start falls back to making the whole text clickable, and the given end is
        // discarded.
        if (startIndex < 0) {
            Preconditions.check(false, "Could not find link text into original text for -> $text")
            startIndex = 0
            endIndex = text.length
        }
        // With EXCLUSIVE_EXCLUSIVE, text inserted at either edge of the range stays outside the
        // span.
        clickableText.setSpan(spannableProvider.createClickableSpan(click, highlightLink, textColor), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = clickableText

        // A ClickableSpan gets no clicks without LinkMovementMethod. An existing one is kept, and
        // none is set when linksClickable is false.
        if (textView.movementMethod !is LinkMovementMethod && textView.linksClickable) {
            textView.movementMethod = uiComponentsProvider.createLinkMovementMethod()
        }
    }

    /**
     * Simulates a touch over [view] by dispatching a DOWN and then an UP event.
     *
     * @param view The [View] to simulate a touch event over
     */
    fun simulateTouch(view: View) {
        // Actions 0 and 1 are MotionEvent.ACTION_DOWN and ACTION_UP. Down must be dispatched
        // before up.
        for (action in 0..1) { // Only DOWN (0) and UP (1) are applicable, ignore the rest of them
            view.dispatchTouchEvent(uiComponentsProvider.createTouchEvent(action))
        }
    }

    /**
     * Whether [fragment] is added to a host activity that is not finishing, so its views may still
     * be updated.
     */
    fun isFragmentActive(fragment: Fragment?): Boolean = fragment != null && fragment.isAdded && isFragmentAttached(fragment)

    /** Shows the keyboard for [editText] when the user taps it. */
    fun onEditTextTouched(activity: Activity?, editText: EditText) = showKeyboard(activity, editText)

    fun setLayoutParamsIfChanged(view: View?, rowLayoutParams: RelativeLayout.LayoutParams) {
        // Assigning layoutParams requests a new layout, so equal params are not reassigned. A null
        // view is ignored.
        if (view != null && view.layoutParams != rowLayoutParams) {
            view.layoutParams = rowLayoutParams
        }
    }

    fun setPasswordVisible(passwordField: EditText, visible: Boolean) {
        // A null transformation shows the text in plain form.
        val transformation = if (visible) null else uiComponentsProvider.createPasswordTransformation()

        passwordField.transformationMethod = transformation
        // Puts the cursor after the last character once the transformation changes.
        passwordField.setSelection(passwordField.length())
    }

    /** Same as [setPasswordVisible]. */
    fun setPasswordVisibility(passwordField: EditText, visible: Boolean) = setPasswordVisible(passwordField, visible)

    fun showKeyboard(activity: Activity?, editText: EditText) {
        // With a null activity no keyboard is requested.
        activity?.let {
            it.getSystemService(Context.INPUT_METHOD_SERVICE).let { inputMethodManager ->
                (inputMethodManager as InputMethodManager).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
            }
        }
    }
}
