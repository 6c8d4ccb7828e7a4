/*
 * Shows a Braze HTML in-app message as a purchase screen inside an abstract fragment. The fragment
 * forwards lifecycle events, request completions and message clicks to a view model as
 * BrazePurchaseIntent values. The view model answers through two LiveData streams observed from
 * onViewCreated: view states toggle the loading bar and add the message view, and side effects
 * drive navigation, toasts, finishing and back handling. Because viewModel is first assigned in
 * onViewCreated, onStart, onResume and request completions that use it rely on the view having
 * been created first. Subclasses supply the view model and what closing the native screen does.
 */
package com.galvidex.common.dynamic.view

import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.core.view.children
import app.resources.Layouts
import app.resources.ResourceIds
import com.braze.enums.inappmessage.MessageType
import com.braze.ui.inappmessage.factories.DefaultInAppMessageHtmlFullViewFactory
import com.braze.ui.inappmessage.factories.DefaultInAppMessageHtmlViewFactory
import com.braze.ui.inappmessage.views.InAppMessageHtmlBaseView
import com.galvidex.base.component.PingerScopedFragment
import com.galvidex.base.util.ConsumableValue
import com.galvidex.base.util.CrashlyticsLogger
import com.galvidex.base.util.Toaster
import com.galvidex.base.viewmodel.ViewModelFactory
import com.galvidex.common.braze.inapp.html.PingerCustomBrazeHtmlInAppMessageActionListener
import com.galvidex.common.braze.purchase.PurchaseHtmlInAppMessageActionHandler
import com.galvidex.common.dynamic.presentation.BrazePurchaseIntent
import com.galvidex.common.dynamic.presentation.BrazePurchaseSideEffect
import com.galvidex.common.dynamic.presentation.BrazePurchaseViewModel
import com.galvidex.common.dynamic.presentation.BrazePurchaseViewState
import com.galvidex.common.messaging.RequestCompletionListener
import com.galvidex.common.messaging.RequestService
import com.galvidex.common.net.requests.Request
import com.galvidex.textfree.call.util.helpers.NavigationHelper
import toothpick.Lazy
import logging.Logger2
import javax.inject.Inject

/**
 * T lets a subclass bind its own BrazePurchaseViewModel subtype, which it builds in
 * createViewModel.
 */
