/*
 * Infers on-screen keyboard visibility and height from how much of the root view lies below this
 * view, and re-checks on every layout pass. checkKeyboardState updates keyboardHeight and
 * keyboardVisible and notifies both the single soft keyboard listener and the listener set.
 * onKeyboardConfigurationChanged resets the height and tracks the hard keyboard configuration,
 * calling the hard keyboard listener when the flag turns true.
 */
package com.galvidex.textfree.call.keyboard

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import app.input.ConfigurationListener
import app.input.HardKeyboardListener
import app.input.InputConfigurationController

class ObservableView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), InputConfigurationController {

    private var softKeyboardListener: ConfigurationListener? = null
    private var hardKeyboardListener: HardKeyboardListener? = null

    /**
     * True when the configuration reports HARDKEYBOARDHIDDEN_NO, which is the same comparison used
     * in onKeyboardConfigurationChanged.
     */
    private var hardKeyboardHidden: Boolean = resources.configuration.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO

    private val softKeyboardListeners: MutableSet<ConfigurationListener> = mutableSetOf()

    private var keyboardVisible = false

    var keyboardHeight: Int = 0
        private set

    /**
     * Space below this view measured in portrait while no keyboard is detected. Later portrait
     * checks subtract it, so a constant gap is not counted as keyboard.
     */
    private var storedHeight = 0

    private fun checkKeyboardState() {
        val isPortrait = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        val currentViewHeight = height
        val currentScreenPosition = IntArray(2)
        getLocationOnScreen(currentScreenPosition)
        val currentY = currentScreenPosition[1]
        // Distance from this view's top on screen to the bottom of the root view.
        val fullHeight = rootView.height - currentY
        val correctedHeight = fullHeight - if (isPortrait) storedHeight else 0

        // Only act on a usable (positive) measurement.
        if (correctedHeight > 0) {
            val currentKeyboardHeight = correctedHeight - currentViewHeight
            val ratio = currentKeyboardHeight.toFloat() / correctedHeight
            // The keyboard counts as shown once it covers more than 20% of the corrected height.
            // For example, a corrected height of 2000 with a view height of 1200 gives 800/2000 =
            // 0.4, so it is shown.
            val newKeyboardState = ratio > 0.2f
            // Check if state has been changed.
            if (newKeyboardState && currentKeyboardHeight != keyboardHeight) {
                keyboardHeight = currentKeyboardHeight
                softKeyboardListener?.onConfigurationInvalidated()
                softKeyboardListeners.forEach { listener ->
                    listener.onConfigurationInvalidated()
                }
            }

            if (!newKeyboardState && isPortrait) {
                // For example, a full height of 2000 and a view height of 1900 with no keyboard
                // stores 100, so a later portrait check uses a corrected height of 1900.
                storedHeight = fullHeight - currentViewHeight
            }

            // Listeners receive visibility through onHardKeyboardChanged only when it flips.
            // onConfigurationInvalidated, by contrast, fires whenever a shown keyboard's height
            // changes.
            if (keyboardVisible != newKeyboardState) {
                keyboardVisible = newKeyboardState
                softKeyboardListener?.onHardKeyboardChanged(keyboardVisible)
                softKeyboardListeners.forEach { listener ->
                    listener.onHardKeyboardChanged(keyboardVisible)
                }
            }
        }
    }

    override fun onKeyboardConfigurationChanged(newConfig: Configuration) {
        // Resetting the height makes the next layout with a shown keyboard report its height again
        // as a change.
        keyboardHeight = 0
        val keyboardHidden = newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO
        val keyboardChanged = hardKeyboardHidden != keyboardHidden
        if (keyboardChanged) {
            hardKeyboardHidden = keyboardHidden
            if (hardKeyboardHidden) {
                hardKeyboardListener?.onHardKeyboardDetected()
            }
        }
    }

    override fun addListener(softKeyboardListener: ConfigurationListener) {
        softKeyboardListeners.add(softKeyboardListener)
    }

    override fun removeListener(softKeyboardListener: ConfigurationListener) {
        softKeyboardListeners.remove(softKeyboardListener)
    }

    override fun isHardKeyboardAvailable(): Boolean {
        // Returns the visibility computed from layout in checkKeyboardState, not the
        // hardKeyboardHidden flag.
        return keyboardVisible
    }

    override fun getHardKeyboardListener(): HardKeyboardListener? {
        return hardKeyboardListener
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Runs after the superclass layout so that height and screen location reflect the new
        // bounds.
        checkKeyboardState()
    }

    override fun setHardKeyboardListener(hardKeyboardListener: HardKeyboardListener?) {
        this.hardKeyboardListener = hardKeyboardListener
    }

    fun setSoftKeyboardListener(softKeyboardListener: ConfigurationListener) {
        this.softKeyboardListener = softKeyboardListener
    }
}
