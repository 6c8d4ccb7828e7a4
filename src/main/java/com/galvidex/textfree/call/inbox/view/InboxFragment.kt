/*
 * Hosts the inbox as a Compose screen backed by an InboxViewModel. Each view-state emission is
 * turned into host callbacks and timing logs, and each one-shot effect becomes a dialog, an
 * activity launch or an analytics event. BSM items that the screen reports as displayed are queued
 * and later flushed to the impression listener, at most once per thread id. The flush happens
 * after scrolling stops, on resume and on stop. Rate-us feedback takes two steps: a star dialog,
 * then a follow-up text dialog chosen by the rating. The fragment keeps selectedRating between the
 * two steps and uses the companion's dialog tags to route button clicks.
 */
package com.galvidex.textfree.call.inbox.view

import android.content.DialogInterface
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.galvidex.analytics.braze.provider.Braze
import com.galvidex.base.component.PingerScopedFragment
import com.galvidex.base.mvi.observeInLifecycle
import com.galvidex.base.ui.theme.BaseTheme
import com.galvidex.base.viewmodel.ViewModelFactory
import com.galvidex.base.ui.dialog.DialogBuilder
import com.galvidex.base.ui.dialog.DialogHelper
import com.galvidex.common.logger.LogAggregator
import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.store.preferences.persistent.PersistentRateUsPreferences
import com.galvidex.textfree.call.analytics.AnalyticsWrapper
import com.galvidex.textfree.call.inbox.navigation.InboxNavigationIntentProvider
import com.galvidex.textfree.call.inbox.util.BSMImpressionListener
import com.galvidex.textfree.call.inbox.util.PendingInboxItem
import com.galvidex.textfree.call.inbox.view.composables.InboxScreen
import com.galvidex.textfree.call.inbox.viewmodel.InboxEffect
import com.galvidex.textfree.call.inbox.viewmodel.InboxIntent
import com.galvidex.textfree.call.inbox.viewmodel.InboxViewModel
import com.galvidex.textfree.call.inbox.viewmodel.InboxViewState
import com.galvidex.textfree.call.logging.DataWarehouseLogUtil
import com.galvidex.textfree.call.logging.LogUtil
import com.galvidex.textfree.call.util.extensions.android.getBooleanOrDefault
import com.galvidex.textfree.call.util.extensions.android.getLongOrDefault
import com.galvidex.textfree.call.util.extensions.android.putLongValue
import com.galvidex.textfree.call.util.helpers.InfobarController
import com.galvidex.textfree.call.util.helpers.NavigationHelper
import com.galvidex.textfree.call.util.helpers.RateUsHelper
import ui.dialogs.RateUsDialog
import events.AnalyticsEvents
import inbox.BSMInboxItem as BsmInboxItem
import inbox.InboxItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.resources.StringIds
import app.ui.ext.resolveString
import javax.inject.Inject

abstract class InboxFragment : PingerScopedFragment(), RateUsDialog.RatingListener {

    /**
     * Built by the injected viewModelFactory, so the factory must be injected before viewModel is
     * first read.
     */
    private val vewModelDelegate: InboxViewModel by viewModels(factoryProducer = { viewModelFactory })

    /**
     * Every access in this class goes through this open getter, so a subclass that overrides it
     * replaces the view model everywhere.
     */
    open val viewModel: InboxViewModel
        get() = vewModelDelegate

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var bsmImpressionListener: BSMImpressionListener

    @Inject
    lateinit var infobarController: InfobarController

    @Inject
    lateinit var persistentRateUsPreferences: PersistentRateUsPreferences

    @Inject
    lateinit var rateUsHelper: RateUsHelper

    @Inject
    lateinit var dialogHelper: DialogHelper

    @Inject
    lateinit var navigationHelper: NavigationHelper

    @Inject
    lateinit var logUtil: LogUtil

    @Inject
    lateinit var inboxItemUiModelConverter: BaseInboxItemUIModelConverter

    @Inject
    lateinit var analyticsWrapper: AnalyticsWrapper

    @Inject
    lateinit var inboxNavigationIntentProvider: InboxNavigationIntentProvider

    @Inject
    lateinit var pingerLogger: PingerLogger

    @Inject
    lateinit var logAggregator: LogAggregator

    @Inject
    lateinit var dataWarehouseLogUtil: DataWarehouseLogUtil

