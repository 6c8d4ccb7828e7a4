/*
 * Conversation activity base that wires the ad controller into touch dispatch and soft-keyboard
 * changes. onCreate registers the activity as the controller's touch target and view host, and
 * onDestroy unregisters both before super runs. onResume attaches a keyboard listener to the
 * observable view once; onNewIntent drops that reference so the next resume attaches it again.
 * Keyboard events reach the controller with the view's current keyboard height. Every touch is
 * offered to the controller first, and isHit tells it whether a point lies in the messages area
 * outside the action bar corner.
 */
package ui.base

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.MotionEvent
import app.adswitch.TouchTarget
import app.adswitch.ViewHost
import app.input.ConfigurationListener
import app.input.InputConfigurationController
import app.resources.ResourceIds
import com.galvidex.textfree.call.conversation.contentcreation.view.ContentCreationFragment
import com.galvidex.textfree.call.fragments.ConversationFragment
import com.galvidex.textfree.call.keyboard.ObservableView

/**
 * A BaseActivity for conversation activities
 */
abstract class ConversationBaseActivity : AdBaseActivity(), TouchTarget, ViewHost {

    //region Init

    private var keyboardListener: InputConfigurationController? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adController.setTouchTarget(this)
        adController.setViewHost(this)
    }

    override fun onDestroy() {
        adController.setTouchTarget(null)
        adController.setViewHost(null)
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Clearing the reference makes the next onResume look up the observable view again and
        // install a new listener.
        keyboardListener = null
    }

    override fun onResume() {
        super.onResume()
        attachKeyboardListener()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Null until attachKeyboardListener has found the view, so configuration changes before
        // that are not forwarded.
        keyboardListener?.onKeyboardConfigurationChanged(newConfig)
    }

    //endregion

    //region Ads

    private fun attachKeyboardListener() {
        // Guard keeps each onResume from installing the listener again.
        if (keyboardListener == null) {
            val view: ObservableView? = findViewById(ResourceIds.observable_view)
            // If the layout has no observable view, nothing is attached and the lookup is retried
            // on the next resume.
            if (view != null) {
                val keyboardHeightProvider = object : ConfigurationListener {
                    override fun onHardKeyboardChanged(visible: Boolean) {
                        adController.onKeyboardVisibilityChanged(visible, view.keyboardHeight)
                    }

                    override fun onConfigurationInvalidated() {
                        adController.onKeyboardHeightChanged(view.keyboardHeight)
                    }
                }
                view.setSoftKeyboardListener(keyboardHeightProvider)
                // The view itself becomes keyboardListener, so later configuration changes reach
                // it through onConfigurationChanged.
                keyboardListener = view
                view.requestLayout()
            }
        }
    }

    //endregion ads

    //region TouchTarget implementation

    override fun isHit(x: Float, y: Float): Boolean {
        // The hit area is the rectangle of the messages view.
        val view = uiHandler.getViewRect(findViewById(ResourceIds.messages))
        val actionBarHeight = supportActionBar?.height?.toFloat() ?: 0f

        // With an action bar height of 56, a touch at (20, 30) falls in the corner square and is
        // not a hit, while (100, 30) goes on to the rectangle test.
        if (y < actionBarHeight && x < actionBarHeight) {
            // touches in the top-left action bar corner are not hits
            return false
        }

        // Coordinates are truncated to whole pixels before the rectangle test.
        return view.contains(x.toInt(), y.toInt())
    }

    //endregion

    //region Ad interaction methods (public)

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // When the controller consumes the event, normal dispatch to the views is skipped.
        return if (adController.handleTouchEvent(ev)) {
            true
        } else super.dispatchTouchEvent(ev)
    }

    override fun onContentCreationRequested() {
        // Requires a ConversationFragment tagged conversation_fragment; a missing content creation
        // fragment only makes the call do nothing.
        val conversationFragment = supportFragmentManager.findFragmentByTag("conversation_fragment") as ConversationFragment
        val creationFragment =
            conversationFragment.childFragmentManager.findFragmentByTag("content_creation") as ContentCreationFragment?
        creationFragment?.onContentCreationRequested()
    }

    //endregion

    //region Ad interaction methods (protected)

    protected fun clearAdState() {
        // Lets subclasses reset the controller's ad state.
        adController.clearAdState()
    }

    //endregion
}
