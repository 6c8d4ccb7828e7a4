/*
 * Hosts a purchase screen whose content comes from an HTML in-app message, driving it from the
 * view model held by a subclass. User input, lifecycle events and request-service completions are
 * turned into ViewAction values and sent to the view model. The view model answers through two
 * LiveData streams. ViewState values show or hide the loading bar and place the message view.
 * One-shot DynamicPresentationState commands navigate, open links, show toasts, finish the
 * activity or forward a back press into the web view. Subclasses supply the view model and react
 * when the purchase is ready or a retry is requested.
 */
package com.galvidex.common.dynamic.view

import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.core.view.descendants
import com.braze.models.inappmessage.IInAppMessage
import com.braze.ui.inappmessage.factories.DefaultInAppMessageHtmlFullViewFactory
import com.braze.ui.inappmessage.views.InAppMessageHtmlBaseView
import com.galvidex.base.component.BaseFragment
import com.galvidex.base.util.CrashlyticsLogger
import com.galvidex.base.util.Event
import com.galvidex.common.braze.inapp.html.PingerCustomBrazeHtmlInAppMessageActionListener
import com.galvidex.common.braze.purchase.DynamicPurchaseHtmlInAppMessageActionHandler
import com.galvidex.common.dynamic.presentation.DynamicPresentationState
import com.galvidex.common.dynamic.presentation.DynamicPurchaseViewModel
import com.galvidex.common.dynamic.presentation.ViewAction
import com.galvidex.common.dynamic.presentation.ViewState
import com.galvidex.common.messaging.RequestCompletionListener
import com.galvidex.common.messaging.RequestService
import com.galvidex.common.net.requests.Request
import com.galvidex.common.ui.ToastManager
import com.galvidex.textfree.R
import com.galvidex.base.viewmodel.ViewModelFactory
import com.galvidex.textfree.call.util.helpers.NavigationHelper
import ft.DebugLogger
import toothpick.Lazy
import javax.inject.Inject

/**
 * Base fragment for dynamic purchase feature
 *
 * @property loadingBar Progress bar showing the loading state
 * @property viewModel [DynamicPurchaseViewModel]
 */
abstract class DynamicPurchaseFragment<T : DynamicPurchaseViewModel> : BaseFragment(), RequestCompletionListener {

    /**
     * Wrapped in Lazy and fetched with get() at each use; onStart and onStop rely on both calls
     * returning the same instance, so the removed listener matches the added one.
     */
    @Inject
    lateinit var dynamicInAppHtmlInAppMessageActionHandler: Lazy<DynamicPurchaseHtmlInAppMessageActionHandler>

    @Inject
    lateinit var requestService: RequestService

    @Inject
    lateinit var toastManager: ToastManager

    @Inject
    lateinit var navigationHelper: Lazy<NavigationHelper>

    @Inject
    lateinit var crashlyticsLogger: CrashlyticsLogger

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var pingerHtmlInAppListener: Lazy<PingerCustomBrazeHtmlInAppMessageActionListener>

    /**
     * Assigned in onViewCreated; rendering states before that would throw
     * UninitializedPropertyAccessException.
     */
    lateinit var loadingBar: ProgressBar
    /**
     * Set from createViewModel in onViewCreated, so a fresh instance is created each time the
     * fragment's view is created.
     */
    protected lateinit var viewModel: T

    override fun shouldRetainRequest(): Boolean {
        return false
    }

    abstract fun createViewModel(): T
    /**
     * Called when the view model emits the RetryRequested command.
     */
    abstract fun onRetryRequested()

    /**
     * Called when purchase has completed loading
     */
    abstract fun onPurchaseReady()