    /**
     * Items reported as displayed since the last flush. A set does not add an item equal to one
     * already queued.
     */
    private val queuedItems = mutableSetOf<PendingInboxItem>()
    /**
     * Thread ids whose impression has been tracked. Nothing here removes entries, so each thread
     * is tracked at most once per fragment instance.
     */
    private val deliveredItems = mutableMapOf<String, PendingInboxItem>()

    /**
     * Null until setViewCallbacks is called. Until then, applyState's calls through it are
     * skipped.
     */
    private var callbacks: ViewCallbacks? = null

    /**
     * elapsedRealtime marks for the pending timing event, where 0 means nothing is pending.
     * logPendingLoadTime reads each mark and resets it.
     */
    private var loadStartMillis: Long = 0
    private var refreshStartMillis: Long = 0
    /**
     * Star count from the star dialog, kept here so the follow-up dialog's button handlers can use
     * it.
     */
    private var selectedRating: Int = 0

    interface ViewCallbacks {
        fun setVisibility(visibility: Int)
        fun setUnreadCount(unreadCount: Int)
    }

    open val activityToolbarEnabled: Boolean = true
    /**
     * False while selection mode is active in the current view-model state.
     */
    open val useActivityToolbar: Boolean
        get() = !viewModel.currentState.isSelectionModeActive

    /**
     * The whole UI is a ComposeView wrapped in BaseTheme, so there is no XML layout to inflate.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            setContent { BaseTheme { ViewContent() } }
        }
    }

    @Composable
    open fun ViewContent() {
        // The Unit key runs this once each time ViewContent enters composition, marking when
        // loading began.
        LaunchedEffect(Unit) {
            loadStartMillis = SystemClock.elapsedRealtime()
        }
        InboxScreen(
            inboxViewModel = viewModel,
            inboxItemUIModelConverter = { item ->
                inboxItemUiModelConverter.convert(inboxItem = item)
            },
            onItemDisplayStateChanged = { inboxItem, isSelected ->
                addSelectedItem(inboxItem, isSelected)
            },
            onScrollStopped = {
                CoroutineScope(Dispatchers.Main).launch {
                    // The 200 ms wait lets display-state changes that arrive just after scrolling
                    // stops join the same flush.
                    delay(200)
                    flushPendingItems()
                }
            },
        )
    }

    /**
     * Only BSM items turning visible are queued; deselection does nothing. A missing
     * threadBackendId becomes the empty string, so all such items share one deliveredItems key.
     */
    protected open fun addSelectedItem(inboxItem: InboxItem, isSelected: Boolean) {
        if (inboxItem is BsmInboxItem && isSelected) {
            queuedItems.add(
                PendingInboxItem(
                    threadId = inboxItem.threadBackendId ?: "",
                    messageId = inboxItem.itemId,
                    brazeMetadata = inboxItem.brazeMetadata,
                ),
            )
        }
    }

    /**
     * The filter is applied to a snapshot before the queue is cleared, and skipped items are
     * dropped rather than requeued. Example: queued A and B with A already delivered gives one
     * trackImpression call for B, and leaves an empty queue.
     */
    private fun flushPendingItems() {
        val itemsToTrack = queuedItems
            .filter { !deliveredItems.containsKey(it.threadId) }
        queuedItems.clear()
        itemsToTrack.forEach { pendingItem ->
            deliveredItems[pendingItem.threadId] = pendingItem
            bsmImpressionListener.trackImpression(pendingItem)
        }
    }

    /**
     * Runs from onStart and from the DisplayRateUsPopUp effect. Nothing is shown unless the prompt
     * flag is set, and the shown state is recorded before the dialog appears.
     */
    private fun maybeShowRateDialog() {
        if (persistentRateUsPreferences.isRateUsPrompted) {
            persistentRateUsPreferences.setRateUsShownState(2)
            showRateDialog()
        }
    }

    /**
     * Runs on every state emission. The login start values are zeroed after the first benchmark
     * call, so later calls pass 0 for both times.
     */
    private fun logLoginTiming() {
        val state = arguments
        viewModel.logPresentationBenchmark(
            state.getLongOrDefault("login_start_time", 0),
            state.getLongOrDefault("login_start_time_current_milis", 0),
            state.getBooleanOrDefault("started_from_login", false),
        )
        state.putLongValue("login_start_time", 0)
        state.putLongValue("login_start_time_current_milis", 0)
        logPendingLoadTime()
    }

