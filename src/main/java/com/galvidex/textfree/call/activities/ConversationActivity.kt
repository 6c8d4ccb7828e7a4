/*
 * Hosts one conversation screen. It attaches a ConversationFragment under a fixed tag, keeps the
 * action bar title and subtitle in step with the view model's state, and passes keyboard, touch,
 * back-press and lifecycle events on to that fragment. The fragment is looked up by tag from the
 * fragment manager on every access rather than held, so each call sees whatever the latest
 * committed transaction installed. onCreate must call setContentView before
 * showConversationFragment and initKeyboardManager, because both need views from that layout. The
 * state observer is attached in onResume and removed in onPause, so titles only change while the
 * screen is resumed.
 */
package com.galvidex.textfree.call.activities

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.transition.Fade
import android.view.MotionEvent
import android.view.ViewTreeObserver
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelLazy
import ui.base.ConversationBaseActivity
import com.galvidex.base.util.StringMessage
import com.galvidex.common.app.startup.AppForegroundHandler
import com.galvidex.common.app.startup.ForegroundHandlerRegistry
import com.galvidex.common.messaging.RequestService
import com.galvidex.textfree.call.activities.base.TFActivity
import com.galvidex.textfree.call.beans.ConversationItem
import com.galvidex.textfree.call.conversation.VisibleConversationCache
import com.galvidex.textfree.call.conversation.presentation.viewmodel.ConversationState
import com.galvidex.textfree.call.conversation.presentation.viewmodel.ConversationViewModel
import com.galvidex.textfree.call.fragments.ConversationFragment
import com.galvidex.textfree.call.keyboard.ObservableView
import com.galvidex.textfree.call.util.deeplink.FlavoredLinkHandler.DeeplinkCallbacks
import com.galvidex.textfree.call.util.group.GroupUtils
import com.galvidex.utilities.keyboard.KeyboardUtils
import com.galvidex.voice.ConnectionQuality
import conversation.ConversationViewEvent
import app.input.ConfigurationListener
import app.input.HardKeyboardListener
import app.input.InputConfigurationController
import navigation.HomeScreenNavigator
import app.fragments.ConversationFragmentFactory
import app.resources.Layouts
import app.resources.ResourceIds
import app.resources.StringIds
import app.ui.ext.resolveString
import java.util.logging.Level
import javax.inject.Inject

/**
 * An activity that represents a conversation. Shows the conversation fragment and the UI.
 */
