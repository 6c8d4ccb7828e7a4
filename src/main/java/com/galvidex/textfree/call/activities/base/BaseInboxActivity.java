/*
 * Base for inbox screens. onCreate sets fade transitions, builds the account selector view model,
 * inflates the inbox layout, replaces the toolbar content with an avatar view and shows the inbox
 * fragment, then logs that the inbox was shown. Account state from the view model flows through
 * observeAccountState and handleAccountState, which choose between navigating back, showing the
 * account selector, showing a no-internet dialog and opening the add-number screen. Menu options
 * start settings, new message, dialpad or contacts and log a Braze event each. The InboxFragment
 * reports toolbar visibility and unread count back through the ViewCallbacks methods, wired as the
 * fragment attaches.
 */
package com.galvidex.textfree.call.activities.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.transition.Fade;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.compose.ui.platform.ComposeView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.LifecycleOwner;

import app.accounts.presentation.AccountsViewState;
import app.analytics2.TrackingRegistry;
import app.analytics3.AnalyticsHelper;
import app.resources.Layouts;
import app.resources.Menus;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources.Styles;
import app.state.Outcome;
import ui.state.Destination;

import com.galvidex.analytics.braze.provider.Braze;
import com.galvidex.analytics.firebase.provider.Firebase;
import com.galvidex.base.component.LogEventFlow;
import com.galvidex.base.util.ConsumableValue;
import com.galvidex.base.viewmodel.ViewModelFactory;
import com.galvidex.common.app.startup.AppForegroundHandler;
import com.galvidex.common.app.startup.ForegroundHandlerRegistry;
import com.galvidex.common.controller.ActivityTarget;
import com.galvidex.common.messaging.RequestService;
import com.galvidex.common.multiple.accounts.presentation.AccountSelectorViewModel;
import com.galvidex.common.multiple.accounts.view.AccountSelectorComposeViewWrapper;
import com.galvidex.common.multiple.accounts.view.AddMultipleNumberPresentationActivity;
import com.galvidex.common.store.preferences.CommunicationPreferences;
import com.galvidex.textfree.call.activities.DialpadActivity;
import com.galvidex.textfree.call.activities.SearchContacts;
import com.galvidex.textfree.call.activities.SettingsActivity;
import com.galvidex.textfree.call.app.TFService;
import com.galvidex.textfree.call.inbox.view.InboxFragment;
import com.galvidex.textfree.call.inbox.view.InboxFragmentProvider;
import com.galvidex.textfree.call.logging.PingerBrazeLogger;
import com.galvidex.textfree.call.nativereview.NativeReviewRequest;
import com.galvidex.textfree.call.onboarding.ApplicationLogFlow;
import com.galvidex.textfree.call.onboarding.InboxShownEvent;
import com.galvidex.textfree.call.onboarding.RegistrationLogFlow;
import com.galvidex.textfree.call.ui.NavigationToolbarAvatar;
import com.galvidex.textfree.call.util.badge.BadgeUtils;
import com.galvidex.textfree.call.util.extensions.android.FragmentManagerKt;
import com.galvidex.textfree.call.voice.managers.VoiceManager;
import com.galvidex.voice.CallType;

import kotlin.Unit;

import javax.inject.Inject;

import kotlin.jvm.functions.Function2;

public abstract class BaseInboxActivity extends MainFragmentActivity implements InboxFragment.ViewCallbacks, ForegroundHandlerRegistry {

    @Inject
    VoiceManager voiceManager;

    @Inject
    TFService tfService;

    @Inject
    CommunicationPreferences communicationPreferences;

    @Inject
    BadgeUtils badgeUtils;

    @Inject
    NativeReviewRequest requestNativeReview;

    @Inject
    PingerBrazeLogger pingerBrazeLogger;

    @Inject
    InboxFragmentProvider inboxFragmentProvider;

    @Inject
    ViewModelFactory viewModelFactory;

    @Inject
    ApplicationLogFlow applicationLogFlow;

    @Inject
    RegistrationLogFlow registrationLogFlow;