    /**
     * A pending refresh mark wins over a load mark. Each mark is reset once read, so an event is
     * logged once. Example: refresh 0 and load 1500 logs "Inbox Load" with 1500, then a second
     * call logs nothing.
     */
    private fun logPendingLoadTime() {
        val (start, event) = if (refreshStartMillis > 0) {
            val value = refreshStartMillis
            refreshStartMillis = 0
            value to "Inbox Refresh"
        } else if (loadStartMillis > 0) {
            val value = loadStartMillis
            loadStartMillis = 0
            value to "Inbox Load"
        } else {
            0L to null
        }
        if (event != null) {
            logAggregator.logPerformanceEvent(start, event)
        }
    }

    /**
     * The host's chrome is hidden in selection mode and shown otherwise. The unread count is
     * pushed on every emission.
     */
    private fun applyState(state: InboxViewState) {
        logLoginTiming()
        if (state.isSelectionModeActive) {
            callbacks?.setVisibility(View.GONE)
        } else {
            callbacks?.setVisibility(View.VISIBLE)
        }
        callbacks?.setUnreadCount(state.unreadCount)
    }

    /**
     * Delete sends the caller-built intent. The Cancel button and cancelling the dialog both send
     * UndoPendingDeleteIntent for the same thread. The tag lets onDestroy find and dismiss the
     * dialog.
     */
    private fun showDeleteConfirmation(
        threadId: Any,
        threadName: String,
        onDeletionConfirmed: () -> InboxIntent,
    ) {
        // Inserts the thread name into the localized delete-conversation template.
        val formattedMessage = String.format(
            getString(StringIds.delete_conversation_message),
            threadName,
        )
        // Delete is placed on the neutral button and Cancel on the positive button.
        dialogHelper.createAlertDialog()
            .setMessage(formattedMessage)
            .setNeutralButtonAction(StringIds.button_delete) {
                viewModel.sendIntent(onDeletionConfirmed())
                it.dismiss()
            }
            .setPositiveButtonAction(StringIds.cancel) {
                viewModel.sendIntent(InboxIntent.UndoPendingDeleteIntent(threadId))
                it.dismiss()
            }
            .setOnCancelAction {
                viewModel.sendIntent(InboxIntent.UndoPendingDeleteIntent(threadId))
            }
            .setTag(DELETION_DIALOG_TAG)
            .showIn(parentFragmentManager)
    }

    /**
     * Open so subclasses can handle more effects. Any effect not matched below is ignored.
     */
    protected open fun handleCommand(command: InboxEffect) {
        when (command) {
            is InboxEffect.ShowUndoForDeletion -> {
                showDeleteConfirmation(
                    threadId = command.threadId,
                    threadName = command.threadName,
                    onDeletionConfirmed = { InboxIntent.DeleteConversationItemIntent(command.threadId) },
                )
            }
            is InboxEffect.ShowUndoForBSMDeletion -> {
                showDeleteConfirmation(
                    threadId = command.threadId,
                    threadName = command.threadName,
                    onDeletionConfirmed = { InboxIntent.DeleteBsmItemIntent(command.threadId) },
                )
            }
            is InboxEffect.GoBack -> activity?.onBackPressed()
            is InboxEffect.DisplayRateUsPopUp -> maybeShowRateDialog()
            is InboxEffect.ShowProgressDialog -> {
                dialogHelper
                    .createDialog(DialogBuilder.DialogType.PROGRESS)
                    .setTag("loading_dialog")
                    .showIn(parentFragmentManager)
            }
            is InboxEffect.HandleError -> {
                // Skipped when the fragment has no context. The title is resolved only when the
                // effect supplies one.
                context?.let {
                    val title = command.title?.let { text -> it.resolveString(text) }
                    dialogHelper.createAlertDialog()
                        .setMessage(it.resolveString(command.message))
                        .setTitle(title)
                        .showIn(parentFragmentManager)
                }
            }
            is InboxEffect.OpenLink -> {
                navigationHelper.openUrl(
                    activity = requireActivity(),
                    url = command.url,
                )
            }
            is InboxEffect.OpenBSMConversation -> {
                val intent = inboxNavigationIntentProvider.createAdvertisementIntent(
                    context = requireContext(),
                    bsmInboxItem = command.inboxItem,
                )
                startActivity(intent)
            }
            is InboxEffect.OpenSingleConversation -> {
                val intent = inboxNavigationIntentProvider.createConversationIntent(
                    context = requireContext(),
                    conversationInboxItem = command.inboxItem,
                )
                startActivity(intent)
            }
            is InboxEffect.OpenGroupConversation -> {
                val intent = inboxNavigationIntentProvider.createGroupConversationIntent(
                    context = requireContext(),
                    conversationInboxItem = command.inboxItem,
                )
                // The group intent can be null, and in that case nothing is started.
                intent?.let { startActivity(it) }
            }
            else -> Unit
        }
    }

