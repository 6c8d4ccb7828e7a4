/*
 * Shows one inbox list that merges conversation threads, BSM threads and native ad rows, with an
 * info bar strip above it, and handles taps, swipe options, press-and-hold calls, delete and block
 * dialogs and a two-step star rating dialog. onViewCreated starts the combined loader (id 4) and
 * the info bar cursor loader. After that, request-service messages, the misadex listener and
 * pull-to-refresh restart only the loader for the source that changed (ids 1 to 3).
 * InboxLoaderCallback keeps each source's list in its own field, re-sorts all three with
 * InboxItemsSorter and gives the result to InboxAdapter. Each new list is also turned into
 * impression markers, which are checked for visibility on resume, stop, scroll and 500 ms after an
 * update. The rating flow relies on onDialogRateClicked running first, because it stores the
 * rateSelected value that the text dialog's buttons read later.
 */
package com.galvidex.textfree.call.fragments;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import debug.AssertionType;
import debug.Assertions;
import com.galvidex.misadex.events.MisadexAdEvents;
import com.galvidex.misadex.messaging.AdManagerUtils;
import com.galvidex.misadex.net.base.MessageRegistration;
import com.galvidex.analytics.AnalyticsEvent;
import com.galvidex.common.logger.LogAggregator;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.common.messaging.MessageHelper;
import com.galvidex.common.net.requests.Request;
import com.galvidex.common.store.preferences.AnalyticsPreferences;
import com.galvidex.common.store.preferences.ApplicationPreferences;
import com.galvidex.common.store.preferences.UserPreferences;
import com.galvidex.common.store.preferences.persistent.PersistentRateUsPreferences;
import com.galvidex.common.util.ScreenMarker;
import com.galvidex.permissions.PermissionChecker;
import com.galvidex.textfree.R;
import com.galvidex.textfree.call.activities.AdvertisementConversationActivity;
import com.galvidex.textfree.call.adapters.contacts.ContactAdapter;
import com.galvidex.textfree.call.misadex.app.MisadexController;
import com.galvidex.textfree.call.misadex.util.ImpressionListener;
import com.galvidex.textfree.call.misadex.util.ImpressionMarker;
import com.galvidex.textfree.call.misadex.util.ImpressionMessageMarkerHandler;
import com.galvidex.textfree.call.misadex.util.NativeAdImpressionListener;
import com.galvidex.textfree.call.misadex.util.NativeAdMarker;
import com.galvidex.textfree.call.analytics.AnalyticsDestinations;
import com.galvidex.textfree.call.analytics.braze.BrazeEvents;
import com.galvidex.base.viewmodel.ViewModelFactory;
import com.galvidex.textfree.call.beans.Contact2;
import com.galvidex.textfree.call.beans.messages.AppboyMessageData;
import com.galvidex.textfree.call.beans.messages.InfobarMessage;
import com.galvidex.textfree.call.communications.BsmModel;
import com.galvidex.textfree.call.communications.CommunicationsModel;
import com.galvidex.textfree.call.communications.PingerCommunicationsModel;
import com.galvidex.textfree.call.contacts.ContactBlockingHandler;
import com.galvidex.textfree.call.db.bsm.BSMGateway;
import com.galvidex.textfree.call.db.textfree.TextfreeGateway;
import com.galvidex.textfree.call.db.textfree.dao.InboxDao;
import com.galvidex.textfree.call.fragments.base.PingerFragment;
import com.galvidex.textfree.call.holder.SwipeViewHolder;
import com.galvidex.textfree.call.inbox.InboxAdapter;
import com.galvidex.textfree.call.inbox.InboxItemsSorter;
import com.galvidex.textfree.call.inbox.converters.BsmInboxItemConverter;
import com.galvidex.textfree.call.inbox.converters.ConversationInboxItemConverter;
import com.galvidex.textfree.call.inbox.converters.NativeAdInboxItemConverter;
import com.galvidex.textfree.call.inbox.loaders.BsmLoader;
import com.galvidex.textfree.call.inbox.loaders.ConversationLoader;
import com.galvidex.textfree.call.inbox.loaders.InboxLoader;
import com.galvidex.textfree.call.inbox.loaders.NativeAdLoader;
import com.galvidex.textfree.call.inbox.models.BsmItem;
import com.galvidex.textfree.call.inbox.models.ConversationItem;
import com.galvidex.textfree.call.inbox.models.GroupInfo;
import inbox.InboxItem;
import com.galvidex.textfree.call.inbox.models.NativeAdItem;
import com.galvidex.textfree.call.inbox.presentation.InboxViewModel;
import com.galvidex.textfree.call.inbox.viewholders.InboxViewHolder;
import com.galvidex.textfree.call.loaders.InfobarCursorLoader;
import com.galvidex.textfree.call.logging.AppboyWrapper;
import com.galvidex.textfree.call.logging.BSMLogUtil;
import com.galvidex.textfree.call.logging.DataWarehouseLogUtil;
import com.galvidex.textfree.call.logging.LogUtil;
import com.galvidex.textfree.call.logging.PingerAppboyLogger;
import com.galvidex.textfree.call.net.requests.log.bsm.BSMReportingRequest;
import com.galvidex.textfree.call.notifications.PingerNotificationManager;
import com.galvidex.textfree.call.ui.DividerItemDecoration;
import com.galvidex.textfree.call.ui.InfoBarView;
import com.galvidex.textfree.call.ui.SwipeOptionView;
import com.galvidex.textfree.call.util.CursorLoaderBase;
import com.galvidex.textfree.call.util.FrameMetricsTrace;
import com.galvidex.textfree.call.util.InfoBarController;
import com.galvidex.textfree.call.util.ItemGestureListener;
import com.galvidex.textfree.call.util.LinkMaster;
import com.galvidex.textfree.call.util.bsmdb.BSMDatabaseHandler;
import com.galvidex.textfree.call.util.clientdb.DatabaseHandler;
import com.galvidex.textfree.call.util.dialog.ContactBlockingDialogController;
import com.galvidex.textfree.call.util.dialog.DialogHelper;
import com.galvidex.textfree.call.util.extras.bundle.LoginTimingUtils;
import com.galvidex.textfree.call.util.group.GroupUtils;
import com.galvidex.textfree.call.util.helpers.AttributionUtils;
import com.galvidex.textfree.call.util.helpers.BSMInfoHelper;
import com.galvidex.textfree.call.util.helpers.InfobarController;
import com.galvidex.textfree.call.util.helpers.MediaHelper;
import com.galvidex.textfree.call.util.helpers.NameHelper;
import com.galvidex.textfree.call.util.helpers.NavigationHelper;
import com.galvidex.textfree.call.util.helpers.PermissionHelper;
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper;
import com.galvidex.textfree.call.util.helpers.RateUsHelper;
import com.galvidex.textfree.call.util.helpers.ThreadHandler;
import com.galvidex.textfree.call.util.helpers.UiHandler;
import com.galvidex.textfree.call.util.navigation.ConversationIntentProvider;
import com.galvidex.textfree.call.util.providers.SpannableProvider;
import com.galvidex.textfree.call.util.string.StringUtils;
import com.galvidex.utilities.ScreenUtils;
import com.galvidex.utilities.network.NetworkUtils;
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter;
import com.galvidex.utilities.phonenumber.PhoneNumberNormalizer;
import com.galvidex.utilities.phonenumber.PhoneNumberValidator;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.inject.Inject;

/**
 * Inbox screen fragment. It implements the listener interfaces for the adapter's rows (tap, swipe
 * option, press-and-hold call), for info bar actions and for the rating dialog, so every row and
 * dialog event comes back into this class. Request-service messages arrive through
 * onRequestCompleted for the codes registered in setUpListeners.
 */
@ScreenMarker
public class InboxFragment extends PingerFragment implements ContactAdapter.ContactAdapterListener, SwipeViewHolder.SwipeListener, InboxViewHolder.CallListener, InfoBarView.Listener, DialogHelper.RateUsDialog.RateListener, InfoBarController.Listener {

    /**
     * Bundle keys for the delete-thread dialog. onSwipeOptionClicked puts these values into the
     * dialog's arguments, and onDialogButtonClick reads them back when the user confirms.
     */
    private static final String KEY_ADDRESS = "address";
    private static final String KEY_THREAD_ID = "thread_id";

    /**
     * KEY_GROUP_ID is written only for group threads. KEY_IS_GROUP tells DeleteThreadTask which
     * gateway delete to run.
     */
    private static final String KEY_GROUP_ID = "group_id";
    private static final String KEY_IS_GROUP = "thread_is_group";

    /**
     * Loader ids for LoaderManager. Ids 1 to 3 each load a single source, so only that source's
     * field is replaced. Id 4 loads all three sources in one pass and is used for the first load.
     */
    private static final int ID_LOADER_THREADS = 1;
    private static final int ID_LOADER_BSM = 2;
    private static final int ID_LOADER_NATIVE_AD = 3;

    private static final int ID_LOADER_ALL = 4;
    /**
     * Separate loader id for the info bar cursor, served by InfoBarLoaderCallback rather than
     * InboxLoaderCallback.
     */
    private static final int ID_LOADER_INFO_MESSAGES = 5;