class ConversationActivity : ConversationBaseActivity(), ConversationFragment.ConversationActionListener,
    ConversationFragment.ConversationItemHost,
    ConversationFragment.UnreadCountListener, ForegroundHandlerRegistry,
    DeeplinkCallbacks, ConfigurationListener,
    HardKeyboardListener {

    @Inject
    lateinit var groupUtils: GroupUtils

    /**
     * Builds the fragment from an argument bundle in showConversationFragment.
     */
    @Inject
    lateinit var conversationFragmentProvider: ConversationFragmentFactory

    /**
     * Filled in onResume when conditions allow and cleared in every onPause.
     */
    @Inject
    lateinit var visibleConversationCache: VisibleConversationCache

    /**
     * Looked up by tag on each read. It is null before the first transaction has run, and also
     * when the tagged fragment is of another type.
     */
    private val conversationFragment: ConversationFragment?
        get() {
            val fragment = supportFragmentManager.findFragmentByTag("conversation_fragment")
            return if (fragment is ConversationFragment) fragment else null
        }

    /**
     * Creates the view model on the first read of viewModel. It is scoped to this activity's
     * viewModelStore and built by the inherited viewModelFactory.
     */
    private val viewModelDelegate = ViewModelLazy(
        viewModelClass = ConversationViewModel::class,
        storeProducer = { viewModelStore },
        factoryProducer = { viewModelFactory },
        extrasProducer = { defaultViewModelCreationExtras },
    )

    private val viewModel: ConversationViewModel
        get() = viewModelDelegate.value

    /**
     * Last quality seen in message 2037. Only a change triggers a menu rebuild.
     */
    private var connectionQuality: ConnectionQuality? = null
    /**
     * Written to the saved state and read back under "group_color".
     */
    private var groupColor = 0
    /**
     * Widest measured width of the temporary title view so far. It only grows, and once it reaches
     * MAX_ELLIPSIZE_WIDTH the layout listener detaches.
     */
    private var titleWidth = 0

    @Inject
    lateinit var keyboardUtils: KeyboardUtils

    @Inject
    lateinit var requestService: RequestService

    /**
     * The same object as observableView, used through its controller interface. It is assigned
     * only in initKeyboardManager.
     */
    private lateinit var keyboardManager: InputConfigurationController
    private lateinit var observableView: ObservableView

    /**
     * Null when no fragment is attached, so the == 2 test in applyTitle is false in that case.
     */
    private val conversationType: Int?
        get() = conversationFragment?.getConversationMode()

    /**
     * Last text sent to the action bar. updateTitles compares against it to skip repeat work, and
     * subtitle below does the same.
     */
    private var title: String? = null
    private var subtitle: String? = null

    /**
     * Picks an argument bundle and installs a fresh fragment when needed. With isOldIntentData
     * false and a fragment already attached, as after recreation, the existing fragment is kept
     * and only the listener is set again. For a new fragment, "old_arguments" wins unless
     * isOldIntentData is true. For example, true with old arguments present falls back to
     * intent.extras.
     */
    private fun showConversationFragment(isOldIntentData: Boolean) {
        // Put on the intent before its extras are read, so a newly built fragment receives this
        // flag.
        intent.putExtra("enable_draft", true)

        val olderArgs = intent.getBundleExtra("old_arguments")
        //check to make sure we have somewhere to go... if not just go to the main screen and log the exception

        if (intent != null && olderArgs == null && intent.extras == null) {
            mainNavigation.goToHomeScreen(this, HomeScreenNavigator.HomeScreenNavigationParams(finishAll = true))
            crashlyticsLogger.logException(AssertionError("olderArgs and getIntent().getExtras() were null!"), "Couldn't find a valid bundle to display the conversation")
            finish()
        }

        var conversationFragment = conversationFragment

        // A new intent always forces a new fragment; otherwise one is built only when none exists.
        if (isOldIntentData || conversationFragment == null) {
            val argBundle =
                if (olderArgs != null) (if (isOldIntentData) null else olderArgs) ?: intent.extras else intent.extras
            conversationFragment = conversationFragmentProvider.createFragment(argBundle)

            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.replace(
                ResourceIds.conversation_fragment,
                conversationFragment,
                "conversation_fragment"
            )
            // commit runs later, so the conversationFragment property may not see the new fragment
            // yet. The local variable is used below for that reason.
            fragmentTransaction.commit()
        }

        conversationFragment.setUnreadCountListener(this)
    }

    /**
     * Initialize the keyboard manager and register for configuration changes.
     */
    private fun initKeyboardManager() {
        // Needs the layout from setContentView. The found view itself serves as the keyboard
        // controller.
        observableView = findViewById<ObservableView>(ResourceIds.observable_view)
        keyboardManager = observableView
        keyboardManager.addListener(this)
        keyboardManager.setHardKeyboardListener(this)
    }

    /**
     * Clean up the keyboard manager.
     */
    private fun releaseKeyboardManager() {
        // Skips cleanup when onCreate ended before initKeyboardManager assigned the controller.
        if (::keyboardManager.isInitialized) {
            keyboardManager.apply {
                getHardKeyboardListener()?.let {
                    // The configuration listener is removed only when the hard-keyboard listener
                    // also implements ConfigurationListener. This activity registered itself as
                    // both.
                    if (it is ConfigurationListener) {
                        removeListener(it)
                    }
                }
                setHardKeyboardListener(null)
            }
        }
    }

    private fun setActionBarTitle(title: String) {
        supportActionBar?.let {
            // Storing this.title here is what lets updateTitles detect an unchanged title next
            // time.
            runSafely {
                it.title = title
                this.title = title
            }
        }
    }

    private fun setActionBarSubtitle(subtitle: String) {
        supportActionBar?.let {
            runSafely {
                it.subtitle = subtitle
            }
        }
    }

    /**
     * Blank titles are ignored. A title containing commas is measured in a throwaway TextView
     * added to the toolbar. It is then shortened by TextUtils.commaEllipsize to fit titleWidth,
     * using the plus_number strings as the texts shown when one or several items are dropped.
     */
    private fun setToolbarTitle(title: String) {
        if (title.isNotBlank()) {
            if (title.contains(",")) {
                //cast the layout inflater to the toolbar title. the toolbar title is going to be used for the auto shrink text measure
                val appcompatTitle = layoutInflater.inflate(Layouts.toolbar_title, toolbar, false) as TextView

                // Cleared so the toolbar's own title does not show beside the measuring view.
                toolbar.title = ""
                toolbar.addView(appcompatTitle)

                //let's read the width at this point and ellipsize whatever is too long
                val conversationActivity = this
                appcompatTitle.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

                    override fun onGlobalLayout() {
                        //once the global layout is invoked let's measure the width
                        val width = appcompatTitle.measuredWidth
                        if (titleWidth < width) {
                            titleWidth = width
                        }

                        //let's invoke the ellipsize algo passing the paint of the title TextView
                        val ellipsized = TextUtils.commaEllipsize(
                            title, appcompatTitle.paint,
                            titleWidth.toFloat(),
                            appcompatTitle.context.getString(StringIds.plus_number, 1),
                            appcompatTitle.context.getString(StringIds.plus_number)
                        )

                        //now set the title on the action bar
                        conversationActivity.setActionBarTitle(ellipsized.toString())

                        //now remove this global listener to avoid infinite loops
                        if (titleWidth >= MAX_ELLIPSIZE_WIDTH) {
                            // Below 250 the listener stays attached and runs again on later layout
                            // passes, re-ellipsizing with any larger width measured.
                            appcompatTitle.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        }

                        //remove the temporary view used for measuring
                        toolbar.removeView(appcompatTitle)
                    }
                })

                // Setting the text after the listener is attached leads to the layout pass that
                // calls onGlobalLayout.
                appcompatTitle.text = title

            } else {
                setActionBarTitle(title)
            }
        }
    }

    /**
     * Applies the conversation title to the correct place - depending on the conversation type
     * @param title the title to display
     * */
    private fun applyTitle(title: String) {
        // Mode 2 goes through the toolbar path with comma ellipsizing. Every other mode, including
        // a null type, sets the action bar title directly.
        if (conversationType == 2) {
            //set the title manually to the toolbar
            setToolbarTitle(title)
        } else {
            //attempt to set the title via the action bar object
            setActionBarTitle(title)
        }
    }

    override fun onConversationItemChanged(conversationItem: ConversationItem) {
        clearAdState()
    }

    override fun onHardKeyboardDetected() {
        pingerLogger.logToUnifiedLogger(Level.INFO, "onHardKeyboardFocus")
        conversationFragment?.notifyContentCreation()
    }

    override fun canDisplayActiveCallBadge(): Boolean = true

    override fun clearNotifications(): Boolean = true

    /**
     * Only single-pointer events reach the view hierarchy. Null and multi-pointer events are
     * swallowed and reported as unhandled. An IndexOutOfBoundsException thrown during dispatch is
     * logged and also yields false.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        try {
            return if (ev != null && ev.pointerCount == 1) {
                //1 finger, use normal actions (links if any etc...)
                super.dispatchTouchEvent(ev)
            } else {
                //events with more than one pointer are not dispatched
                false
            }
        } catch (exception: IndexOutOfBoundsException) {
            crashlyticsLogger.logException(exception, "IndexOutOfBoundsException in ConversationActivity.dispatchTouchEvent $ev")
        }
        return false
    }

    /**
     * Hides the keyboard and opens the home screen only when this activity is the task root. It
     * then finishes, sends request 2082 and reports the closed conversation to the view model.
     */
    override fun homeButtonPressed() {
        keyboardUtils.hideKeyboard(this)
        if (isTaskRoot) {
            mainNavigation.goToHomeScreen(this, HomeScreenNavigator.HomeScreenNavigationParams(finishAll = true))
        }
        finish()
        requestService.sendMessage(2082)
        viewModel.onConversationClosed()
    }

    override val isBannerAd: Boolean get() = true

    override fun initListeners() {
        super.initListeners()
        // Adds listeners for requests 4008 and 4009 on top of the inherited ones.
        requestService.registerListener(4008, this)
        requestService.registerListener(4009, this)
    }

    override fun registerForegroundHandler(handler: AppForegroundHandler) {
        handler.onForegroundActivity(this)
    }

    override fun onHardKeyboardChanged(isUp: Boolean) {
        pingerLogger.logToUnifiedLogger(Level.INFO, "onSoftKeyboardStateChanged, softKeyboardUp=$isUp")
        conversationFragment?.setPickerVisible(isUp)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        conversationFragment?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Back first pops the back stack of the child fragment tagged "content_creation" inside the
     * conversation fragment. Only when nothing was popped and no ad is showing does it act like
     * the home button. With an ad showing and nothing to pop, back does nothing here.
     */
    override fun onBackPressed() {
        val fragment: ConversationFragment? = conversationFragment
        val fragmentManager: FragmentManager? =
            fragment?.childFragmentManager?.findFragmentByTag("content_creation")?.childFragmentManager

        if (fragmentManager?.popBackStackImmediate() != true && !isAdShowing) {
            homeButtonPressed()
        }
    }

    override fun onCancel(dialogFragment: DialogFragment) {}

    override fun onConfigurationChanged(newConfiguration: Configuration) {
        super.onConfigurationChanged(newConfiguration)
        // keyboardManager is assigned in onCreate, which runs before any configuration callback.
        keyboardManager.onKeyboardConfigurationChanged(newConfiguration)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Content transitions have to be requested before super.onCreate and setContentView, so
        // the window is set up first. Both fades last 400 ms.
        window.run {
            requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
            exitTransition = Fade(Fade.OUT).setDuration(400)
            enterTransition = Fade(Fade.IN).setDuration(400)
        }
        super.onCreate(savedInstanceState)
        intent?.apply {
            if (savedInstanceState != null) {
                //Hot start:reset inbox-to-conversation navigation start timer to 0. _current_millis value is needed later in messages fragment for comparison, not useful here
                putExtra("inbox_to_conversation_start_time", 0L)
                putExtra("inbox_to_conversation_start_time_current_millis", 0L)
            }
        }

        setContentView(Layouts.conversation)

        // Passing false keeps a fragment the fragment manager restored after recreation instead of
        // replacing it.
        showConversationFragment(false)
        initKeyboardManager()
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseKeyboardManager()
    }

    override fun onDismiss(dialogFragment: DialogFragment) {}

    override fun onNewIntent(intent: Intent) {
        // Checked before setIntent replaces getIntent(). Intent does not override equals, so this
        // is an identity check.
        val isNewIntent = intent != getIntent()
        super.onNewIntent(intent)
        setIntent(intent)
        showConversationFragment(isNewIntent)
    }

    override fun onPause() {
        super.onPause()
        visibleConversationCache.clearOnScreen()
        // Removes the same observer instance that onResume registered.
        viewModel.uiState.removeObserver(uiStateObserver)
    }

    override fun onRestart() {
        super.onRestart()
        // The fragment is looked up when the 10 ms delayed lambda runs, not when it is scheduled.
        runSafelyDelayed({ conversationFragment?.notifyContentCreation() }, 10L)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        groupColor = savedInstanceState.getInt("group_color")
    }

    override fun onResume() {
        super.onResume()

        // If this is an end call intent then we end the current call
        val intent = intent
        // The flag stays on the intent, so every resume with this intent ends the current call.
        if (intent != null && intent.getBooleanExtra("end_call", false)) {
            voiceManager.endCall()
        }

        //update global visible conversation info
        if (isActivityInForeground) {
            // Visible-conversation info is recorded only when the device is not in
            // keyguard-restricted input mode.
            val km = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            if (!km.inKeyguardRestrictedInputMode()) {
                val fragment = conversationFragment
                if (fragment != null) {
                    // Mode 2 with a group id of 0 or less loads recipients for the single contact
                    // address and records mode 0. For example, mode 2 with groupId 0 sends
                    // LoadRecipients([address]) and then updateOnScreen(0, address, 0). Any other
                    // case records the fragment's own mode.
                    if (fragment.getConversationMode() == 2 && fragment.getGroupId() <= 0L) {
                        viewModel.onEvent(
                            ConversationViewEvent.UserAction.LoadRecipients(
                                listOf(fragment.contactAddress),
                                fragment.isSpamRisk(),
                                fragment.permissionChecker.hasPermission("android.permission-group.CONTACTS")
                            )
                        )
                        visibleConversationCache.updateOnScreen(0, fragment.contactAddress, fragment.getGroupId())
                    } else {
                        visibleConversationCache.updateOnScreen(fragment.getConversationMode(), fragment.contactAddress, fragment.getGroupId())
                    }
                }
            }
        }
        // Uses this activity as lifecycle owner. It is paired with removeObserver in onPause.
        viewModel.uiState.observe(this, uiStateObserver)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("group_color", groupColor)
    }

    /**
     * Only message 2037 is handled here, with a ConnectionQuality in obj. The menu is rebuilt only
     * when the quality differs from the stored one. Other messages go to the base class.
     */
    override fun onSuccessMessage(msg: Message): Boolean {
        if (msg.what == 2037) {
            val quality = msg.obj as ConnectionQuality
            if (quality != connectionQuality) {
                connectionQuality = quality
                supportInvalidateOptionsMenu()
            }
            return true
        }
        return super.onSuccessMessage(msg)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        conversationFragment?.onVisibilityChanged(hasFocus)
    }

    override fun onConfigurationInvalidated() {

    }

    /**
     * The value received is a height in dp, which becomes the ad mode.
     */
    override fun onUnreadCountChanged(height: Int) {
        pingerLogger.logInfo("AdsAboveKeyboard Conversation Height changed to: ${height}dp")
        setAdMode(height)
    }

    override fun onSendCompleted() {
        hideAds()
    }

    override fun onSendFailed() {
        showAds()
    }

    companion object Companion {
        /**
         * Width, in the same pixel units as measuredWidth, at which the title layout listener
         * detaches.
         */
        private const val MAX_ELLIPSIZE_WIDTH = 250
    }

    /**
     * Runs the logout task after returning from a password change on a Teams account.
     */
    fun startTeamsAccountReturnTask() {
        // Runs the logout task using the inherited dependencies, with true as the third argument.
        TFActivity.LogoutTask(
            this,
            abTestManager,
            true,
            source = "Back from Change Password on Teams Accounts",
            persistentUserPreferences = persistentUserPreferences,
            crashlyticsLogger = crashlyticsLogger,
            persistentApplicationPreferences = persistentApplicationPreferences,
            logAggregator = logAggregator,
            bsmGateway = bsmGateway,
            sessionHelper = sessionHelper,
            firebaseAnalyticsEventsLogger = firebaseAnalyticsEventsLogger
        ).execute()
    }

    /**
     * Kept in a field so onResume and onPause add and remove the same instance.
     */
    private val uiStateObserver = Observer<ConversationState>{state ->
        updateTitles(state)
    }

    private fun updateTitles(state: ConversationState) {
        val title: StringMessage? = state.conversationTitle
        val subtitle: StringMessage? = state.conversationSubtitle
        // A null title, or one that resolves to null, becomes the empty string. That string is
        // then compared with the last title shown.
        val resolvedTitle = if (title != null) resolveString(baseContext, title) ?: "" else ""
        if (this.title != resolvedTitle) {
            applyTitle(resolvedTitle)
        }
        val resolvedSubtitle = subtitle?.let { resolveString(baseContext, it) } ?: ""
        // The subtitle is stored before being shown, so an equal value on the next state is
        // skipped.
        if (this.subtitle != resolvedSubtitle) {
            this.subtitle = resolvedSubtitle
            setActionBarSubtitle(resolvedSubtitle)
        }
    }
}
