package com.galvidex.textfree.call.inbox.util

import android.animation.Animator
import android.content.Context
import android.os.Looper
import android.text.TextUtils
import android.view.ViewPropertyAnimator
import android.widget.FrameLayout
import androidx.core.view.isVisible
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.common.store.preferences.ApplicationPreferences
import com.galvidex.textfree.call.db.bsm.BSMGateway
import com.galvidex.textfree.call.logging.BSMLogUtil
import com.galvidex.textfree.call.logging.BrazeWrapper
import com.galvidex.textfree.call.logging.PingerBrazeLogger
import com.galvidex.textfree.call.ui.InfoBarView
import com.galvidex.textfree.call.util.providers.SpannableProvider
import debug.DebugLog
import debug.BuildConfigFlags
import diagnostics.Logger
import infobar.ClientInfoBarEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import res.DimenIds
import res.ViewIds
import toothpick.InjectConstructor

/**
 * Class to manage [InfoBarView]s for the inbox.
 *
 * When switching between several [ClientInfoBarEntity]s, the new top info bar is animated in or out.
 * If there is only one info bar, it will simply be shown with no animation.
 */
@InjectConstructor
class InboxInfoBarViewController(
    private val bsmLogUtil: BSMLogUtil,
    private val pingerBrazeLogger: PingerBrazeLogger,
    private val applicationPreferences: ApplicationPreferences,
    private val bsmGateway: BSMGateway,
    private val brazeWrapper: BrazeWrapper,
    private val spannableProvider: SpannableProvider,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider
) : InfoBarView.InfoBarListener {

    /**
     * Logging is launched in this scope, so UI callers never wait for it.
     */
    private val scope = CoroutineScope(coroutineDispatcherProvider.getDispatcher())

    /**
     * These lazy values read context, which only attachToContainer sets. Touching them earlier
     * throws.
     */
    private val infoBarHeight by lazy { context.resources.getDimensionPixelSize(DimenIds.info_bar_height) }
    private val animatedInfoBarView by lazy { InfoBarView(context) }
    private val realInfoBarView by lazy { InfoBarView(context) }
    /**
     * The first element is the current bar. An empty list hides both views.
     */
    private var infoBars: List<ClientInfoBarEntity> = mutableListOf()
    private lateinit var infoBarContainer: FrameLayout
    private lateinit var context: Context

    /**
     * 0 after attach or refresh, 1 after dismiss, 2 after an action click.
     */
    private var state: Int = 0

    /**
     * Non-null is what isAnimating() treats as a running transition.
     */
    private var transitionAnimator: ViewPropertyAnimator? = null

    private fun getCurrentInfoBar() = if (infoBars.isNotEmpty()) infoBars[0] else null

    /**
     * Used to check if the active info bar in the controller has changed,
     * if so, then [ApplicationPreferences.setInfoBarId] gets called
     */
    private fun updateInfoBars(animate: Boolean) {

        // The saved id changes only when a current bar exists and its id differs. An empty list
        // leaves the saved id as it is.
        val savedInfoId = applicationPreferences.getInfoBarId()
        getCurrentInfoBar()?.let {
            if (TextUtils.isEmpty(savedInfoId)) {
                applicationPreferences.setInfoBarId(getCurrentInfoBar()?.getInfoId())
            } else {
                if (savedInfoId != getCurrentInfoBar()?.getInfoId()) {
                    applicationPreferences.setInfoBarId(getCurrentInfoBar()?.getInfoId())
                }
            }
        }

        // both views are shown only while there is at least one info bar
        val showBar = infoBars.isNotEmpty()
        getAnimatedInfoBarView().isVisible = showBar
        getRealInfoBarView().isVisible = showBar

        if (showBar) {
            val bsmInfo = infoBars[0]

            // this means the info on screen is the same as we want to replace it with
            if (!isDifferentInfoBar(getRealInfoBarView(), bsmInfo)) {
                // The entity is already shown, so only the impression is logged, with no rebind
                // and no animation.
                logInboxImpression(bsmInfo)
                return
            }

            // if we're animating and the infobar has enough info to use it
            if (animate && getRealInfoBarView().bsmInfo != null) {

                // in this case the different info bars are coming and going
                val infoToShow = getRealInfoBarView().bsmInfo
                // The ordering comes from ClientInfoBarEntity's compareTo. A bar that sorts before
                // the shown one slides down over it. Otherwise the shown bar slides up and away.
                val shouldAnimateIn = bsmInfo < infoToShow
                // one will be animated in, the animated view will always be on top
                val realViewBottomY = infoBarContainer.y

                // The top info bar should be animated in
                if (shouldAnimateIn) {
                    // setup the top bar animation
                    getAnimatedInfoBarView().bindInfo(bsmInfo, spannableProvider)
                    getAnimatedInfoBarView().bringToFront()
                    // Starts one bar height above the container's y. With y 200 and height 48 it
                    // moves from 152 to 200.
                    getAnimatedInfoBarView().y = realViewBottomY - getInfoBarHeight()

                    // for the animation, always bring the animated view to the front
                    // the current useCase is to animate in the info bar
                    transitionAnimator = getAnimatedInfoBarView().animate()
                        .y(realViewBottomY)
                        .setDuration(300L)
                        .setListener(
                            InfoBarAnimationListener(
                                bsmInfo,
                                getRealInfoBarView(),
                                spannableProvider,
                                transitionAnimator
                            )
                        )

                    logInboxImpression(bsmInfo)
                } else {
                    // in this case the top info bar is coming BACK to the top

                    // The animated info bar should ALWAYS be in front
                    getAnimatedInfoBarView().bringToFront()
                    // The animated view takes the old content and sits exactly over the real view,
                    // so the rebind underneath is hidden while it moves up.
                    getAnimatedInfoBarView().bindInfo(getRealInfoBarView().bsmInfo, spannableProvider)
                    getAnimatedInfoBarView().y = realViewBottomY

                    transitionAnimator = getAnimatedInfoBarView().animate()
                        .y(realViewBottomY - getInfoBarHeight())
                        .setDuration(300L)
                        .setListener(
                            InfoBarAnimationListener(
                                bsmInfo,
                                getRealInfoBarView(),
                                spannableProvider,
                                transitionAnimator
                            )
                        )

                    // set up the real view underneath
                    getRealInfoBarView().bindInfo(bsmInfo, spannableProvider)

                    // Logged after the rebind, so this is the new bar.
                    logInboxImpression(getRealInfoBarView().bsmInfo)
                }

                // On end, the listener binds the new entity to the real view and brings it to
                // front. On cancel, nothing is bound.
                transitionAnimator?.start()
            } else {
                // Without animation, the real view is bound directly and put on top.
                getRealInfoBarView().bindInfo(bsmInfo, spannableProvider)
                getRealInfoBarView().bringToFront()

                logInboxImpression(bsmInfo)
            }
        }
    }

    /**
     * Implemented method of the interface [InfoBarView.InfoBarListener].
     * This method will be invoked when user presses 'X' button if info bar is active
     */
    override fun onInfoBarDismissed(info: ClientInfoBarEntity) {
        // Dismissal sets state 1, marks the preference and logs "Clicks X" with false.
        setState(1)
        applicationPreferences.markInfoBarDismissed()
        scope.launch {
            getBsmLogUtil().logInfoBarEvent(false, info, getBsmGateway(), "Clicks X", getBrazeWrapper())
        }
    }

    fun refresh() {
        state = 0
        // Nothing is logged when there is no current bar.
        logInboxImpression(getCurrentInfoBar())
    }

    /**
     * Set new info bars into this manager
     * This will check if we are actively animating or not before applying the new info bars
     */
    fun setInfoBars(newInfoBars: List<ClientInfoBarEntity>) {
        Logger.check(BuildConfigFlags.EXTENSIVE_DEBUG_LOGGING && Looper.myLooper() == Looper.getMainLooper(), "We should be on Main Thread here")
        if (isAnimating()) {
            // kill the transition animation
            transitionAnimator?.cancel()
        }
        // && binds tighter than ||. 1→1 and 0→3 do not animate. 1→2 and 2→1 do.
        val shouldCycle = infoBars.size > 1 || newInfoBars.size > 1 && infoBars.isNotEmpty()
        // toList copies, so later changes to the caller's list do not reach this controller.
        infoBars = newInfoBars.toList()

        // animate only when switching between several info bars
        updateInfoBars(shouldCycle)
    }

    /**
     * Adds the InfoBarViews as children of the given container.
     */
    fun attachToContainer(container: FrameLayout) {
        // Must come first, because the lazy views and height read context.
        context = container.context
        getAnimatedInfoBarView().id = ViewIds.info_bar_animated_view
        getRealInfoBarView().id = ViewIds.info_bar_real_view
        getAnimatedInfoBarView().isVisible = false
        getRealInfoBarView().isVisible = false
        state = 0
        infoBarContainer = container
        // The real view is added before the animated one, so the animated view draws on top. -1 is
        // MATCH_PARENT width.
        infoBarContainer.addView(getRealInfoBarView(), -1, getInfoBarHeight())
        infoBarContainer.addView(getAnimatedInfoBarView(), -1, getInfoBarHeight())
    }

    /**
     * Implemented method of the interface [InfoBarView.InfoBarListener].
     * This method is invoked from call to action 1 (button 1 press)
     */
    override fun onInfoBarActionClicked(info: ClientInfoBarEntity) {
        // The action click sets state 2 and logs "Button 1 Click" with true.
        setState(2)
        scope.launch {
            getBsmLogUtil().logInfoBarEvent(true, info, getBsmGateway(), "Button 1 Click", getBrazeWrapper())
        }
    }

    /**
     * Applies the [ClientInfoBarEntity] to the real info bar view when the animation ends.
     */
    private inner class InfoBarAnimationListener(
        private val infoToApply: ClientInfoBarEntity,
        private val infoBarRealView: InfoBarView,
        private val spannableProvider: SpannableProvider,
        private var transitionAnimation: ViewPropertyAnimator?
    ) : Animator.AnimatorListener {

        override fun onAnimationStart(animation: Animator) {
            DebugLog.log("InfoBarAnimationListener onAnimationStart")
        }

        /**
         * The real view covers the animated one with the target entity, ending the swap.
         */
        override fun onAnimationEnd(animation: Animator) {
            infoBarRealView.bringToFront()
            infoBarRealView.bindInfo(infoToApply, spannableProvider)

            transitionAnimation = null
            transitionAnimator = null
        }

        override fun onAnimationCancel(animation: Animator) {
            transitionAnimation = null
            transitionAnimator = null
        }

        override fun onAnimationRepeat(animation: Animator) {
            DebugLog.log("InfoBarAnimationListener onAnimationRepeat")
        }
    }

    private fun getAnimatedInfoBarView(): InfoBarView {
        return animatedInfoBarView
    }

    private fun getInfoBarHeight(): Int {
        return infoBarHeight
    }

    private fun getRealInfoBarView(): InfoBarView {
        return realInfoBarView
    }

    private fun isAnimating(): Boolean {
        return transitionAnimator != null
    }

    private fun logInboxImpression(info: ClientInfoBarEntity?) {
        info?.let {
            scope.launch {
                getBsmLogUtil().logInfoBarImpression(it, getPingerBrazeLogger(), getBsmGateway(), getBrazeWrapper())
            }
        }
    }

    /**
     * Compares by entity equality, not by id.
     */
    private fun isDifferentInfoBar(infoBarViewAbove: InfoBarView, bsmInfo: ClientInfoBarEntity) = bsmInfo != infoBarViewAbove.bsmInfo

    private fun setState(newState: Int) {
        state = newState
    }

    fun getBrazeWrapper(): BrazeWrapper {
        return brazeWrapper
    }

    fun getBsmGateway(): BSMGateway {
        return bsmGateway
    }

    fun getBsmLogUtil(): BSMLogUtil {
        return bsmLogUtil
    }

    fun getPingerBrazeLogger(): PingerBrazeLogger {
        return pingerBrazeLogger
    }

    fun setInfoBarListener(listener: InfoBarView.InfoBarListener) {
        // Only the real view receives the listener. The animated view gets none.
        getRealInfoBarView().setInfoBarListener(listener)
    }

    fun setContainerVisible(isVisible: Boolean) {
        // Requires attachToContainer first, because the lateinit container throws otherwise.
        infoBarContainer.isVisible = isVisible
    }

    companion object {
        const val VISIBLE_INFO_BAR_LIMIT = 8
    }

}