    /**
     * Dispatch back press to view model
     */
    fun onBackPressed() {
        viewModel.dispatch(ViewAction.BackPressed)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both message codes are routed to onRequestCompleted, which maps each one to its own view
        // action.
        requestService.register(4037, this)
        requestService.register(4014, this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.dynamic_purchase_layout, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Counterpart of the two registrations made in onCreate.
        requestService.unregister(this, true)
    }

    override fun onRequestCompleted(request: Request?, message: Message?) {
        // A null message, or any code other than the two registered ones, is ignored.
        when (message?.what) {
            4037 -> {
                viewModel.dispatch(ViewAction.PurchaseRequestCompleted)
            }

            4014 -> {
                viewModel.dispatch(ViewAction.RequestCompleted)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        viewModel.dispatch(ViewAction.Started)
        // The purchase action handler is attached only between onStart and onStop, so it sees
        // message actions only while the fragment is started.
        pingerHtmlInAppListener.get().addListener(dynamicInAppHtmlInAppMessageActionHandler.get())
    }

    override fun onStop() {
        super.onStop()
        viewModel.dispatch(ViewAction.Stopped)
        pingerHtmlInAppListener.get().removeListener(dynamicInAppHtmlInAppMessageActionHandler.get())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadingBar = view.findViewById(R.id.pb_loading)
        viewModel = createViewModel()

        // Both observers are bound to viewLifecycleOwner, so they detach when the view is
        // destroyed; ViewCreated is dispatched only after both are attached.
        viewModel.viewState.observe(viewLifecycleOwner, ::observeViewState)
        viewModel.viewCommands.observe(viewLifecycleOwner, ::observeViewCommand)
        viewModel.dispatch(ViewAction.ViewCreated(view.isInTouchMode))
    }

    private fun observeViewCommand(viewCommand: Event<DynamicPresentationState>) {
        // Commands arrive wrapped in Event, and handleViewCommand runs only through its consume
        // callback, never on the raw value.
        viewCommand.consume { data -> handleViewCommand(data) }
    }

    private fun handleViewCommand(viewCommand: DynamicPresentationState) {
        DebugLogger.log("Handling command: $viewCommand")
        when (viewCommand) {
            is DynamicPresentationState.OpenScreen -> openScreen(viewCommand.screenName)
            DynamicPresentationState.Finished -> {
                // Finishes the whole host activity, not just this fragment.
                requireActivity().finish()
            }

            DynamicPresentationState.SendBackButtonToWebView -> {
                sendBackButtonToWebView()
            }

            DynamicPresentationState.RetryRequested -> {
                onRetryRequested()
            }

            is DynamicPresentationState.OpenLink -> openLink(viewCommand.url)
            is DynamicPresentationState.ShowToast -> toastManager.showToast(getString(viewCommand.id))
        }
    }

    private fun openScreen(screenName: String) {
        navigationHelper.get().navigateTo(requireActivity(), screenName)
    }

    private fun openLink(url: String) {
        navigationHelper.get().open(requireActivity(), url)
    }

    /**
     * Loading shows the bar; each of the other three states hides it, either directly or before
     * showing content.
     */
    private fun observeViewState(viewState: ViewState) {
        DebugLogger.log("Rendering: $viewState")
        when (viewState) {
            ViewState.Loading -> {
                loadingBar.visibility = View.VISIBLE
            }

            ViewState.PurchaseReady -> {
                hideLoadingAndShowPurchase()
            }

            is ViewState.ShowInAppMessage -> {
                showInAppMessage(viewState.data.message)
            }

            ViewState.LoadingHidden -> {
                loadingBar.visibility = View.GONE
            }
        }
    }

    /**
     * A new message view is built only when no tagged Braze view exists in the layout; otherwise
     * the state changes nothing beyond hiding the loading bar, so repeated ShowInAppMessage states
     * do not stack duplicate views.
     */
    private fun showInAppMessage(message: IInAppMessage) {
        loadingBar.visibility = View.GONE
        val brazeView = findBrazeView()
        if (brazeView == null) {
            val viewFactory =
                DefaultInAppMessageHtmlFullViewFactory(DynamicPurchaseWebViewClientListener())
            // When the factory returns null, nothing is added and only the log line is recorded.
            viewFactory.createInAppMessageView(requireActivity(), message)?.let {
                // The tag is what findBrazeView later matches on.
                it.tag = BRAZE_VIEW_TAG
                val frameLayout = view?.findViewById<FrameLayout>(R.id.purchase_layout)
                frameLayout?.addView(
                    it, FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
                )
                // URL and close clicks from the HTML page become view actions, so the view model
                // decides what follows.
                dynamicInAppHtmlInAppMessageActionHandler.get()
                    .setUrlClickListener { camelCaseUrl ->
                        viewModel.dispatch(ViewAction.UrlClicked(camelCaseUrl))
                    }
                dynamicInAppHtmlInAppMessageActionHandler.get()
                    .setCloseClickListener {
                        viewModel.dispatch(ViewAction.CloseClicked)
                    }
            }
                ?: crashlyticsLogger.log("Unable to show Braze: Device is not in touchMode.")
        }
    }

    /**
     * Searches every descendant of purchase_layout, not only its direct children, and returns null
     * while the fragment has no view.
     */
    private fun findBrazeView(): InAppMessageHtmlBaseView? {
        val frameLayout = view?.findViewById<FrameLayout>(R.id.purchase_layout) ?: return null
        return frameLayout.descendants
            .filterIsInstance<InAppMessageHtmlBaseView>()
            .firstOrNull { it.tag == BRAZE_VIEW_TAG }
    }

    private fun sendBackButtonToWebView() {
        val brazeView = findBrazeView()
        // Runs the page's onBackButtonPressed JavaScript function in the message web view, so the
        // page handles the back press; nothing happens if no tagged view exists.
        brazeView?.messageWebView?.loadUrl(JS_BRIDGE_METHOD_BACK_BUTTON)
    }

    private fun hideLoadingAndShowPurchase() {
        loadingBar.visibility = View.GONE
        // The bar is hidden before the subclass callback, so the purchase content is not shown
        // under a visible spinner.
        onPurchaseReady()
    }

    companion object {
        private const val JS_BRIDGE_METHOD_BACK_BUTTON = "javascript:onBackButtonPressed()"
        /**
         * Marks the view added in showInAppMessage so that it can be told apart from other HTML
         * message views in the layout.
         */
        private const val BRAZE_VIEW_TAG = "braze_view"
    }
}