    /**
     * Created in setupToolbar during onCreate; showAccountSelector and setUnreadCount both write
     * to it.
     */
    private NavigationToolbarAvatar toolbarAvatar;
    /**
     * Scoped to this activity by ViewModelProvider, so the same instance survives configuration
     * changes; setupToolbar and showAccountSelector both use it.
     */
    private AccountSelectorViewModel accountSelectorViewModel;

    @Override
    protected String getSkuCategory() {
        return getString(StringIds.sku_category);
    }

    @Override
    protected int getTitleResId() {
        return 0;
    }

    /**
     * Each known option starts its screen and then logs its own Braze event; an unknown id does
     * nothing.
     */
    @Override
    protected void onOptionSelected(int optionId) {
        Intent intent = null;
        if (optionId == ResourceIds.settings) {
            intent = new Intent(getApplicationContext(), SettingsActivity.class);
            ActivityTarget.SETTINGS.infest(intent);
            startActivity(intent);
            analytics.event(TrackingRegistry.Event.OPEN_SETTINGS)
                     .into(Braze.INSTANCE)
                     .log();
        } else if (optionId == ResourceIds.new_message) {
            intent = new Intent(this, SearchContacts.class);
            // SearchContacts is opened in mode 0 here and in mode 1 for the contacts option below.
            intent.putExtra("mode", 0);
            startActivity(intent);
            analytics.event(TrackingRegistry.Event.NEW_MESSAGE)
                     .into(Braze.INSTANCE)
                     .log();
        } else if (optionId == ResourceIds.show_dialpad) {
            // With a call in progress, the dialpad option returns to the active call screen
            // instead of opening a dialpad; the event is logged either way.
            if (voiceManager.isCallActive()) {
                startActiveCallScreen();
            } else {
                startActivity(new Intent(this, DialpadActivity.class));
            }
            analytics.event(TrackingRegistry.Event.OPEN_DIALPAD)
                     .into(Braze.INSTANCE)
                     .log();
        } else if (optionId == ResourceIds.show_contacts) {
            intent = new Intent(this, SearchContacts.class);
            intent.putExtra("mode", 1);
            startActivity(intent);
            analytics.event(TrackingRegistry.Event.OPEN_CONTACTS)
                     .into(Braze.INSTANCE)
                     .log();
        }
    }

    @Override
    protected boolean isBackButtonEnabled() {
        return false;
    }

    @Override
    protected boolean isSecondaryScreen() {
        return false;
    }

    /**
     * onCreateOptionsMenu calls this right after inflating Menus.menu_inbox, so any items added
     * here come after the inbox items.
     */
    protected void addInboxMenuItems(Menu menu) {
        // Hook for subclasses to add their own menu items
    }