abstract class BrazePurchaseFragment<T : BrazePurchaseViewModel> : PingerScopedFragment(),
    RequestCompletionListener {
    /**
     * Assigned only in onViewCreated, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var viewModel: T
    /**
     * Bound to pb_loading in onViewCreated, and the render methods switch it between VISIBLE and
     * GONE.
     */
    lateinit var loadingBar: ProgressBar

    /** Whether the hosting activity's toolbar is shown over this screen. */
    open val useActivityToolbar: Boolean = true

    @Inject
    lateinit var requestService: RequestService

    /**
     * A single Lazy wrapper is read through get() in three places: onStart adds it to the HTML
     * listener, onStop removes it, and showInAppMessage sets its click callbacks.
     */
    @Inject
    lateinit var inAppHtmlInAppMessageActionHandler: Lazy<PurchaseHtmlInAppMessageActionHandler>

    @Inject
    lateinit var pingerHtmlInAppListener: Lazy<PingerCustomBrazeHtmlInAppMessageActionListener>

    @Inject
    lateinit var navigationHelper: Lazy<NavigationHelper>

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var crashlyticsLogger: CrashlyticsLogger

    @Inject
    lateinit var toaster: Toaster

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These three codes are turned into view model intents in onRequestCompleted, and
        // onDestroy removes the registration.
        requestService.registerListener(4037, this)
        requestService.registerListener(4014, this)
        requestService.registerListener(1067, this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            Layouts.dynamic_purchase_layout, container, false
        )
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        requestService.unregisterListener(this, true)
    }

    override fun onRequestCompleted(request: Request?, message: Message?) {
        // A null message makes the subject null, so no branch matches and the completion is
        // ignored, as is any unlisted code.
        when (message?.what) {
            4037 -> {
                viewModel.handleIntent(BrazePurchaseIntent.Retry)
            }
            4014 -> {
                viewModel.handleIntent(BrazePurchaseIntent.Purchase2)
            }
            1067 -> {
                viewModel.handleIntent(BrazePurchaseIntent.Reset)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Because onStart runs before onResume, the first display sends Resume and then
        // BrazeDismissed, and each later return to the foreground repeats that pair.
        viewModel.handleIntent(BrazePurchaseIntent.BrazeDismissed)
    }

    open fun onBackPressed() {
        viewModel.handleIntent(BrazePurchaseIntent.Back)
    }

    override fun onStart() {
        super.onStart()

        viewModel.handleIntent(BrazePurchaseIntent.Resume)

        // The handler receives message actions only between onStart and the matching removeHandler
        // call in onStop.
        pingerHtmlInAppListener.get().addHandler(inAppHtmlInAppMessageActionHandler.get())
    }

    override fun onStop() {
        super.onStop()

        viewModel.handleIntent(BrazePurchaseIntent.Pause)

        pingerHtmlInAppListener.get().removeHandler(inAppHtmlInAppMessageActionHandler.get())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadingBar = view.findViewById(ResourceIds.pb_loading)
        // A recreated view calls createViewModel again, so the subclass decides whether the same
        // state carries over.
        viewModel = createViewModel()
        // Both observers use viewLifecycleOwner, so they end with the view and are registered
        // again for a new view.
        viewModel.stateLiveData.observe(viewLifecycleOwner) { renderState(it) }
        viewModel.sideEffectsLiveData.observe(viewLifecycleOwner) { collectCommands(it) }
    }

    private fun renderState(state: BrazePurchaseViewState) {
        Logger2.debug("Rendering: $state")
        // Loading shows the bar, and the other three states hide it: Braze does so inside
        // showInAppMessage, and Native goes through the overridable hideProgressBar.
        when (state) {
            is BrazePurchaseViewState.Braze -> {
                showInAppMessage(state)
            }
            BrazePurchaseViewState.Loading -> {
                showLoadingBar()
            }
            BrazePurchaseViewState.Dismissed -> {
                hideLoadingBar()
            }
            BrazePurchaseViewState.Native -> {
                hideProgressBar()
            }
        }
    }

    private fun hideLoadingBar() {
        loadingBar.visibility = View.GONE
    }

    private fun showLoadingBar() {
        loadingBar.visibility = View.VISIBLE
    }

    private fun collectCommands(commands: ConsumableValue<BrazePurchaseSideEffect>) {
        commands.consume {
            handleCommand(value)
        }
    }

    abstract fun createViewModel(): T

    protected open fun hideProgressBar() {
        loadingBar.visibility = View.GONE
    }

    private fun handleCommand(viewCommand: BrazePurchaseSideEffect) {
        Logger2.debug("Handling command: $viewCommand")
        // Dismiss finishes the activity, CloseBraze passes a back press to the web page, and
        // CloseNative is left to the subclass.
        when (viewCommand) {
            is BrazePurchaseSideEffect.OpenDeeplink -> handleDeeplinkCommand(viewCommand)
            BrazePurchaseSideEffect.Dismiss -> finishActivity()
            BrazePurchaseSideEffect.CloseBraze -> sendBackButtonPressed()
            BrazePurchaseSideEffect.CloseNative -> handleCloseAction()
            is BrazePurchaseSideEffect.OpenWebViewLink -> handleWebLinkCommand(viewCommand)
            is BrazePurchaseSideEffect.ShowMessage -> handleShowMessageCommand(viewCommand)
        }
    }

    private fun handleShowMessageCommand(viewCommand: BrazePurchaseSideEffect.ShowMessage) {
        Logger2.info("BrazePurchase: Show Message ${getString(viewCommand.messageId)}")
        toaster.showToast(getString(viewCommand.messageId))
    }

    private fun handleWebLinkCommand(viewCommand: BrazePurchaseSideEffect.OpenWebViewLink) {
        Logger2.info("BrazePurchase: WebLink ${viewCommand.url}")
        navigationHelper.get().openLinkInWebView(requireActivity(), viewCommand.url)
    }

    protected open fun handleDeeplinkCommand(viewCommand: BrazePurchaseSideEffect.OpenDeeplink) {
        Logger2.info("BrazePurchase: Deeplink ${viewCommand.url}")
        navigationHelper.get().openDeeplinkOrPurchase(requireActivity(), viewCommand.url, false)
    }

    private fun findBrazeView(): InAppMessageHtmlBaseView? {
        // Returns null when the fragment has no view yet or its view is gone, so callers can skip
        // the work.
        val layout: FrameLayout = view?.findViewById(ResourceIds.purchase_layout) ?: return null

        // A child must carry the tag set in showInAppMessage and also be an
        // InAppMessageHtmlBaseView to count.
        return layout.children.firstOrNull { it.tag == "braze_view" && it is InAppMessageHtmlBaseView } as? InAppMessageHtmlBaseView
    }

    protected open fun showInAppMessage(viewState: BrazePurchaseViewState.Braze) {
        val inAppMessage = viewState.iInAppMessageBraze.brazeMessage
        // The bar is hidden before the duplicate check, so it is hidden even when the existing
        // view is kept.
        loadingBar.visibility = View.GONE

        val brazeView = findBrazeView()
        // A re-emitted Braze state must not stack a second message view. A recreated view starts
        // without one, so it gets a new view.
        if (brazeView != null) {
            return
        }

        // Only HTML and HTML_FULL are supported, and any other type throws
        // IllegalArgumentException out of renderState.
        val viewFactory = when (inAppMessage.messageType) {
            MessageType.HTML -> {
                DefaultInAppMessageHtmlViewFactory(PingerBrazeWebViewClientListener())
            }
            MessageType.HTML_FULL -> {
                DefaultInAppMessageHtmlFullViewFactory(PingerBrazeWebViewClientListener())
            }
            else -> throw IllegalArgumentException(
                "The braze purchase screen can only handle html and html full message types"
            )
        }

        val inAppMessageView = viewFactory.createInAppMessageView(
            requireActivity(), inAppMessage
        )
        // If the factory returns no view, the failure is logged and the view model is asked to
        // fall back to the native screen, with nothing added.
        if (inAppMessageView == null) {
            crashlyticsLogger.log2("Unable to show Braze: Device is not in touchMode.")
            viewModel.handleIntent(BrazePurchaseIntent.NativeFallback)
            return
        }
        // This tag is how findBrazeView finds the view later, both to skip duplicate states and to
        // reach its web view on back.
        inAppMessageView.tag = "braze_view"
        val fl = view?.findViewById<FrameLayout>(ResourceIds.purchase_layout)
        fl?.addView(
            inAppMessageView,
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        // The callbacks are set again on the shared handler each time a message view is added, and
        // they route clicks into the current viewModel.
        inAppHtmlInAppMessageActionHandler.get().setUrlClickListener { url ->
            viewModel.handleIntent(BrazePurchaseIntent.UrlClick(url))
        }

        inAppHtmlInAppMessageActionHandler.get().setCloseClickListener {
            viewModel.handleIntent(BrazePurchaseIntent.Close)
        }

    }

    /**
     * Open so a subclass can end the screen another way than finishing the hosting activity.
     */
    open fun finishActivity() {
        requireActivity().finish()
    }

    private fun sendBackButtonPressed() {
        // Runs the page's onBackButtonPressed script, and does nothing when there is no Braze view
        // or web view.
        findBrazeView()?.messageWebView?.loadUrl("javascript:onBackButtonPressed()")
    }

    /**
     * Handles the CloseNative side effect, so each subclass decides how its native screen closes.
     */
    abstract fun handleCloseAction()
}