    /**
     * The RATE_US_STARS_DIALOG tag is what lets onRatingSelected and onDialogButtonClick recognize
     * this dialog. Showing it always logs the popup-shown event.
     */
    private fun showRateDialog() {
        val ratingDialog = RateUsDialog.create(
            resources.getString(StringIds.rate_application, getString(StringIds.app_name)),
            resources.getString(StringIds.rate_message, getString(StringIds.app_name)),
            null,
            resources.getString(StringIds.no_thanks),
            true,
        )
        dialogHelper.show(ratingDialog, parentFragmentManager, RATE_US_STARS_DIALOG)
        analyticsWrapper.eventBuilder(
            eventName = AnalyticsEvents.RateUs.RATE_POPUP_SHOWN,
            Braze,
        ).log()
    }

    /**
     * Dismisses any open delete confirmation by its tag.
     */
    override fun onDestroy() {
        super.onDestroy()
        dialogHelper.dismissDialog(parentFragmentManager, DELETION_DIALOG_TAG)
    }

    /**
     * Acts only for the star dialog while an activity is attached. Ratings up to 2 get a
     * contact-support button, 3 to 4 a send-feedback button, and 5 a rate-app button. Any other
     * value gets no title, no message, an empty positive label and no event. Example: rating 3
     * shows the 3–4 message and logs THREE_FOUR_STARS_FOLLOWUP_SHOWN.
     */
    override fun onRatingSelected(rating: Int, dialog: DialogFragment) {
        val activeActivity = activity
        if (RATE_US_STARS_DIALOG == dialog.tag && activeActivity != null) {
            dialog.dismissAllowingStateLoss()
            selectedRating = rating
            logUtil.onRatingSelected(selectedRating)

            val negativeButtonTitle = getString(StringIds.no_thanks)
            val appName = getString(StringIds.app_name)
            var title: String? = null
            var message: String? = null
            var positiveButtonTitle = ""
            val event: String?

            if (rating <= 2) {
                title = getString(StringIds.rate_title_star_lvl_1_4)
                message = getString(StringIds.rate_message_star_lvl_1_2)
                positiveButtonTitle = getString(StringIds.contact_support)

                event = AnalyticsEvents.RateUs.ONE_TWO_STARS_FOLLOWUP_SHOWN
            } else if (rating <= 4) {
                title = getString(StringIds.rate_title_star_lvl_1_4)
                message = getString(StringIds.rate_message_star_lvl_3_4)
                positiveButtonTitle = getString(StringIds.send_feedback)

                event = AnalyticsEvents.RateUs.THREE_FOUR_STARS_FOLLOWUP_SHOWN
            } else if (rating == 5) {
                title = getString(StringIds.rate_application, getString(StringIds.app_name))
                message = getString(StringIds.rate_message_star_lvl_5, appName)
                positiveButtonTitle = getString(StringIds.rate_application, getString(StringIds.app_name))

                event = AnalyticsEvents.RateUs.FIVE_STARS_FOLLOWUP_SHOWN
            } else {
                event = null
            }
            // Shown in the activity's fragment manager under POSITIVE_RATE_US_TEXT_DIALOG, so its
            // clicks come back through onDialogButtonClick.
            dialogHelper.createAlertDialog()
                .setMessage(message)
                .setTitle(title)
                .setPositiveButton(positiveButtonTitle)
                .setNegativeButton(negativeButtonTitle)
                .setTag(POSITIVE_RATE_US_TEXT_DIALOG)
                .showIn(activeActivity.supportFragmentManager)

            // Event is null only for ratings outside the three bands.
            if (!event.isNullOrEmpty()) {
                analyticsWrapper.eventBuilder(
                    eventName = event,
                    Braze,
                ).log()
            }
        }
    }