    /**
     * Dialog tags. onDialogButtonClick and onDialogRateClicked use them to tell which dialog a
     * button press came from, so each tag must match the one used when that dialog is shown.
     */
    private static final String TAG_DELETE_THREAD_DIALOG = "delete_thread_dialog";
    private static final String TAG_DELETE_BSM_DIALOG = "delete_bsm_dialog";
    private static final String TAG_RATE_US_WITH_STARS = "rate_us_with_stars";
    private static final String TAG_RATE_US_WITH_TEXT = "rate_us_with_text";

    /**
     * Tag of the loading dialog shown while a block or unblock is in progress. The handlers for
     * messages 2155 and 2218 hide it.
     */
    private final static String TAG_LOADING_DIALOG = "loading_dialog";
    /**
     * Delay in milliseconds before marker visibility is checked again after the adapter receives a
     * new list.
     */
    private static final int ITEM_ANIMATOR_DELAY = 500;
    /**
     * Longest time, 15 s, that the pull-to-refresh spinner stays on if no message arrives to stop
     * it sooner.
     */
    private static final long TIMEOUT_PERIOD = 15 * 1000L;
    /**
     * Delay in milliseconds between reading the info bar cursor and passing the parsed messages to
     * InfoBarController.
     */
    public static final int INFOBAR_DISPLAY_DELAY = 300;

    /**
     * Scoped to the host activity through ViewModelProviders.of(getTFActivity()), so other
     * fragments of the same activity get the same instance.
     */
    protected InboxViewModel inboxViewModel;

    @Inject
    PingerCommunicationsModel pingerCommunicationsModel;

    @Inject
    PingerNotificationManager pingerNotificationManager;

    @Inject
    TextfreeGateway textfreeGateway;

    @Inject
    AppboyWrapper appboyWrapper;

    @Inject
    BSMGateway bsmGateway;

    @Inject
    PhoneNumberNormalizer phoneNumberNormalizer;

    @Inject
    DatabaseHandler databaseHandler;

    @Inject
    BSMDatabaseHandler bsmDatabaseHandler;

    @Inject
    Application application;

    @Inject
    ThreadHandler threadHandler;

    @Inject
    PingerAppboyLogger pingerAppboyLogger;

    @Inject
    BSMInfoHelper bsmInfoHelper;

    @Inject
    PingerLogger pingerLogger;

    @Inject
    protected DialogHelper dialogHelper;

    @Inject
    BSMLogUtil bsmLogUtil;

    @Inject
    DataWarehouseLogUtil dataWarehouseLogUtil;

    @Inject
    LogUtil logUtil;

    @Inject
    LogAggregator logAggregator;

    @Inject
    AnalyticsPreferences analyticsPreferences;

    @Inject
    ContactBlockingHandler contactBlockingHandler;

    @Inject
    ContactBlockingDialogController contactBlockingDialogController;

    @Inject
    NameHelper nameHelper;

    @Inject
    PhoneNumberHelper phoneNumberHelper;

    @Inject
    ApplicationPreferences applicationPreferences;

    @Inject
    PermissionHelper permissionHelper;

    @Inject
    ScreenUtils screenUtils;

    @Inject
    UserPreferences userPreferences;

    @Inject
    PersistentRateUsPreferences persistentRateUsPreferences;

    @Inject
    UiHandler uiHandler;

    @Inject
    MediaHelper mediaHelper;

    @Inject
    protected NavigationHelper navigationHelper;

    @Inject
    PhoneNumberFormatter phoneNumberFormatter;

    @Inject
    GroupUtils groupUtils;

    @Inject
    protected PermissionChecker permissionChecker;

    @Inject
    PhoneNumberValidator phoneNumberValidator;

    @Inject
    MisadexController misadex;

    @Inject
    FrameMetricsTrace frameMetricsTrace;

    @Inject
    SpannableProvider spannableProvider;

    @Inject
    NativeAdInboxItemConverter nativeAdInboxItemConverter;

    @Inject
    BsmInboxItemConverter bsmInboxItemConverter;

    @Inject
    BsmModel bsmModel;

    @Inject
    CommunicationsModel communicationsModel;

    @Inject
    ConversationInboxItemConverter conversationInboxItemConverter;

    @Inject
    InfobarController infobarController;

    @Inject
    RateUsHelper rateUsHelper;

    /**
     * Created in onViewCreated and reused for every native ad marker check. BSM checks create a
     * new BsmImpressionListener on each call.
     */
    protected NativeAdImpressionListener nativeAdImpressionListener;

    @Inject
    InboxItemsSorter inboxItemsSorter;

    @Inject
    ConversationIntentProvider conversationIntentProvider;

    @Inject
    InboxDao inboxDao;

    @Inject
    ImpressionMessageMarkerHandler impressionMessageMarkerHandler;

    @Inject
    AttributionUtils attributionUtils;

    @Inject
    NetworkUtils networkUtils;

    @Inject
    ViewModelFactory viewModelFactory;

    private SwipeRefreshLayout swipeRefreshLayout;

    private RecyclerView inboxListView;
    private InboxAdapter inboxAdapter;
    private LinearLayoutManager linearLayoutManager;

    /**
     * Impression markers for the rows currently in the adapter, one per BSM item and one per
     * native ad item. handleMessageMarkers(List) replaces both lists each time the adapter gets
     * new items.
     */
    private List<BsmMessageMarker> bsmMessageMarkers = new ArrayList<>();
    private List<NativeAdMarker> nativeAdMessageMarkers = new ArrayList<>();

    /**
     * Set by callInitiatedOnPosition when a press-and-hold starts on a conversation row.
     * onPressAndHoldComplete reads it and then clears it.
     */
    private Contact2 contactToCallFromPressAndHold;
    /**
     * Star count picked in the first rating dialog. The positive and negative buttons of the
     * follow-up text dialog read it.
     */
    private int rateSelected;

    /**
     * Kept so that onDestroy can pass the same listener instance to AdManagerUtils.removeListener.
     */
    private MessageRegistration misadexMessageListener;
    /**
     * The host activity cast in onAttach. It stays null if the activity does not implement
     * SwipeOptionCallback. In that case the favorite callback and inboxViewModel.onInboxUpdated
     * are skipped.
     */
    private SwipeOptionCallback callbacks;

    private InfoBarController infoBarController;
    /**
     * elapsedRealtime timestamps used by logRefreshTime. A value of 0 means nothing is pending.
     * Each value is set back to 0 once it has been logged.
     */
    private long lastRefreshRequestedTime;
    private long onCreateViewTime;
    /**
     * True once a press-and-hold call has started. onStop then hides any call buttons left open on
     * the rows, and onStart clears the flag.
     */
    private boolean startedCallFromPressAndHold;
    /**
     * Set in onStop and not cleared in this class. From then on, every onStart restarts the native
     * ad loader.
     */
    boolean wasScreenStopped = false;

    private InboxLoaderCallback inboxLoaderCallback;
    private InfoBarLoaderCallback infobarCursorLoaderCallback;