    @Override
    public void setVisibility(int visibility) {
        // Only GONE hides the toolbar; VISIBLE and INVISIBLE both show it, and the hidden or shown
        // hook runs before the visibility change.
        if (visibility == View.GONE) {
            onToolbarHidden();
            toolbar.setVisibility(View.GONE);
        } else {
            onToolbarShown();
            toolbar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setUnreadCount(int unreadCount) {
        toolbarAvatar.setUnreadCount(badgeUtils, unreadCount);
    }

    @Override
    protected boolean canDisplayActiveCallBadge() {
        return true;
    }

    @Override
    protected int getActivityTheme() {
        return Styles.InboxTheme;
    }

    /**
     * Determines whether we should clear all notifications
     *
     * @return true if notifications should be cleared
     */
    @Override
    protected boolean clearNotifications() {
        return true;
    }

    @Override
    protected void handleIntent(Intent intent) {
        // The Firebase event is sent through logOnce and only for intents flagged as coming from
        // registration; refreshViews runs after super.handleIntent so the views reflect the
        // handled intent.
        if (intent.getBooleanExtra("started_from_registration", false)) {
            analytics.event("Signup_Inbox")
                    .into(Firebase.INSTANCE)
                    .logOnce();
        }
        super.handleIntent(intent);
        refreshViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written after super, so these four keys are stored as 0 and false, replacing any value
        // the superclass put under the same keys.
        outState.putLong("login_start_time", 0);
        outState.putLong("login_start_time_current_milis", 0);
        outState.putBoolean("started_from_inbox", false);
        outState.putBoolean("started_from_login", false);
    }

    /**
     * Maps each account outcome to one reaction, and any other outcome type is ignored. Idle
     * closes and locks an open drawer before navigating back, while Ready only navigates back.
     */
    private void handleAccountState(Outcome state) {
        if (state instanceof Outcome.Idle) {
            if (drawerLayout.isOpen()) {
                closeDrawer();
            }

            Destination screen = Destination.BackDestination.INSTANCE;
            tfActivityViewModel.onIntent(screen);

        } else if (state instanceof Outcome.Ready) {
            Destination screen = Destination.BackDestination.INSTANCE;
            tfActivityViewModel.onIntent(screen);

        } else if (state instanceof Outcome.Pending) {
            showAccountSelector();

        } else if (state instanceof Outcome.Expired) {
            showNoInternetDialog();

        } else if (state instanceof Outcome.Failed) {
            openAddNumberScreen(accountSelectorViewModel, this);
        }
    }

    private void closeDrawer() {
        drawerLayout.close();
        // 1: locked closed
        drawerLayout.setDrawerLockMode(1);
    }

    private void openDrawer(final View view) {
        // Unlocks before opening so the drawer, left locked closed by closeDrawer, can be used
        // again; it takes a View only to fit the click-listener shape used in showAccountSelector.
        if (!drawerLayout.isOpen()) {
            // 0: unlocked
            drawerLayout.setDrawerLockMode(0);
            drawerLayout.open();
        }
    }

    /**
     * Adapter with the two-argument shape that consume expects; the first argument is ignored and
     * null is returned as the Unit result.
     */
    private Unit handleStateChange(ConsumableValue flowFinished, Outcome it) {
        handleAccountState(it);
        return null;
    }

    private void observeAccountState(ConsumableValue state) {
        // Runs on each account-state update from the view model; the cast pins the lambda to the
        // Function2 type consume takes.
        state.consume((Function2<ConsumableValue, Outcome, Unit>) (consumed, value) -> handleStateChange(consumed, value));
    }

    private void onFragmentAttached(FragmentManager fm, Fragment f) {
        // Hands this activity to each InboxFragment as it attaches, so setVisibility and
        // setUnreadCount get called; other fragments are left alone.
        if (f instanceof InboxFragment) {
            ((InboxFragment)f).setViewCallbacks(this);
        }
    }

    private void openAddNumberScreen(AccountSelectorViewModel accountSelectorViewModel, LifecycleOwner lifeCycleOwner) {
        // Opens AddMultipleNumberPresentationActivity with no extras.
        final Intent intent = new Intent(this, AddMultipleNumberPresentationActivity.class);
        this.startActivity(intent);
    }

    private void setupToolbar() {
        // Clears what the toolbar held so the avatar is its only child; insets are zeroed so the
        // avatar reaches both edges.
        toolbar.removeAllViews();
        toolbar.setContentInsetsAbsolute(0,0);
        toolbarAvatar = new NavigationToolbarAvatar(this);
        toolbarAvatar.setVisibility(View.VISIBLE);
        AccountsViewState.SelectAccountState.ConfirmAccountSelection it =
                AccountsViewState.SelectAccountState.ConfirmAccountSelection.INSTANCE;
        // Dispatches ConfirmAccountSelection while the toolbar is built, so
        // accountSelectorViewModel must already be set, which onCreate does before calling here.
        accountSelectorViewModel.dispatch(it);
        toolbar.setContentInsetsAbsolute(0,0);
        toolbar.addView(toolbarAvatar);
    }

    private void showAccountSelector() {
        // Shows the switch-account button, whose click opens the drawer, and binds the Compose
        // account selector to the same view model with this activity as lifecycle owner.
        toolbarAvatar.setSwitchAccountButtonVisibility(View.VISIBLE);
        toolbarAvatar.setSwitchAccountButtonClickListener(this::openDrawer);
        ComposeView compView = findViewById(ResourceIds.account_selector);
        compView.setVisibility(View.VISIBLE);
        AccountSelectorComposeViewWrapper.bind(compView, accountSelectorViewModel, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature and the 400 ms fades are set before super.onCreate and
        // setContentView, because Android rejects requestFeature once content has been added.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        getWindow().setExitTransition(new Fade(Fade.MODE_OUT).setDuration(400));
        getWindow().setEnterTransition(new Fade(Fade.MODE_IN).setDuration(400));
        super.onCreate(savedInstanceState);
        // Built after super.onCreate; the observer registered next routes account state into
        // handleAccountState.
        accountSelectorViewModel = new ViewModelProvider(this, viewModelFactory).get(AccountSelectorViewModel.class);
        accountSelectorViewModel.getAccountState().observe(this, this::observeAccountState);
        setContentView(Layouts.inbox_activity_layout);
        // Keeps the soft keyboard hidden when the inbox opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Must follow the view model creation above, since setupToolbar dispatches to it.
        setupToolbar();
        // Registered before showInboxFragment commits, so the InboxFragment's attach is seen and
        // its callbacks are wired.
        getSupportFragmentManager().addFragmentOnAttachListener(this::onFragmentAttached);
        showInboxFragment();

        // These three logs run each time onCreate runs, recreations included.
        applicationLogFlow.log(InboxShownEvent.INSTANCE);
        registrationLogFlow.transitionTo(LogEventFlow.LogFlowState.COMPLETED);
        pingerBrazeLogger.logFirstInboxView();
    }

    protected void showInboxFragment() {
        // replace drops any fragment already in the inbox container in favour of a new one built
        // from the launching intent's extras; commit schedules the transaction rather than running
        // it at once.
        getSupportFragmentManager().beginTransaction()
                                   .replace(ResourceIds.inbox_fragment, inboxFragmentProvider.createFragment(getIntent().getExtras()))
                                   .commit();
    }

    @Override
    public void registerForegroundHandler(AppForegroundHandler appForegroundHandler) {
        // Answers the registry by telling the handler that this activity is in the foreground.
        appForegroundHandler.onForegroundActivity(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The result comes from the inflate call alone, so the addInboxMenuItems hook can't change
        // whether the menu is shown.
        boolean created = super.inflateMenu(menu, Menus.menu_inbox);
        addInboxMenuItems(menu);
        return created;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Logged on every resume, not only on first launch.
        AnalyticsHelper.getInstance().logEvent("pinger_startup");

        // The native review prompt is requested only when the preference allows it, no voice call
        // is active and no dialog fragment is showing, so it never opens over another dialog.
        if (brazePreferences.isNativeRateUs() && !pingerService.isVoiceActive()
                && !FragmentManagerKt.hasDialogFragment(getSupportFragmentManager())) {
            requestNativeReview.requestReview(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A pending call summary opens only while no voice call is active, timestamped with the
        // current time and typed OUTGOING; clearing the preferences afterwards keeps it from
        // opening again on the next start.
        if (callSummaryPreferences.isShouldShowScreen() && !pingerService.isVoiceActive()) {
            callSummaryScreenStarter.startCallSummary(System.currentTimeMillis(), 0, callSummaryPreferences.getPhoneNumber(),
                    CallType.OUTGOING);
            callSummaryPreferences.clear();
        }

        // Voice feedback opens for an incoming call taken in the background when the user's
        // feedback setting is on, and the preferences are cleared the same way; both checks run on
        // the same start.
        if (callSummaryPreferences.isIncomingCallInBackground() && communicationPreferences.getShowVoiceFeedback()) {
            callSummaryScreenStarter.startVoiceFeedback();
            callSummaryPreferences.clear();
        }
    }

    @Override
    public boolean onSuccessMessage(Message m) {
        return super.onSuccessMessage(m);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Adds this activity as a RequestService listener for codes 2083 and 1020, after the
        // superclass's own listeners are set up.
        RequestService.getInstance().addListener(2083, this);
        RequestService.getInstance().addListener(1020, this);
    }

    @Override
    public boolean onMessage(Message m) {
        return super.onMessage(m);
    }
}