    /**
     * A positive click is handled only for the text follow-up dialog. A negative click is routed
     * by tag to either the star dialog or the text dialog.
     */
    override fun onDialogButtonClick(which: Int, dialogFragment: DialogFragment) {
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> {
                if (dialogFragment.tag == POSITIVE_RATE_US_TEXT_DIALOG) {
                    handleTextPositiveClick(dialogFragment)
                }
            }

            DialogInterface.BUTTON_NEGATIVE -> {
                when (dialogFragment.tag) {
                    RATE_US_STARS_DIALOG -> handleStarsNegativeClick(dialogFragment)

                    POSITIVE_RATE_US_TEXT_DIALOG -> handleTextNegativeClick(dialogFragment)
                }
            }
        }
    }

    /**
     * Declining the star dialog is logged as a rating of -1.
     */
    private fun handleStarsNegativeClick(dialogFragment: DialogFragment) {
        logUtil.onRatingSelected(-1)
        dialogFragment.dismissAllowingStateLoss()
    }

    /**
     * Logs the follow-up with the stored rating. Only a 5-star "no thanks" logs its own analytics
     * event.
     */
    private fun handleTextNegativeClick(dialogFragment: DialogFragment) {
        dialogFragment.dismissAllowingStateLoss()
        dataWarehouseLogUtil.logRateAppStarFollowup(stars = selectedRating)
        if (selectedRating == 5) {
            analyticsWrapper.eventBuilder(
                eventName = AnalyticsEvents.RateUs.FIVE_STARS_NO_THANKS_CLICKED,
                Braze,
            ).log()
        }
    }

    /**
     * Ratings up to 4 upload logs and open an email to the address the helper picks for that
     * rating. Anything higher records shown state 3 and opens the store listing. Example: 4 leads
     * to email, 5 to the store listing.
     */
    private fun handleTextPositiveClick(dialogFragment: DialogFragment) {
        dialogFragment.dismissAllowingStateLoss()
        dataWarehouseLogUtil.logRateAppFollowupOption(stars = selectedRating)

        if (selectedRating <= 4) {
            pingerLogger.uploadLogs("Contact us tapped")
            navigationHelper.sendEmail(
                activity = requireActivity(),
                to = rateUsHelper.getRatingEmail(selectedRating),
                subject = getString(StringIds.feedback_for, getString(StringIds.app_name)),
            )
        } else {
            persistentRateUsPreferences.setRateUsShownState(3)
            rateUsHelper.openMarketListing()
            analyticsWrapper.eventBuilder(
                eventName = AnalyticsEvents.RateUs.FIVE_STARS_RATE_APP_CLICKED,
                Braze,
            ).log()
        }
    }

    override fun onPause() {
        super.onPause()
        // The view model is told the inbox is no longer refreshing while the screen is paused.
        viewModel.sendIntent(InboxIntent.UpdateRefreshStateIntent(false))
    }

    override fun onResume() {
        super.onResume()

        // Tracks items queued while the fragment was not resumed.
        flushPendingItems()

        // Both permission infobars are updated and, if needed, shown in this order before the view
        // model is told the screen loaded.
        infobarController.onNotificationsPermissionInfobarUpdated()
        infobarController.showContactsPermissionRequiredInfobarIfNeeded()
        infobarController.onContactsPermissionInfobarUpdated()
        infobarController.showNotificationsPermissionRequiredInfobarIfNeeded()

        viewModel.sendIntent(InboxIntent.RefreshNotificationDismissalTimeIntent)
        viewModel.sendIntent(InboxIntent.ScreenLoadedIntent)
    }

    override fun onStart() {
        super.onStart()

        // Checked on every start, so a prompt flag set while stopped shows the dialog when the
        // user returns.
        maybeShowRateDialog()

        infobarController.updateSignificantNameInfobarState()
    }

    override fun onStop() {
        super.onStop()

        // Flushes on stop so queued impressions are not held until the next resume or scroll stop.
        flushPendingItems()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Collection is cancelled on stop and restarted on start. Each restart collects again, so
        // applyState and logLoginTiming run again.
        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.stateFlow.collect { state ->
                    applyState(state)
                }
            }
        }
        // Each effect is wrapped so consume runs the handler for it once. Observation follows the
        // view lifecycle rather than the fragment's.
        viewModel.commands.onEach { consumable ->
            consumable.consume { command -> handleCommand(command) }
        }.observeInLifecycle(viewLifecycleOwner)
    }

    /**
     * Called by the host to receive visibility and unread-count updates from applyState.
     */
    fun setViewCallbacks(cbs: ViewCallbacks) {
        callbacks = cbs
    }

    /**
     * Tags used to find dialogs in the fragment manager and to tell their button clicks apart.
     */
    companion object {
        private const val DELETION_DIALOG_TAG = "deletion_dialog_tag"
        private const val POSITIVE_RATE_US_TEXT_DIALOG = "rate_us_with_text"
        private const val RATE_US_STARS_DIALOG = "rate_us_with_stars"
    }
}