    /**
     * Latest list from each source. Each stays null until that source's loader or the combined
     * loader reports, so per-source logging waits until all three are known.
     */
    private List<InboxItem> nativeAdInboxItems;
    private List<InboxItem> conversationInboxItems;
    private List<InboxItem> bsmInboxItems;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Start point for the "Inbox Load" time that logRefreshTime logs after the first load
        // completes.
        onCreateViewTime = SystemClock.elapsedRealtime();
        return inflater.inflate(R.layout.inbox_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        // The view model has to be ready before any loader callback runs, because onLoadFinished
        // calls it.
        inboxViewModel = ViewModelProviders.of(getTFActivity(), viewModelFactory).get(InboxViewModel.class);

        // Both loader callbacks must exist before querySpecificItems and queryInfobarItems run at
        // the end of this method.
        infobarCursorLoaderCallback = new InfoBarLoaderCallback(getActivity());
        inboxLoaderCallback = new InboxLoaderCallback(getActivity());

        inboxListView = rootView.findViewById(R.id.inbox_list);
        inboxListView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));

        swipeRefreshLayout = rootView.findViewById(R.id.pull_to_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.primary_color);

        // Vertical and not reversed, so adapter position 0 is the top row. The marker positions
        // depend on this order.
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        // The controller draws the info bars into the container view. This fragment passes itself
        // as the owner and also registers itself as the listener for dismiss and action events.
        infoBarController = new InfoBarController(getActivity(),
                rootView.findViewById(R.id.info_bar_layout_container), this, bsmLogUtil, pingerAppboyLogger, applicationPreferences,
                threadHandler, bsmGateway, appboyWrapper, spannableProvider);

        infoBarController.setListener(this);

        inboxListView.setLayoutManager(linearLayoutManager);
        // Tells RecyclerView that changes to the adapter's content do not change the list's own
        // size, so item updates do not cause a full relayout.
        inboxListView.setHasFixedSize(true);

        // When online, the refresh listener records the start time for refresh logging, syncs
        // conversations and BSM messages, and restarts only the native ad loader. The sync results
        // then restart the other loaders through onRequestCompleted. When offline, it stops the
        // spinner at once and posts message 2151 to the request service.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            if (networkUtils.isNetworkConnected()) {
                lastRefreshRequestedTime = SystemClock.elapsedRealtime();
                communicationsModel.syncMessages(true, null);
                bsmModel.syncMessages(null);
                querySpecificItems(ID_LOADER_NATIVE_AD, true);
                // Fallback that stops the spinner after TIMEOUT_PERIOD if messages 1051, 2089 or
                // an IO error on 1001 have not already stopped it.
                runSafelyDelayed(() -> swipeRefreshLayout.setRefreshing(false), TIMEOUT_PERIOD);
            } else {
                swipeRefreshLayout.setRefreshing(false);
                requestService.postMessage(2151);
            }
        });

        // The adapter receives this fragment as its row listeners, so swipe options and
        // press-and-hold calls come back to onSwipeOptionClicked, callInitiatedOnPosition and
        // onPressAndHoldComplete.
        inboxAdapter = new InboxAdapter(this, this, getActivity(), threadHandler,
                uiHandler, nameHelper, screenUtils, permissionChecker, mediaHelper, attributionUtils);

        inboxListView.addOnItemTouchListener(new ItemGestureListener(inboxListView) {
            @Override
            protected boolean onSingleTap(RecyclerView recyclerView, View clickedView, int position, long id) {
                // uiHandler decides whether the tap counts. The returned value tells the gesture
                // listener whether the event was consumed.
                boolean isValidTap = uiHandler.isClickAllowed(clickedView, inboxListView);
                if (isValidTap) {
                    InboxFragment.this.onItemClicked(clickedView, position);
                }
                return isValidTap;
            }

            // Native ad rows treat a long press like a tap
            @Override
            protected boolean onLongPress(RecyclerView recyclerView, View clickedView, int position, long id) {
                if (inboxAdapter.getItemViewType(position) == 2) {
                    return onSingleTap(recyclerView, clickedView, position, id);
                }

                return false;
            }

        });

        // The adapter is attached before the loaders start, so the first onLoadFinished has
        // somewhere to deliver its items.
        inboxListView.setAdapter(inboxAdapter);

        // Scroll events recheck impression markers while the list moves (see
        // MarkerScrollListener).
        inboxListView.addOnScrollListener(new MarkerScrollListener());
        nativeAdImpressionListener = new NativeAdImpressionListener();

        // initLoader rather than restartLoader, so if a loader with this id already exists, its
        // data is reused instead of being loaded again.
        querySpecificItems(ID_LOADER_ALL, false);
        queryInfobarItems(false);
    }

    /**
     * Public hook for other code to show or hide the info bar area without changing which messages
     * it holds.
     */
    public void setInfobarVisibility(boolean visible) {
        infoBarController.setVisible(visible);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the cast fails, the error is only logged and callbacks stays null. The fragment keeps
        // working without the favorite callback.
        try {
            callbacks = (SwipeOptionCallback) activity;
        } catch (ClassCastException e) {
            PingerLogger.getInstance().log(activity.toString(), Level.SEVERE, "The Activity must implement the Callback interface");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Clears the per-source lists so that per-source performance logging waits until all three
        // sources have reported again.
        bsmInboxItems = null;
        conversationInboxItems = null;
        nativeAdInboxItems = null;

        // Listeners registered here are removed in onDestroy.
        setUpListeners();

        // The preference works as a one-time flag: both events are logged and the flag is then set
        // to false, so later inbox views skip this block.
        if (analyticsPreferences.shouldLogInboxView()) {
            AnalyticsEvent.create("View Inbox")
                    .into(AnalyticsEvent.AnalyticsCategory.FB)
                    .log();

            // logOnce, unlike log, is used for the signup event.
            AnalyticsEvent.create("Signup_Inbox")
                    .into(AnalyticsEvent.AnalyticsCategory.FB)
                    .logOnce();

            analyticsPreferences.setShouldLogInboxView(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Markers are checked as visible on resume. The info bar controller then refreshes, drops
        // expired bars and shows the next one, in that order.
        handleMessageMarkers(true);
        infobarController.refreshInfobars();
        infobarController.refreshExpiredInfobars();
        infobarController.showNextInfobar();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Once this is set, onStart restarts the native ad loader. Markers are checked as not
        // visible while the screen is stopped.
        wasScreenStopped = true;
        handleMessageMarkers(false);

        if (startedCallFromPressAndHold) {
            resetAnyOpenedCallViews();
        }

        // Closes any swiped rows, so the list does not show open swipe options when the user comes
        // back.
        resetSwipedViews();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only a stop and then a start reloads the ads. The first onStart after creation relies on
        // the combined loader.
        if (wasScreenStopped) {
            querySpecificItems(ID_LOADER_NATIVE_AD, true);
        }

        startedCallFromPressAndHold = false;
        infoBarController.refresh();
        // Shows the rating dialog if the rating preferences ask for it. startRateUsDialog still
        // checks that the fragment is visible.
        handleRateUsPopop();
        // Schedules info bars each time the fragment starts. The actual display happens in
        // onResume.
        infobarController.scheduleInfobars();
    }

    /**
     * Goes through every adapter position, but findViewHolderForAdapterPosition returns null for
     * rows that are not laid out, so only visible rows are reset. Each holder found is cast to
     * SwipeViewHolder.
     */
    private void resetSwipedViews() {
        if (inboxAdapter != null) {
            List<InboxItem> mInbox = inboxAdapter.getItems();
            for (int index = 0; index < mInbox.size(); index++) {
                SwipeViewHolder swipeViewHolder = (SwipeViewHolder) inboxListView.findViewHolderForAdapterPosition(index);

                if (swipeViewHolder != null) {
                    swipeViewHolder.resetSwipe();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Listeners from setUpListeners and the misadex listener are removed in onDestroy rather
        // than onStop, so messages still arrive while the fragment is stopped. runSafely wraps the
        // work they start.
        requestService.unregisterListener(this);
        AdManagerUtils.removeListener(misadexMessageListener);
    }

    /**
     * Registers this fragment with the request service for each message code. onRequestCompleted
     * turns those codes into loader restarts, dialog changes or spinner stops. Protected so
     * subclasses can register further codes.
     */
    protected void setUpListeners() {
        requestService.registerListener(1051, this);
        requestService.registerListener(2089, this);
        requestService.registerListener(3010, this);
        requestService.registerListener(3011, this);
        requestService.registerListener(3009, this);
        requestService.registerListener(3014, this);
        requestService.registerListener(3022, this);
        requestService.registerListener(3021, this);
        requestService.registerListener(3013, this);
        requestService.registerListener(3006, this);
        requestService.registerListener(3007, this);
        requestService.registerListener(3008, this);
        requestService.registerListener(3017, this);
        requestService.registerListener(3018, this);
        requestService.registerListener(2165, this);
        requestService.registerListener(2155, this);
        requestService.registerListener(1001, this);
        requestService.registerListener(3027, this);
        requestService.registerListener(3030, this);
        requestService.registerListener(4048, this);
        requestService.registerListener(2218, this);

        // The misadex listener restarts only the native ad loader. runSafely() wraps the work
        // because misadex messages can arrive outside the UI's control.
        misadexMessageListener = message -> runSafely(() -> querySpecificItems(ID_LOADER_NATIVE_AD, true));
        // Only misadex message 1005 is listened for.
        AdManagerUtils.addListener(1005, misadexMessageListener);
    }

    /**
     * Chooses the action by adapter view type: 0 opens a one-to-one thread, 3 a group thread, 1 a
     * BSM thread after logging an analytics event, and 2 reports a native ad click. Any other type
     * is reported as an assertion failure.
     */
    @Override
    public void onItemClicked(View clickedView, int pos) {
        InboxItem inboxItem = inboxAdapter.getItem(pos);

        switch (inboxAdapter.getItemViewType(pos)) {
            case 0:
                openThreadConversation(inboxItem);
                break;
            case 3:
                openGroupConversation(inboxItem);
                break;
            case 1:
                AnalyticsEvent.create(BrazeEvents.Names.BSM_CONVERSATION_OPENED)
                        .into(AnalyticsEvent.AnalyticsCategory.APPBOY)
                        .log();
                openBSMConversation(inboxItem);
                break;
            case 2:
                handleNativeAdClick(inboxItem);
                break;
            default:
                Assertions.reportFailure(AssertionType.GENERAL, "invalid conversation item type");
        }
    }

    private void handleNativeAdClick(InboxItem inboxItem) {
        // The instanceof checks in these helpers make a mismatch between view type and item class
        // a silent no-op.
        if (inboxItem instanceof NativeAdItem) {
            MisadexAdEvents.onNativeAdClicked();
        }
    }

    private void openThreadConversation(InboxItem inboxItem) {
        if (inboxItem instanceof ConversationItem) {
            openNormalConversation((ConversationItem) inboxItem);
        }
    }

    /**
     * Launches the conversation screen for the given conversation item.
     * This will only happen for non group type items
     *
     * @param conversationItem The ConversationItem to show the thread for
     */
    private void openNormalConversation(ConversationItem conversationItem) {
        // getActivity() is null once the fragment is detached, and then no conversation is opened.
        FragmentActivity activity = getActivity();

        if (activity != null) {
            Intent intent = conversationIntentProvider.createConversationIntent(activity, true, conversationItem.getAddress(), conversationItem.getDisplayName(),
                    conversationItem.getPictureUrl(), conversationItem.getNativeContactId(), StringUtils.asString(conversationItem.getLastMessageId()),
                    conversationItem.getLastMessageTime(), conversationItem.getLastMessageType(), false, conversationItem.getCompanyName(),
                    conversationItem.getContactType(), false, conversationItem.getVerificationStatus());
            // The conversation screen gets both clocks: elapsedRealtime for measuring elapsed time
            // and currentTimeMillis as a wall-clock value, plus a flag saying it was opened from
            // the inbox.
            intent.putExtra("started_from_inbox", true);
            intent.putExtra("inbox_to_conversation_start_time", SystemClock.elapsedRealtime());
            intent.putExtra("inbox_to_conversation_start_time_current_millis", System.currentTimeMillis());

            startActivity(intent);
        }
    }

    private void openGroupConversation(InboxItem inboxItem) {
        FragmentActivity activity = getActivity();
        if (inboxItem instanceof ConversationItem && activity != null) {
            ConversationItem conversationItem = (ConversationItem) inboxItem;
            GroupInfo groupInfo = conversationItem.getGroupInfo();

            // A row with no GroupInfo opens nothing, even though its view type was 3.
            if (groupInfo != null) {
                String emojiDetectionLetter = conversationItem.getDisplayName();
                String groupParticipants = groupUtils.formatMembers(groupInfo.getMembers());
                // An unnamed group uses the row's display name as the title. A named group uses
                // its group name.
                String title = groupInfo.isUnnamed() ? emojiDetectionLetter : groupInfo.getGroupName();

                Intent intent = conversationIntentProvider.createGroupConversationIntent(activity, true, conversationItem.getAddress(),
                        groupInfo.getGroupId(), title, conversationItem.getPictureUrl(), groupParticipants, null,
                        StringUtils.asString(conversationItem.getLastMessageId()), conversationItem.getLastMessageTime(), conversationItem.getLastMessageType());
                intent.putExtra("started_from_inbox", true);
                intent.putExtra("inbox_to_conversation_start_time", SystemClock.elapsedRealtime());
                intent.putExtra("inbox_to_conversation_start_time_current_millis", System.currentTimeMillis());
                startActivity(intent);
            }
        }
    }

    /**
     * Launches the AdvertisementConversationActivity
     *
     * @param inboxItem - The current BSM item which was clicked
     */
    private void openBSMConversation(InboxItem inboxItem) {

        if (inboxItem instanceof BsmItem) {
            final BsmItem bsmItem = (BsmItem) inboxItem;

            // The intent is built on the calling thread. The click logging below runs on a
            // background thread, and startActivity does not wait for it.
            Intent advertisementActivity = new Intent(getActivity(), AdvertisementConversationActivity.class);
            advertisementActivity.putExtra("key_conversation_type", 0);
            advertisementActivity.putExtra("key_title", bsmItem.getTitle());
            advertisementActivity.putExtra("key_thread_id", bsmItem.getThreadId());

            // Logs the click for this BSM message at most once. It parses the stored metadata,
            // logs the click if it has not been logged yet, and saves the updated data against the
            // row's last message id. Any exception from parsing or saving is logged and not thrown
            // further.
            threadHandler.runInBackground(() -> {
                String brazeMetaData = bsmItem.getBrazeMetadata();

                if (!TextUtils.isEmpty(brazeMetaData)) {
                    if (pingerAppboyLogger.shouldLogBrazeEvent(brazeMetaData)) {
                        AppboyMessageData appboyMessageData = new AppboyMessageData();
                        try {
                            appboyMessageData.parse(brazeMetaData, appboyWrapper);

                            if (!appboyMessageData.isClickLogged()) {
                                // The click is marked as logged even when no message object could
                                // be built from the metadata, so it is not tried again.
                                if (appboyMessageData.getBrazeMessage() != null) {
                                    appboyMessageData.getBrazeMessage().logClick();
                                }
                                appboyMessageData.setClickLogged(true);

                                bsmGateway.updateBrazeMessageData(bsmItem.getLastMessageId(), appboyMessageData);
                            }
                        } catch (Exception e) {
                            pingerLogger.logException(Level.SEVERE, e);
                        }
                    }
                }
            }, "Button click impression thread");

            startActivity(advertisementActivity);
        }
    }

    /**
     * initLoader reuses an existing loader with this id and its last result. restartLoader
     * discards it and calls onCreateLoader again, which makes the source load fresh data. Each
     * reload therefore passes restart = true.
     */
    protected void querySpecificItems(int id, boolean restart) {
        if (!restart) {
            getLoaderManager().initLoader(id, null, inboxLoaderCallback);
        } else {
            getLoaderManager().restartLoader(id, null, inboxLoaderCallback);
        }
    }

    /**
     * Same init and restart rule as querySpecificItems, but always for the info bar loader id and
     * its own callback.
     */
    private void queryInfobarItems(boolean restart) {
        if (!restart) {
            getLoaderManager().initLoader(ID_LOADER_INFO_MESSAGES, null, infobarCursorLoaderCallback);
        } else {
            getLoaderManager().restartLoader(ID_LOADER_INFO_MESSAGES, null, infobarCursorLoaderCallback);
        }
    }

    /**
     * Each message is handled inside runSafely. The superclass still receives every message after
     * the work is posted, whether or not this switch handled it.
     */
    @Override
    public void onRequestCompleted(Request request, final Message message) {
        runSafely(new Runnable() {
            @Override
            public void run() {
                switch (message.what) {
                    case 1001:
                        // An IO error on 1001 stops the spinner. The info bars are reloaded in
                        // both cases.
                        if (MessageHelper.isIOError(message)) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        queryInfobarItems(true);
                        break;
                    case 1051:
                    case 2089:
                        swipeRefreshLayout.setRefreshing(false);
                        break;
                    case 2155:
                        // 2155: if there was an IO error and the fragment is visible, the loading
                        // dialog is hidden and a blocking error dialog is shown. In every other
                        // case, including an IO error while hidden, the dialog is hidden and the
                        // thread list is reloaded.
                        if (MessageHelper.isIOError(message) && isVisibleFragment()) {
                            dialogHelper.hideDialog(getFragmentManager(), TAG_LOADING_DIALOG);
                            contactBlockingDialogController.showBlockingError(getFragmentManager(), message);
                        } else {
                            dialogHelper.hideDialog(getFragmentManager(), TAG_LOADING_DIALOG);
                            querySpecificItems(ID_LOADER_THREADS, true);
                        }
                        break;
                    // 2218 has no error check: it hides the loading dialog and reloads the thread
                    // list.
                    case 2218:
                        dialogHelper.hideDialog(getFragmentManager(), TAG_LOADING_DIALOG);
                        querySpecificItems(ID_LOADER_THREADS, true);
                        break;
                    case 3027:
                        queryInfobarItems(true);
                        break;
                    // These codes reload only the BSM source. The next group reloads only the
                    // conversation threads, so each message refreshes one source.
                    case 3006:
                    case 3007:
                    case 3008:
                    case 3030:
                        querySpecificItems(ID_LOADER_BSM, true);
                        break;
                    case 3009:
                    case 3010:
                    case 3011:
                    case 3013:
                    case 3014:
                    case 3017:
                    case 3018:
                    case 3021:
                    case 3022:
                        querySpecificItems(ID_LOADER_THREADS, true);
                        break;
                    // 4048 opens the star rating dialog, which still returns early if the fragment
                    // is not visible.
                    case 4048:
                        startRateUsDialog();
                        break;
                    default:
                        break;
                }
            }
        });

        super.onRequestCompleted(request, message);
    }

    /**
     * The state is set to 2 before the dialog is requested. If startRateUsDialog returns early
     * because the fragment is not visible, the state has still changed.
     */
    public void handleRateUsPopop() {
        if (persistentRateUsPreferences.shouldShowRateUs()) {
            persistentRateUsPreferences.setRateUsState((byte) 2);
            startRateUsDialog();
        }
    }

    @Override
    public void onDialogButtonClick(int which, DialogFragment dialog) {
        // Without an activity or its fragment manager, no dialog can be dismissed or opened, so
        // every button press is ignored.
        if (getActivity() == null || getActivity().getSupportFragmentManager() == null) {
            return;
        }

        Bundle arguments = dialog.getArguments();

        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // On the positive button, the dialog tag decides the action. A BSM delete calls
                // bsmDatabaseHandler on the current thread. A thread delete runs in
                // DeleteThreadTask.
                if (TAG_DELETE_BSM_DIALOG.equals(dialog.getTag()) && arguments != null) {
                    bsmDatabaseHandler.deleteBsmThread(arguments.getString(KEY_THREAD_ID));
                } else if (TAG_DELETE_THREAD_DIALOG.equals(dialog.getTag()) && arguments != null) {
                    // Bundle.getLong returns 0 when KEY_GROUP_ID was not written, as for a
                    // one-to-one thread. In that case KEY_IS_GROUP is false, so the id is not
                    // used.
                    new DeleteThreadTask(arguments.getString(KEY_ADDRESS), arguments.getLong(KEY_GROUP_ID), arguments.getBoolean(KEY_IS_GROUP)).execute();
                } else if ("block_contact_dialog".equals(dialog.getTag())) {
                    // The loading dialog is shown before blocking starts. The handler for message
                    // 2155 hides it later.
                    dialogHelper.showDialog(getFragmentManager(), dialogHelper.createLoadingDialog(getActivity()), TAG_LOADING_DIALOG);

                    AnalyticsEvent.create("Blocks a contact")
                            .into(AnalyticsDestinations.DEFAULT)
                            .param("Blocks a contact", "From Conversation View")
                            .log();

                    AnalyticsEvent.create("Block number")
                            .into(AnalyticsDestinations.DEFAULT)
                            .param("Block number", "Block")
                            .log();

                    AnalyticsEvent.create("block number")
                            .into(AnalyticsEvent.AnalyticsCategory.FB)
                            .log();

                    // Blocks only when the dialog's arguments contain the "address_array" list.
                    if (arguments != null) {
                        ArrayList<String> addressesArrayList = arguments.getStringArrayList("address_array");
                        if (addressesArrayList != null) {
                            contactBlockingHandler.blockContacts(addressesArrayList);
                        }
                    }
                } else if (TAG_RATE_US_WITH_TEXT.equals(dialog.getTag())) {
                    // The text dialog follows the star dialog. rateSelected was stored by
                    // onDialogRateClicked.
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        dialogHelper.dismissDialog(activity.getSupportFragmentManager(), TAG_RATE_US_WITH_TEXT);
                        dataWarehouseLogUtil.logRateUsAccepted(rateSelected);

                        // Ratings of 4 or lower open a feedback email with a link chosen by the
                        // rating. For example, 3 stars gives getFeedbackLink(3). A rating of 5
                        // sets state 3 and opens the app store.
                        if (rateSelected <= 4) {
                            PingerLogger.getInstance().info("Contact us tapped");
                            String deepLink = rateUsHelper.getFeedbackLink(rateSelected);
                            navigationHelper.sendFeedbackEmail(activity, deepLink, getString(R.string.feedback_for, getString(R.string.app_name)));
                        } else {
                            persistentRateUsPreferences.setRateUsState((byte) 3);
                            rateUsHelper.openAppStore();
                            AnalyticsEvent.create(BrazeEvents.Names.RATE_US_RATE_TAPPED)
                                    .into(AnalyticsEvent.AnalyticsCategory.APPBOY)
                                    .log();
                        }
                    }
                }
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                // A dialog with no tag cannot be routed, so the negative button does nothing for
                // it.
                String tag = dialog.getTag();

                if (tag == null) {
                    break;
                }

                switch (tag) {
                    case TAG_RATE_US_WITH_TEXT:
                        // getActivity() is non-null here because of the check at the top of the
                        // method.
                        dialogHelper.dismissDialog(getActivity().getSupportFragmentManager(), tag);
                        dataWarehouseLogUtil.logRateUsDeclined(rateSelected);
                        // The decline event is logged only when the user declines after giving 5
                        // stars.
                        if (rateSelected == 5) {
                            AnalyticsEvent.create(BrazeEvents.Names.RATE_US_RATE_DECLINED)
                                    .into(AnalyticsEvent.AnalyticsCategory.APPBOY)
                                    .log();
                        }

                        break;
                    case TAG_RATE_US_WITH_STARS:
                        // -1 is logged as the rating when the star dialog is dismissed without
                        // choosing.
                        logUtil.logRateSelected(-1);
                        dialogHelper.dismissDialog(getActivity().getSupportFragmentManager(), tag);
                        break;
                    case "block_contact_dialog":
                        AnalyticsEvent.create("Block number")
                                .into(AnalyticsDestinations.DEFAULT)
                                .param("Block number", "Cancel")
                                .log();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a confirm dialog whose message includes the row's name, then copies the bundle into
     * the dialog's own arguments. onDialogButtonClick gets them back through
     * dialog.getArguments(). This relies on createDialog returning a dialog with a non-null
     * arguments bundle.
     */
    private void showDeleteItemDialog(String conversationName, Bundle bundle, String dialogTag) {
        final DialogFragment deleteTaskDialogFragment = dialogHelper.createDialog(String.format(getString(R.string.delete_conversation_message), conversationName),
                null, -1, getString(R.string.button_delete), getString(R.string.cancel));
        deleteTaskDialogFragment.getArguments().putAll(bundle);

        dialogHelper.showDialog(getFragmentManager(), deleteTaskDialogFragment, dialogTag);
    }

    /**
     * Applies one visibility state to both marker lists. This runs on resume and stop, and after
     * each per-source list update.
     */
    private void handleMessageMarkers(boolean isVisible) {
        handleBsmMessageMarker(isVisible);
        handleNativeAdMessageMarker(isVisible);
    }

    /**
     * Waits ITEM_ANIMATOR_DELAY (500 ms) before checking. isVisible is captured when the method is
     * called, not when the check runs.
     */
    private void handleMessageMarkersWithDelay(final boolean isVisible) {
        runSafelyDelayed(new Runnable() {
            @Override
            public void run() {
                handleMessageMarkers(isVisible);
            }
        }, ITEM_ANIMATOR_DELAY);
    }

    /**
     * Checks the BSM items shown in the Inbox's recyclerView so their impressions get reported through a
     * {@link BsmImpressionListener}.
     * Meant to be called when the view appears or when it's scrolling.
     *
     * @param isVisible - Whether the markers are handled as visible.
     */
    private void handleBsmMessageMarker(boolean isVisible) {
        // Passes the layout manager and the swipe_top_view id, so the handler can find each
        // marker's row on screen. Shown markers go to BsmImpressionListener.onShown.
        impressionMessageMarkerHandler.updateVisibleMarkers(linearLayoutManager, R.id.swipe_top_view, bsmMessageMarkers, new BsmImpressionListener(), isVisible);
    }

    private void handleNativeAdMessageMarker(boolean isVisible) {
        impressionMessageMarkerHandler.updateVisibleMarkers(linearLayoutManager, R.id.swipe_top_view, nativeAdMessageMarkers, nativeAdImpressionListener, isVisible);
    }

    /**
     * Works only after callInitiatedOnPosition has stored a contact. The contact is cleared only
     * when an activity is present, so a press made while detached keeps it for the next press.
     */
    @Override
    public void onPressAndHoldComplete(View pressedView) {
        runSafely(() -> {
            if (contactToCallFromPressAndHold == null) {
                return;
            }

            // The view model is told about the call before the call screen starts.
            inboxViewModel.onCallPlaced(contactToCallFromPressAndHold.getAddress());

            AnalyticsEvent.create("make calls")
                    .into(AnalyticsEvent.AnalyticsCategory.FB)
                    .param("From", "quick dial from Inbox")
                    .log();

            startedCallFromPressAndHold = true;
            FragmentActivity activity = getActivity();

            if (activity != null) {
                String phoneNumber = phoneNumberNormalizer.normalize(contactToCallFromPressAndHold.getAddress());
                // Passes the row's call button view and true here. The swipe CALL option passes
                // null and false.
                navigationHelper.startCall(activity, phoneNumber, null, pressedView.findViewById(R.id.call_button_view), true);
                contactToCallFromPressAndHold = null;
            }
        });
    }

    /**
     * Get all the InfobarMessage objects from the cursor provided and send them over to
     * be handled
     *
     * @param infobarCursor The cursor containing the infobar messages
     */
    private void updateInfoBars(Cursor infobarCursor) {
        // Builds one InfobarMessage per cursor row and collects them in cursor order. An empty
        // cursor gives an empty list, which is still passed to the controller.
        InfobarMessage infobarToAdd;
        ArrayList<InfobarMessage> infoBars = new ArrayList<>();

        // Reads every row from the start of the cursor. The integer flags count as true
        // only when the stored value is exactly 1.
        infobarCursor.moveToPosition(-1);
        while (infobarCursor.moveToNext()) {
            String id = infobarCursor.getString(infobarCursor.getColumnIndex("backend_id"));
            String message = infobarCursor.getString(infobarCursor.getColumnIndex("message"));
            String actionText = infobarCursor.getString(infobarCursor.getColumnIndex("cta_text"));
            String actionUrl = infobarCursor.getString(infobarCursor.getColumnIndex("cta_url"));
            int priority = infobarCursor.getInt(infobarCursor.getColumnIndex("priority"));
            int duration = infobarCursor.getInt(infobarCursor.getColumnIndex("display_duration"));
            long timestamp = infobarCursor.getLong(infobarCursor.getColumnIndex("time_stamp"));
            long expireTimestamp = infobarCursor.getLong(infobarCursor.getColumnIndex("expire_time_stamp"));
            boolean shouldReportOnAppBoy = infobarCursor.getInt(infobarCursor.getColumnIndex("report_on_app_boy")) == 1;
            boolean isDismissible = infobarCursor.getInt(infobarCursor.getColumnIndex("is_dismissible")) == 1;
            String brazeMetadata = infobarCursor.getString(infobarCursor.getColumnIndex("braze_metadata"));

            infobarToAdd = new InfobarMessage(id, message, actionText, actionUrl, priority, duration, timestamp,
                    expireTimestamp, shouldReportOnAppBoy, isDismissible, brazeMetadata);
            infoBars.add(infobarToAdd);
        }

        // The list is built now, while the cursor is valid. Only the finished list is used inside
        // the delayed task.
        runSafelyDelayed(() -> infoBarController.setInfoBars(infoBars), INFOBAR_DISPLAY_DELAY);
    }

    /**
     * Remembers the contact of the given row so that onPressAndHoldComplete() can call it.
     */
    @Override
    public void callInitiatedOnPosition(int position) {
        // Only conversation rows set the contact. For BSM or ad rows the previous value, if any,
        // stays in place.
        InboxItem inboxItem = inboxAdapter.getItem(position);
        if (inboxItem instanceof ConversationItem) {
            ConversationItem conversationItem = (ConversationItem) inboxItem;
            // getCallableNumber is applied here. onPressAndHoldComplete normalizes the number
            // again before calling.
            contactToCallFromPressAndHold = new Contact2(phoneNumberHelper.getCallableNumber(conversationItem.getAddress()));
        }
    }

    /**
     * Rebuilds the markers from a list in adapter order, so each marker's position is its adapter
     * index. For example, [conversation, BSM, ad] gives a BSM marker at 1 and an ad marker at 2. A
     * null list gives empty marker lists.
     */
    private void handleMessageMarkers(List<InboxItem> inboxItems) {
        List<BsmMessageMarker> newBsmMessageMarkers = new ArrayList<>();
        List<NativeAdMarker> newNativeAdMessageMarkers = new ArrayList<>();

        if (inboxItems != null) {
            for (int i = 0; i < inboxItems.size(); i++) {
                if (inboxItems.get(i) instanceof BsmItem) {
                    BsmItem item = (BsmItem) inboxItems.get(i);
                    newBsmMessageMarkers.add(new BsmMessageMarker(item.getThreadId(), item.getLastMessageId(), i, item.getBrazeMetadata()));
                } else if (inboxItems.get(i) instanceof NativeAdItem) {
                    NativeAdItem item = (NativeAdItem) inboxItems.get(i);
                    // The ad id is converted with StringUtils.asString to build the marker key.
                    newNativeAdMessageMarkers.add(new NativeAdMarker(StringUtils.asString(item.getAdId()), i));
                }
            }
        }

        // The old and new lists go to syncMarkers before the fields are replaced, so the handler
        // sees both.
        impressionMessageMarkerHandler.syncMarkers(newBsmMessageMarkers, bsmMessageMarkers);
        impressionMessageMarkerHandler.syncMarkers(newNativeAdMessageMarkers, nativeAdMessageMarkers);

        bsmMessageMarkers = newBsmMessageMarkers;
        nativeAdMessageMarkers = newNativeAdMessageMarkers;
    }

    /**
     * Runs the chosen swipe action for the row, then closes the swipe. Favorite, unfavorite and
     * call close after 400 ms. Block, delete, add, unblock and any other option close after 200
     * ms.
     */
    @Override
    public void onSwipeOptionClicked(SwipeOptionView view, SwipeViewHolder viewHolder, int position) {

        PingerLogger.getInstance().debug("OnSwipeOptionClicked: " + view + ", on row: " + position);

        InboxItem inboxItem = inboxAdapter.getItem(position);
        FragmentActivity activity = getActivity();
        int closeSwipeViewDelay = 400;

        switch (view.getSwipeOption()) {
            case FAVORITE:
                if (inboxItem instanceof ConversationItem) {
                    ConversationItem conversationViewItem = (ConversationItem) inboxItem;
                    // The display name and address are passed to the database handler. Only
                    // marking as a favorite notifies the host activity.
                    databaseHandler.setFavorite(conversationViewItem.getDisplayName(), true, conversationViewItem.getAddress());
                    if (callbacks != null) {
                        callbacks.onFavoriteClicked(view);
                    }
                }
                break;
            case FAVORITED:
                if (inboxItem instanceof ConversationItem) {
                    ConversationItem conversationViewItem = (ConversationItem) inboxItem;
                    databaseHandler.setFavorite(conversationViewItem.getDisplayName(), false, conversationViewItem.getAddress());
                }
                break;
            case BLOCK:
                closeSwipeViewDelay = 200;
                if (inboxItem instanceof ConversationItem) {
                    ConversationItem conversationViewItem = (ConversationItem) inboxItem;
                    // A number that is not valid after normalizing gets an info dialog instead of
                    // the block dialog. The break leaves the switch, and the row still closes
                    // after 200 ms.
                    if (activity != null && !phoneNumberValidator.isValid(phoneNumberNormalizer.normalize(conversationViewItem.getAddress()))) {
                        dialogHelper.showDialog(activity.getSupportFragmentManager(), dialogHelper.createInfoDialog(
                                getString(R.string.block_possible_only_friends_with_valid_numbers), null),
                                "call_invalid_numbers");

                        break;
                    }

                    ArrayList<String> addressesArrayList = new ArrayList<String>();
                    addressesArrayList.add(conversationViewItem.getAddress());
                    // The chosen block is carried out later in onDialogButtonClick, under the
                    // "block_contact_dialog" tag.
                    contactBlockingDialogController.showBlockDialog(getActivity(), addressesArrayList);
                }
                break;
            case DELETE:
                // BSM and conversation deletes go through a confirm dialog. A native ad row is
                // removed only through the misadex event, with no dialog.
                if (inboxItem instanceof BsmItem) {
                    BsmItem bsmItem = (BsmItem) inboxItem;
                    final Bundle bundle = new Bundle();
                    bundle.putString(KEY_THREAD_ID, bsmItem.getThreadId());
                    showDeleteItemDialog(bsmItem.getTitle(), bundle, TAG_DELETE_BSM_DIALOG);
                } else if (inboxItem instanceof NativeAdItem) {
                    // Native ad rows skip the confirm dialog. The delete is reported only through
                    // MisadexAdEvents.
                    MisadexAdEvents.onNativeAdDeleted();
                } else if (inboxItem instanceof ConversationItem) {
                    ConversationItem conversationItem = (ConversationItem) inboxItem;
                    GroupInfo groupInfo = conversationItem.getGroupInfo();
                    final Bundle bundle = new Bundle();
                    // A group thread is named by its group name in the dialog text. A one-to-one
                    // thread is named by its display name.
                    String conversationDisplayName = groupInfo == null ? conversationItem.getDisplayName() : groupInfo.getGroupName();
                    bundle.putBoolean(KEY_IS_GROUP, groupInfo != null);
                    bundle.putString(KEY_ADDRESS, conversationItem.getAddress());

                    if (groupInfo != null) {
                        bundle.putLong(KEY_GROUP_ID, groupInfo.getGroupId());
                    }

                    showDeleteItemDialog(conversationDisplayName, bundle, TAG_DELETE_THREAD_DIALOG);
                }

                closeSwipeViewDelay = 200;
                break;
            case CALL:
                // Without an activity, no call can start. The row still closes after the 400 ms
                // default.
                if (activity == null) {
                    break;
                }

                if (inboxItem instanceof ConversationItem) {
                    ConversationItem conversationViewItem = (ConversationItem) inboxItem;

                    // The number is converted with getCallableNumber first. That value goes to
                    // both the view model and startCall.
                    String callingNumber = phoneNumberHelper.getCallableNumber(conversationViewItem.getAddress());
                    inboxViewModel.onCallPlaced(callingNumber);
                    navigationHelper.startCall(activity, callingNumber, null, null, false);

                    AnalyticsEvent.create("make calls")
                            .into(AnalyticsEvent.AnalyticsCategory.FB)
                            .param("From", "quick dial from Inbox")
                            .log();
                }
                break;
            // Add contact works only with a number that is valid after normalizing. When contacts
            // permission is granted, it starts the add-contact screen with request code 1014. When
            // the permission is permanently denied, it shows a settings dialog. Otherwise it asks
            // for the permission and passes along the prepared intent.
            case ADD:
                closeSwipeViewDelay = 200;
                if (activity == null) {
                    break;
                }

                if (inboxItem instanceof ConversationItem) {
                    ConversationItem conversationViewItem = (ConversationItem) inboxItem;

                    if (!phoneNumberValidator.isValid(phoneNumberNormalizer.normalize(conversationViewItem.getAddress()))) {
                        dialogHelper.showDialog(activity.getSupportFragmentManager(), dialogHelper.createInfoDialog(
                                getString(R.string.add_possible_only_with_valid_numbers), null),
                                "call_invalid_numbers");

                        break;
                    }
                    // The formatted address is what the add-contact intent and screen receive, not
                    // the raw address.
                    String formattedAddress = phoneNumberFormatter.format(conversationViewItem.getAddress());
                    String displayName = conversationViewItem.getDisplayName();
                    Intent intent = nabHelper.createAddContactIntent(formattedAddress, displayName);

                    if (permissionChecker.isGranted("android.permission-group.CONTACTS")) {
                        nabHelper.startAddContact(intent, activity, formattedAddress, displayName, true, 1014);
                    } else if (permissionChecker.isPermanentlyDenied("android.permission-group.CONTACTS")) {
                        permissionHelper.showSettingsDialog(activity, getString(R.string.contacts_permission_denied_while_adding_contact_dialog_message,
                                getString(R.string.app_name)));
                    } else {
                        requestContactsPermission(intent, formattedAddress, displayName);
                    }
                }
                break;
            case UNBLOCK:
                if (inboxItem instanceof ConversationItem) {
                    ConversationItem conversationViewItem = (ConversationItem) inboxItem;

                    // Shows the loading dialog before unblocking. The handlers for messages 2155
                    // and 2218 hide it.
                    dialogHelper.showDialog(getFragmentManager(), dialogHelper.createLoadingDialog(getActivity()), TAG_LOADING_DIALOG);
                    ArrayList<String> UnblockArray = new ArrayList<String>();
                    UnblockArray.add(conversationViewItem.getAddress());
                    contactBlockingHandler.unblockContacts(UnblockArray);
                }
                closeSwipeViewDelay = 200;
                break;
            default:
                closeSwipeViewDelay = 200;
                break;
        }

        // The swipe is closed after a delay rather than at once.
        if (closeSwipeViewDelay >= 0) {
            runSafelyDelayed(viewHolder::resetSwipe, closeSwipeViewDelay);
        }
    }

    @Override
    public void onCancel(DialogFragment dialog) {

    }

    @Override
    public void onDismiss(DialogFragment dialog) {
    }

    /**
     * Only rows currently attached to the RecyclerView are checked. Each InboxViewHolder among
     * them has its call button hidden.
     */
    public void resetAnyOpenedCallViews() {
        int itemCount = inboxListView.getChildCount();
        View view;
        for (int i = 0; i < itemCount; i++) {
            view = inboxListView.getChildAt(i);
            if (inboxListView.getChildViewHolder(view) instanceof InboxViewHolder) {
                ((InboxViewHolder) inboxListView.getChildViewHolder(view)).hideCallButton();
            }
        }
    }

    /**
     * Shows the star dialog only when the fragment is visible. It is shown with the
     * TAG_RATE_US_WITH_STARS tag, so its rating goes to onDialogRateClicked and its decline goes
     * to onDialogButtonClick.
     */
    private void startRateUsDialog() {
        if (!isVisibleFragment()) {
            return;
        }

        final DialogFragment rateUsDialog = dialogHelper.createRateUsDialog(
                getResources().getString(R.string.rate_application, getString(R.string.app_name)),
                getResources().getString(R.string.rate_message, getString(R.string.app_name)), null,
                getResources().getString(R.string.no_thanks), true);

        rateUsDialog.show(getActivity().getSupportFragmentManager(), TAG_RATE_US_WITH_STARS);
        AnalyticsEvent.create(BrazeEvents.Names.RATE_US_SHOWN)
                .into(AnalyticsEvent.AnalyticsCategory.APPBOY)
                .log();
    }

    /**
     * Replaces the star dialog with a text dialog whose wording depends on the stars. 1 or 2 stars
     * ask the user to contact support, 3 or 4 ask for feedback, and 5 asks for a store rating. For
     * example, 4 stars gives the lvl_1_4 title, the lvl_3_4 message and the send_feedback button.
     */
    @Override
    public void onDialogRateClicked(int rateSelected, DialogFragment dialog) {
        FragmentActivity activity = getActivity();
        if (TAG_RATE_US_WITH_STARS.equals(dialog.getTag()) && activity != null) {
            dialogHelper.dismissDialog(activity.getSupportFragmentManager(), TAG_RATE_US_WITH_STARS);
            // Stored so that onDialogButtonClick can route the text dialog's buttons by rating.
            this.rateSelected = rateSelected;

            logUtil.logRateSelected(rateSelected);

            String title = null;
            String message = null;
            String buttonTitle = null;
            String event = null;

            String noThanks = getString(R.string.no_thanks);
            String appName = getString(R.string.app_name);

            if (rateSelected <= 2) {
                title = getString(R.string.rate_title_star_lvl_1_4);
                message = getString(R.string.rate_message_star_lvl_1_2);
                buttonTitle = getString(R.string.contact_support);
                event = BrazeEvents.Names.RATE_US_ONE_TWO_STARS;
            } else if (rateSelected <= 4) {
                title = getString(R.string.rate_title_star_lvl_1_4);
                message = getString(R.string.rate_message_star_lvl_3_4);
                buttonTitle = getString(R.string.send_feedback);
                event = BrazeEvents.Names.RATE_US_THREE_FOUR_STARS;
            } else if (rateSelected == 5) {
                title = getString(R.string.rate_application, getString(R.string.app_name));
                message = getString(R.string.rate_message_star_lvl_5, appName);
                buttonTitle = getString(R.string.rate_application, getString(R.string.app_name));
                event = BrazeEvents.Names.RATE_US_FIVE_STARS;
            }

            DialogFragment rateUsFeedbackDialog = dialogHelper
                    .createMessageDialog(message, title, -1, buttonTitle, noThanks, true);

            rateUsFeedbackDialog.show(activity.getSupportFragmentManager(), TAG_RATE_US_WITH_TEXT);

            // An analytics event is logged only when one of the star branches set it.
            if (!TextUtils.isEmpty(event)) {
                AnalyticsEvent.create(event)
                        .into(AnalyticsEvent.AnalyticsCategory.APPBOY)
                        .log();
            }
        }
    }

    /**
     * Removes the stored info message and tells the controller. Dismissing the GET_MINUTES bar
     * also turns off the preference that shows it.
     */
    @Override
    public void onInfoBarDismissed(InfobarMessage message) {
        bsmInfoHelper.removeInfoMessage(message.getId());

        if (message.getId().equals(BSMInfoHelper.ClientInfoMessage.GET_MINUTES.getClientUniqueId())) {
            userPreferences.setShowGetMinutesInfobar(false);
        }

        infoBarController.onInfoBarDismissed(message);
    }

    /**
     * A bar with an action URL opens it, as a deep link when LinkMaster recognizes one and as a
     * plain URL otherwise. A bar with no URL that is dismissible records the action and removes
     * its message. A bar with no URL that is not dismissible only notifies the controller.
     */
    @Override
    public void onInfoBarActionClicked(InfobarMessage message) {
        PingerLogger.getInstance().logMessage(Level.INFO, "Info bar action clicked. Action:" + message.getActionText());
        infoBarController.onInfoBarActionClicked(message);

        if (!TextUtils.isEmpty(message.getActionUrl())) {
            String actionUrl = message.getActionUrl();

            if (LinkMaster.isDeeplink(actionUrl)) {
                navigationHelper.openDeepLink(getActivity(), actionUrl);
            } else {
                navigationHelper.openUrl(getActivity(), actionUrl);
            }
        } else if (message.isDismissible()) {
            applicationPreferences.markInfobarActionTaken();
            bsmInfoHelper.removeInfoMessage(message.getId());
        }
    }

    /**
     * Visibility is decided by uiHandler from both this fragment and the host activity. Dialogs
     * and error messages are gated on this value.
     */
    @Override
    public boolean isVisibleFragment() {
        return uiHandler.isFragmentVisible(this, getTFActivity());
    }

    /**
     * Implemented by the host activity. It is cast in onAttach and called only when a conversation
     * is marked as a favorite.
     */
    public interface SwipeOptionCallback {

        void onFavoriteClicked(SwipeOptionView view);
    }

    /**
     * Deletes one thread, or every thread of a group, on a background thread, then updates
     * notifications on the UI thread in onPostExecute.
     */
    private class DeleteThreadTask extends AsyncTask<Void, Void, Void> {
        private String address;
        private long groupId;
        private boolean isGroup;

        /**
         * The group id is used only when isGroup is true. Otherwise the thread is deleted by
         * address.
         */
        protected Void deleteThread(Void... params) {
            if (!isGroup) {
                textfreeGateway.deleteThread(address, pingerCommunicationsModel);
            } else {
                textfreeGateway.deleteGroupThreads(groupId, pingerCommunicationsModel);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            onDeleteFinished(result);
        }

        /**
         * Notifies the notification manager that something has changed so the notifications will update
         *
         * @param v Unused void
         */
        protected void onDeleteFinished(Void v) {
            // onPostExecute calls this method, and it calls the superclass onPostExecute before
            // updating notifications.
            super.onPostExecute(v);
            pingerNotificationManager.updateNotifications();
        }

        DeleteThreadTask(String address, long groupId, boolean isGroup) {
            this.address = address;
            this.groupId = groupId;
            this.isGroup = isGroup;
        }

        @Override
        /*
         * Delete the threads in the background.
         */
        protected Void doInBackground(Void... params) {
            return deleteThread(params);
        }

    }

    /**
     * Logs load performance with the login timing stored in the fragment arguments, using 0 and
     * false when they are absent. It then writes 0 back into those arguments, so only the first
     * load after login carries real login start times.
     */
    private void logPerformanceEvents(int size, String tag) {
        Bundle args = getArguments();

        inboxViewModel.logInboxLoad(LoginTimingUtils.getLong(args, "login_start_time", 0L),
                LoginTimingUtils.getLong(args, "login_start_time_current_milis", 0L),
                LoginTimingUtils.getBoolean(args, "started_from_login", false),
                size, tag);

        LoginTimingUtils.putLong(args, "login_start_time", 0L);
        LoginTimingUtils.putLong(args, "login_start_time_current_milis", 0L);

        logRefreshTime();
    }

    /**
     * Logs one load time per call. A pending refresh time has priority over the creation time, and
     * whichever is used is set back to 0. For example, after a pull-to-refresh at time T, the next
     * load logs T as "Inbox Refresh". When neither is set, 0 is logged with a null tag.
     */
    private void logRefreshTime() {
        threadHandler.runInBackground(() -> {
            long timeLapsed = 0;
            String tag = null;

            if (lastRefreshRequestedTime > 0) {
                timeLapsed = lastRefreshRequestedTime;
                lastRefreshRequestedTime = 0;
                tag = "Inbox Refresh";
            } else if (onCreateViewTime > 0) {
                timeLapsed = onCreateViewTime;
                onCreateViewTime = 0;
                tag = "Inbox Load";
            }

            logAggregator.logLoadTime(timeLapsed, tag);
        }, "Log Refresh time");
    }

    /**
     * BSM markers are checked only when scrolling stops. Native ad markers are checked on every
     * scroll callback.
     */
    public class MarkerScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                handleBsmMessageMarker(true);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            handleNativeAdMessageMarker(true);
        }
    }

    /**
     * Creates the loader for each inbox id and merges the results. A single-source loader replaces
     * only its own field before all three are sorted again, so the other two sources keep their
     * last lists.
     */
    private class InboxLoaderCallback extends CursorLoaderBase<List<InboxItem>> {

        InboxLoaderCallback(Activity activity) {
            super(activity, frameMetricsTrace, pingerLogger);
        }

        @Override
        public Loader<List<InboxItem>> onCreateLoader(int id, Bundle args) {
            super.onCreateLoader(id, args);
            // Ids 1 to 3 each create a single-source loader. Id 4 creates InboxLoader, which loads
            // all three sources and also receives the sorter.
            switch (id) {
                case ID_LOADER_THREADS:
                    return new ConversationLoader(application, conversationInboxItemConverter, inboxDao);
                case ID_LOADER_BSM:
                    return new BsmLoader(application, bsmInboxItemConverter, bsmGateway);
                case ID_LOADER_NATIVE_AD:
                    return new NativeAdLoader(application, nativeAdInboxItemConverter);
                case ID_LOADER_ALL:
                    return new InboxLoader(application, inboxDao, bsmGateway, conversationInboxItemConverter,
                            bsmInboxItemConverter, nativeAdInboxItemConverter, inboxItemsSorter);
                // An unknown id is reported, but a combined loader is still returned, so
                // LoaderManager always gets a loader.
                default: {
                    Assertions.reportFailure(AssertionType.GENERAL, "Invalid id: " + id);
                    return new InboxLoader(application, textfreeGateway, bsmGateway, conversationInboxItemConverter,
                            bsmInboxItemConverter, nativeAdInboxItemConverter, inboxItemsSorter);
                }
            }
        }

        @Override
        public void onLoadFinished(Loader<List<InboxItem>> loader, List<InboxItem> inboxItems) {
            super.onLoadFinished(loader, inboxItems);

            int id = loader.getId();

            switch (id) {
                case ID_LOADER_THREADS:
                case ID_LOADER_BSM:
                case ID_LOADER_NATIVE_AD:
                    handleDataSetChange(loader.getId(), inboxItems);

                    // Performance is logged only once all three sources have reported since
                    // onActivityCreated, using the sum of their sizes and the loader's class name.
                    if (bsmInboxItems != null && conversationInboxItems != null && nativeAdInboxItems != null) {
                        logPerformanceEvents(bsmInboxItems.size() + conversationInboxItems.size() + nativeAdInboxItems.size(), loader.getClass().getSimpleName());
                    }

                    // Any source that has not reported yet is passed to the sorter as null.
                    List<InboxItem> sortedItems = inboxItemsSorter.sort(conversationInboxItems, bsmInboxItems, nativeAdInboxItems);

                    // Markers are rebuilt from the sorted list before the adapter receives it, so
                    // marker positions match the new adapter positions.
                    handleMessageMarkers(sortedItems);
                    inboxAdapter.setItems(sortedItems);

                    // Ad-only reloads and a host activity without callbacks do not notify the view
                    // model.
                    if (callbacks != null && loader.getId() != ID_LOADER_NATIVE_AD) {
                        inboxViewModel.onInboxUpdated();
                    }

                    // Marker visibility is checked after the delay, as visible only if the
                    // fragment was resumed when the load finished.
                    handleMessageMarkersWithDelay(isResumed());
                    break;
                // The combined result is split into the three source fields, so later
                // single-source reloads can be merged with them. The adapter receives the combined
                // list as delivered, and no delayed marker check runs here.
                case ID_LOADER_ALL:
                    InboxLoader inboxLoader = (InboxLoader) loader;
                    handleDataSetChange(ID_LOADER_BSM, inboxLoader.getBsmItems());
                    handleDataSetChange(ID_LOADER_NATIVE_AD, inboxLoader.getNativeAdItems());
                    handleDataSetChange(ID_LOADER_THREADS, inboxLoader.getConversationItems());

                    inboxAdapter.setItems(inboxItems);
                    handleMessageMarkers(inboxItems);

                    logPerformanceEvents(inboxItems.size(), loader.getClass().getSimpleName());
                    break;
                default:
                    break;
            }
        }

        /**
         * When a loader is reset, its data can no longer be used, so the adapter is emptied.
         */
        @Override
        public void onLoaderReset(Loader<List<InboxItem>> loader) {
            super.onLoaderReset(loader);
            inboxAdapter.clear();
        }

        /**
         * Gives the base class the result size. The data is expected to be non-null here.
         */
        @Override
        public int getItemCount(List<InboxItem> data) {
            return data.size();
        }

    }

    /**
     * Loads the info bar rows as a cursor and hands them to updateInfoBars once loading finishes.
     */
    private class InfoBarLoaderCallback extends CursorLoaderBase<Cursor> {

        InfoBarLoaderCallback(Activity activity) {
            super(activity, frameMetricsTrace, pingerLogger);
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            super.onCreateLoader(id, args);
            Loader<Cursor> loader;

            // Any other id is reported, and the same info bar loader is still created.
            switch (id) {
                case ID_LOADER_INFO_MESSAGES:
                    return new InfobarCursorLoader(getActivity(), bsmGateway);
                default: {
                    Assertions.reportFailure(AssertionType.GENERAL, "Invalid id: " + id);
                    loader = new InfobarCursorLoader(getActivity(), bsmGateway);
                }
            }

            return loader;
        }

        @Override
        public int getItemCount(Cursor cursor) {
            // A null cursor counts as zero items.
            return cursor != null ? cursor.getCount() : 0;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
            super.onLoadFinished(loader, c);
            int id = loader.getId();
            switch (id) {
                case ID_LOADER_INFO_MESSAGES:
                    pingerLogger.debug("Info bar messages finished loading");
                    updateInfoBars(c);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Routes a list to the field for its source id. Combined or unknown ids are reported and
     * stored nowhere.
     */
    private void handleDataSetChange(int id, List<InboxItem> items) {
        switch (id) {
            case ID_LOADER_THREADS:
                conversationInboxItems = items;
                break;
            case ID_LOADER_BSM:
                bsmInboxItems = items;
                break;
            case ID_LOADER_NATIVE_AD:
                nativeAdInboxItems = items;
                break;
            default:
                Assertions.reportFailure(AssertionType.GENERAL, "Invalid id: " + id);
                break;
        }
    }

    /**
     * onShown reports a BSM row's impression in two ways: a one-time metadata impression on a
     * background thread, and a BSMReportingRequest with the thread and latest message id, sent on
     * each call.
     */
    private class BsmImpressionListener implements ImpressionListener<BsmMessageMarker> {

        /**
         * Called once the {@link BsmMessageMarker} item is marked as displayed.
         *
         * @param view   - The View that displays this item.
         * @param marker - The item that is being marked as displayed.
         */
        @Override
        public void onShown(View view, BsmMessageMarker marker) {
            threadHandler.runInBackground(() -> recordBsmImpression(marker), "impression thread");
            new BSMReportingRequest(BSMReportingRequest.Source.INBOX, marker.getThreadId(), marker.getMostRecentMessageId()).send();
        }

        /**
         * Called once the {@link BsmMessageMarker} item is marked as hidden.
         * @param marker - The {@link BsmMessageMarker} item that must be marked as hidden.
         */
        @Override
        public void onHidden(BsmMessageMarker marker) {

        }

        /**
         * Logs the metadata impression at most once per message. It parses the metadata, logs and
         * marks the impression if it was not logged yet, and saves the updated data under the
         * marker's latest message id. Any exception is caught and logged.
         */
        private void recordBsmImpression(BsmMessageMarker marker) {
            String brazeMetadata = marker.getBrazeMetadata();

            if (!TextUtils.isEmpty(brazeMetadata)) {
                if (pingerAppboyLogger.shouldLogBrazeEvent(brazeMetadata)) {
                    AppboyMessageData appboyMessageData = new AppboyMessageData();

                    try {
                        appboyMessageData.parse(brazeMetadata, appboyWrapper);

                        if (!appboyMessageData.isImpressionLogged()) {
                            appboyMessageData.getBrazeMessage().logImpression();
                            appboyMessageData.setImpressionLogged(true);

                            bsmGateway.updateBrazeMessageData(marker.getMostRecentMessageId(), appboyMessageData);
                        }
                    } catch (Exception e) {
                        pingerLogger.logException(Level.SEVERE, e);
                    }
                }
            }
        }
    }

    /**
     * A message marker class, created to hold the last message id of a BSM item in the inbox for the
     * impression reporting.
     */
    private class BsmMessageMarker extends ImpressionMarker {
        private String threadId;
        private String mostRecentMessageId;
        private String brazeMetadata;

        /**
         * @param threadId            - the thread id of the BSM conversation marked for reporting.
         * @param mostRecentMessageId - The last message id of the given BSM thread.
         * @param position            - The position of the BSM item in the inbox's recycler view.
         * @param brazeMetadata       - The Braze metadata of the BSM item.
         */
        BsmMessageMarker(String threadId, String mostRecentMessageId, int position, String brazeMetadata) {
            super(position);
            this.threadId = threadId;
            this.mostRecentMessageId = mostRecentMessageId;
            this.brazeMetadata = brazeMetadata;
        }

        public String getThreadId() {
            return threadId;
        }

        public String getMostRecentMessageId() {
            return mostRecentMessageId;
        }

        public String getBrazeMetadata() {
            return brazeMetadata;
        }

        @Override
        public boolean equals(Object obj) {
            // Equality uses only threadId, so two markers for the same thread are equal even when
            // their message ids or positions differ.
            return obj instanceof BsmMessageMarker && threadId.equals(((BsmMessageMarker) obj).getThreadId());
        }

        @Override
        public String toString() {
            // Includes position and visibility from the ImpressionMarker base class, for debug
            // output.
            return "BsmMessageMarker [threadId = " + threadId + ", mostRecentMessageId = " + mostRecentMessageId + ", position = "
                    + getPosition() + " isVisible = " + isVisible() + "]";
        }

    }

}
