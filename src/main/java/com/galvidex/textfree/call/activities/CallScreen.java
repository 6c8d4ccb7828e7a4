/*
 * Drives the in-call screen. It decides, from the launching intent and VoiceManager, whether to
 * show the incoming-call fragment or the active-call fragment, swaps that fragment as call events
 * arrive, and finishes itself when the call ends. onCreate injects dependencies and sets up window
 * transitions, then calls resolveCallState, which sets screenState and calls showCallFragment;
 * when the call cannot yet be found, showCallFragment polls for the softphone and calls
 * resolveCallState again. Messages 2037 and 2038, registered in initListeners, reach
 * onSuccessMessage, which refreshes the quality view model or moves an answered incoming call to
 * the active fragment. Dialog dismissal, the home button and finishAfterTransition all end through
 * onCallTerminated.
 */
package com.galvidex.textfree.call.activities;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.SharedElementCallback;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.transition.Fade;
import android.transition.Transition;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import app.resources.Dimens;
import app.resources.Layouts;
import app.resources.ResourceIds;
import app.resources.Styles;
import app.resources2.ResColor;
import app.ads2.AdsController;
import debug.Assertions;
import config.BuildConfig;
import navigation.HomeScreenNavigator;
import app.voice.VoiceQualityViewInfo;
import ui.base.AdBaseActivity;

import com.galvidex.base.viewmodel.ViewModelFactory;
import com.galvidex.common.messaging.RequestService;
import com.galvidex.common.store.preferences.CommunicationPreferences;
import com.galvidex.permissions.usecases.PermissionGroupProvider;
import com.galvidex.textfree.call.calling.presentation.CallScreenViewModel;
import com.galvidex.textfree.call.calling.view.AbstractCallFragment;
import com.galvidex.textfree.call.calling.view.ActiveCallFragment;
import com.galvidex.textfree.call.calling.view.ActiveCallFragmentProvider;
import com.galvidex.textfree.call.calling.view.CallTerminationListener;
import com.galvidex.textfree.call.calling.view.IncomingCallFragment;
import com.galvidex.textfree.call.ui.VoiceQualityIndicatorView;
import com.galvidex.textfree.call.util.BoundsTransitionSet;
import com.galvidex.textfree.call.util.calling.CallSoundStreamBinder;
import com.galvidex.textfree.call.util.navigation.ConversationIntentProvider;
import com.galvidex.textfree.call.voice.managers.VoiceManager;
import com.galvidex.voice.CallState;
import com.galvidex.voice.CallType;
import com.galvidex.voice.PTAPICallBase;

import java.util.List;

import javax.inject.Inject;

import toothpick.Scope;
import toothpick.Toothpick;

public class CallScreen extends AdBaseActivity implements CallTerminationListener {
    /**
     * Chooses which fragment showCallFragment installs. INCOMING and UNINITIALIZED both use
     * IncomingCallFragment, the latter while the call id cannot yet be matched to a call;
     * ACTIVE_OR_OUTGOING uses the fragment from activeCallFragmentProvider.
     */
    private enum ScreenState {
        INCOMING,
        ACTIVE_OR_OUTGOING,
        UNINITIALIZED
    }

    /**
     * Set only when resolveCallState finds the call already in TERMINATED state; onResume then
     * schedules onCallTerminated.
     */
    private boolean callTerminated;
    /**
     * False for the first lookup in onCreate and true once the softphone exists; it is passed as
     * the reportAsError flag to VoiceManager.getCall.
     */
    private boolean sessionStarted;
    /**
     * Null until the first resolveCallState call; clearNotifications calls equals on the enum
     * constant, so a null state yields false rather than throwing.
     */
    private ScreenState screenState;
    private VoiceQualityIndicatorView qualityIndicator;

    private CallScreenViewModel viewModel;

    @Inject
    VoiceManager voiceManager;

    @Inject
    CommunicationPreferences communicationPreferences;

    @Inject
    CallSoundStreamBinder callSoundStreamBinder;

    @Inject
    PermissionGroupProvider permissionGroupProvider;

    @Inject
    ViewModelFactory viewModelFactory;

    @Inject
    ActiveCallFragmentProvider activeCallFragmentProvider;

    @Inject
    HomeScreenNavigator mainNavigation;

    @Inject
    ConversationIntentProvider conversationIntentProvider;

    @Override
    protected void displayCallSummaryActivity(PTAPICallBase phoneCall) {
        //the call summary is not shown from the call screen
    }

    @Override
    protected boolean clearNotifications() {
        // Only an active or outgoing call lets notifications be cleared; while ringing or
        // unresolved this returns false.
        return ScreenState.ACTIVE_OR_OUTGOING.equals(screenState);
    }

    @Override
    protected void configureActionBar() {
        super.configureActionBar();

        // updateQualityIndicator uses this view without a null check, so the action bar must be
        // configured before the view model's first state arrives.
        qualityIndicator = new VoiceQualityIndicatorView(this);
        toolbar.addView(qualityIndicator);

        //remove the shadow from the action bar on call screen
        hideActionBarShadow();
    }

    /**
     * Picks a fragment for the current screenState, copies all intent extras into its arguments,
     * and replaces whatever sits in call_fragment under the tag "call_fragment", which
     * onCallTerminated and onSuccessMessage later look up. Without intent extras it finishes the
     * activity instead, after any UNINITIALIZED poll has already been scheduled.
     */
    private void showCallFragment() {
        Bundle args = new Bundle();

        Fragment fragmentToShow = null;

        switch (screenState) {
            case UNINITIALIZED:
                toolbar.setVisibility(View.VISIBLE);
                // show the incoming call screen while the state is not entirely determinate yet
                fragmentToShow = new IncomingCallFragment();
                // Polls for the softphone. While getSoftphone returns null, the same Runnable
                // re-posts itself through runSafelyDelayed with 300. Once the softphone is
                // available, sessionStarted becomes true and resolveCallState runs again with
                // error reporting on, which recomputes screenState and replaces this placeholder
                // fragment.
                runSafely(new Runnable() {
                    @Override
                    public void run() {
                        if (voiceManager.getSoftphone() == null) {
                            // Retry until the softphone is available
                            runSafelyDelayed(this, 300);
                        } else {
                            sessionStarted = true;
                            resolveCallState(sessionStarted);
                        }
                    }
                });
                break;
            case INCOMING:
                toolbar.setVisibility(View.GONE);
                fragmentToShow = new IncomingCallFragment();
                break;
            case ACTIVE_OR_OUTGOING:
                toolbar.setVisibility(View.VISIBLE);
                fragmentToShow = activeCallFragmentProvider.get();
                break;
            default:
                Assertions.assertTrue(BuildConfig.DEBUG, "This should not happen");
                break;
        }


        // The fragments read the call id and contact data from these extras; with no extras there
        // is nothing to show, so the screen closes.
        if (this.getIntent() != null && this.getIntent().getExtras() != null) {
            args.putAll(this.getIntent().getExtras());
        } else {
            finish();
            return;
        }

        fragmentToShow.setArguments(args);

        FragmentTransaction fragmentTransaction;
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(ResourceIds.call_fragment, fragmentToShow, "call_fragment");
        fragmentTransaction.commit();
    }

    /**
     * Derives screenState from the "call_id" extra. No id means ACTIVE_OR_OUTGOING, an id with no
     * matching call means UNINITIALIZED, an outgoing or established call means ACTIVE_OR_OUTGOING,
     * and anything else means INCOMING. Example: an incoming call still ringing gives INCOMING,
     * which also sets the wake-up window flags and binds the ringtone stream before the fragment
     * is shown.
     */
    private void resolveCallState(boolean reportAsError) {
        Intent i = getIntent();
        PTAPICallBase phoneCall;

        // When landing_screen is 5, from_notification is overwritten on the activity's own intent,
        // so the copy of the extras made in showCallFragment sees false.
        int landingScreen = i.getIntExtra("landing_screen", 0);
        if (landingScreen == 5) {
            i.putExtra("from_notification", false);
        }

        String callId = getIntent().getStringExtra("call_id");

        if (TextUtils.isEmpty(callId)) {
            screenState = ScreenState.ACTIVE_OR_OUTGOING;
        } else {
            phoneCall = voiceManager.getCall(callId, reportAsError);

            if (phoneCall == null) {
                screenState = ScreenState.UNINITIALIZED;
            } else {
                // Outgoing calls go straight to the active layout even before they are
                // established; incoming calls switch only once their state is ESTABLISHED.
                if (phoneCall.getCallType() == CallType.OUTGOING || phoneCall.getCallState() == CallState.ESTABLISHED) {
                    screenState = ScreenState.ACTIVE_OR_OUTGOING;
                } else {
                    screenState = ScreenState.INCOMING;
                }

                // Recorded even when the call ended before the screen opened, so onResume can
                // close the screen after the retry delay.
                callTerminated = phoneCall.getCallState() == CallState.TERMINATED;
            }
        }

        // Only an INCOMING screen shows over the lock screen, turns the display on, keeps it on
        // and binds the ringtone stream.
        if (screenState == ScreenState.INCOMING) {
            // set up screen appropriately
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            callSoundStreamBinder.bindRingtoneStream(this);
        }

        showCallFragment();
    }

    /**
     * Waits ActiveCallFragment.retryDelayMillis instead of finishing at once, and does nothing
     * unless resolveCallState saw a TERMINATED call.
     */
    private void finishIfTerminated() {
        if (callTerminated) {
            runSafelyDelayed(this::onCallTerminated, ActiveCallFragment.retryDelayMillis);
        }
    }

    private void updateQualityIndicator(VoiceQualityViewInfo voiceQualityViewInfo) {
        qualityIndicator.update(voiceQualityViewInfo);
    }

    @Override
    public void showExtraScreensIfNeeded() {
        //no extra screens are shown on the call screen
    }

    @Override
    public void onCancel(DialogFragment dialog) {
        //cancelling a dialog does nothing here
    }

    @Override
    public void onDismiss(DialogFragment dialog) {
        // Dismissing any dialog with one of these tags closes the whole screen through
        // onCallTerminated; dialogs with other tags get the superclass handling.
        if ("terminate_dialog".equals(dialog.getTag())
                || "connection_dialog".equals(dialog.getTag())
                || "invite_dialog".equals(dialog.getTag())
                || "server_unreachable_dialog".equals(dialog.getTag())
                || "no_connection_dialog".equals(dialog.getTag())
                || "voice_not_ready_dialog".equals(dialog.getTag())
                || "voip_blocked_dialog".equals(dialog.getTag())
                || "native_call_in_progress".equals(dialog.getTag())
                || "tag_learn_more".equals(dialog.getTag())) {
            onCallTerminated();
        } else {
            super.onDismiss(dialog);
        }
    }

    @Override
    public void onCallTerminated() {
        // after an incoming call that was shown as active, go home and open the conversation with the contact
        PTAPICallBase call = voiceManager.getCall(getIntent().getStringExtra("call_id"));
        AbstractCallFragment callFragment = (AbstractCallFragment) getSupportFragmentManager().findFragmentByTag("call_fragment");
        // All four conditions must hold: the fragment is still found under "call_fragment",
        // VoiceManager still knows the call, the call was incoming, and the screen had switched to
        // ACTIVE_OR_OUTGOING. An incoming call whose screen stayed INCOMING therefore finishes
        // without opening the home screen or the conversation.
        if (callFragment != null && call != null &&
                call.getCallType() == CallType.INCOMING &&
                CallScreen.ScreenState.ACTIVE_OR_OUTGOING.equals(screenState)) {
            mainNavigation.goToHomeScreen(this, mainNavigation.getDefaultNavigationParams(), null);
            startActivity(conversationIntentProvider.getConversationIntent(this, callFragment.getContact()));
        }

        // Runs in every case, so this method always ends the activity.
        finish();
    }

    @Override
    public void finishAfterTransition() {
        // Overridden without calling the superclass, so a request to finish after a transition
        // ends through onCallTerminated and finish instead.
        onCallTerminated();
    }

    @Override
    public boolean canShowUpdatableActivity() {
        //we never need to show the updatable activity from the call screen
        return false;
    }

    @Override
    protected int getActivityTheme() {
        return Styles.BaseAppTheme_CallScreen;
    }

    @Override
    protected boolean isAdReloadEnabled() {
        // Ad reloading follows AdsController's global loading flag rather than any state of this
        // screen.
        return AdsController.isAdsLoading();
    }

    @Override
    protected void homeButtonPressed() {
        // The toolbar's home button ends the screen the same way a dismissed call dialog does.
        onCallTerminated();
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        RequestService requestService = RequestService.getInstance();
        // These are the two codes onSuccessMessage handles; without these registrations, neither
        // the quality indicator nor the answer transition would update.
        requestService.registerListener(2037, this);
        requestService.registerListener(2038, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so injected fields such as voiceManager exist
        // before any superclass lifecycle code and before resolveCallState.
        Scope scope = Toothpick.openScopes(getApplication(), this);
        Toothpick.inject(this, scope);

        // Window.requestFeature is only accepted before the content view is set, which happens at
        // setContentView below. The enter fade, the exit fade and the shared-element bounds
        // transition each last 400 ms.
        threadHandler.runSafely(new Runnable() {
            @Override
            public void run() {
                getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);

                getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);

                getWindow().setEnterTransition(new Fade(Fade.IN).setDuration(400L));
                getWindow().setExitTransition(new Fade(Fade.OUT).setDuration(400L));

                Transition transition;
                transition = new BoundsTransitionSet();

                transition.setDuration(400L);

                getWindow().setSharedElementEnterTransition(transition);

                // When the end-call button is among the shared elements, this callback resets the
                // button to 0 degrees, animates it to the configured rotation, and changes its
                // ripple background along the way.
                setEnterSharedElementCallback(new SharedElementCallback() {
                    private View findViewInList(List<View> list, int id) {
                        for (View view : list) {
                            if (view.getId() == id) {
                                return view;
                            }
                        }

                        return null;
                    }

                    @Override
                    public void onSharedElementStart(List<String> names, final List<View> sharedElements, List<View> sharedSnapshots) {
                        super.onSharedElementStart(names, sharedElements, sharedSnapshots);

                        final View endCallButton = findViewInList(sharedElements, ResourceIds.end_call);

                        if (endCallButton != null) {
                            // Tests whether the button starts in the top-right corner: on a
                            // 1080x1920 display, its left edge must be past 756 px and its top
                            // above 576 px.
                            final boolean isInTopRight = endCallButton.getLeft() > ((int) (screenUtils.getDisplayMetrics().widthPixels * 0.7f))
                                    && endCallButton.getTop() < ((int) (screenUtils.getDisplayMetrics().heightPixels * 0.3f));

                            // Resetting the rotation first makes each transition animate from 0 to
                            // the configured angle rather than from wherever a previous run left
                            // it.
                            endCallButton.setRotation(0);

                            // Rotate End Call Button upon transition
                            float rotation = getResources().getInteger(Dimens.call_icon_rotate_angle);

                            Drawable backgroundDrawable = endCallButton.getBackground();

                            if (backgroundDrawable instanceof RippleDrawable) {
                                final RippleDrawable rippleDrawable = (RippleDrawable) backgroundDrawable;

                                final ArgbEvaluator evaluator = new ArgbEvaluator();
                                final int startColor = getResources().getColor(ResColor.pltGreen);
                                final int endColor = getResources().getColor(ResColor.pltRed);

                                ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animator) {
                                        float progress = animator.getAnimatedFraction();

                                        // In the top-right case the ripple fades in: it holds
                                        // alpha 64 for the first quarter, then follows progress,
                                        // so 0.5 gives (int)127.5 = 127 and 1.0 gives 255.
                                        // Elsewhere the ripple color blends from pltGreen to
                                        // pltRed along the same fraction.
                                        if (isInTopRight) {
                                            // Animate the alpha of the drawable in the top right corner
                                            if (progress < 0.25f) {
                                                rippleDrawable.setAlpha(64);
                                            } else {
                                                rippleDrawable.setAlpha((int) (progress * 255));
                                            }
                                        } else {
                                            rippleDrawable.setColor(ColorStateList.valueOf((Integer) evaluator.evaluate(progress, startColor, endColor)));
                                        }
                                    }
                                };

                                // A ViewPropertyAnimator starts by itself on the next frame
                                // without an explicit start call, so the rotation and the update
                                // listener run over the same 400 ms as the window transitions.
                                endCallButton
                                        .animate()
                                        .rotation(rotation)
                                        .setUpdateListener(animatorUpdateListener)
                                        .setDuration(400L)
                                        .setInterpolator(new AccelerateInterpolator());
                            } else {
                                Assertions.assertTrue(BuildConfig.DEBUG, "The background drawable should be a RippleDrawable");
                            }
                        }
                    }
                });
            }
        });

        // Starts false, so the first call lookup in resolveCallState does not report a missing
        // call as an error; the softphone poll later sets it to true.
        sessionStarted = false;
        super.onCreate(savedInstanceState);
        setContentView(Layouts.call_screen_layout);

        // Must follow setContentView, because showCallFragment puts the fragment into
        // ResourceIds.call_fragment of that layout.
        resolveCallState(sessionStarted);
        viewModel = new ViewModelProvider(this, viewModelFactory).get(CallScreenViewModel.class);
        // The observer is bound to this activity as lifecycle owner and forwards each state to the
        // toolbar's quality indicator.
        viewModel.getUiState().observe(this, this::updateQualityIndicator);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume, so a call that ended before the screen came to the front still
        // closes it after the delay.
        finishIfTerminated();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //only block these keys while an incoming call is ringing
        PTAPICallBase activeCall = voiceManager.getActiveCall();

        // Only a call in INC_RINGING state blocks these keys; with an active call or no call,
        // HOME, BACK and SEARCH go to the superclass.
        boolean phoneActiveAndRinging = (activeCall != null && activeCall.getCallState() == CallState.INC_RINGING);
        if ((keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH) && phoneActiveAndRinging) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onSuccessMessage(Message msg) {
        AbstractCallFragment callFragment = (AbstractCallFragment) getSupportFragmentManager().findFragmentByTag("call_fragment");
        // 2037 asks the view model to republish its state. 2038 carries the call in msg.obj and is
        // handled only for the ESTABLISHED notified state; other states and other codes go to the
        // superclass.
        switch (msg.what) {
            case 2037:
                viewModel.publishState();
                return true;
            case 2038:
                final PTAPICallBase phoneCall = (PTAPICallBase) msg.obj;
                switch (phoneCall.getNotifiedCallState()) {
                    case ESTABLISHED:
                        // when the incoming call is answered by the user, show the active call fragment
                        if (screenState == ScreenState.INCOMING) {
                            // The swap runs only while the screen still shows INCOMING, so an
                            // outgoing call that becomes established keeps its fragment. The swap
                            // loads ads, lets the current fragment put the contact into the intent
                            // so the new fragment's arguments carry it, shows the active fragment,
                            // and binds the voice call stream.
                            runSafely(new Runnable() {
                                @Override
                                public void run() {
                                    screenState = ScreenState.ACTIVE_OR_OUTGOING;

                                    AdsController.loadAds();
                                    callFragment.putContactExtra(getIntent());
                                    showCallFragment();
                                    //set the stream for the call after it has been answered
                                    callSoundStreamBinder.bindVoiceCallStream(CallScreen.this);
                                }
                            });
                        }

                        // These preferences are written for every ESTABLISHED notification,
                        // whatever screenState was.
                        communicationPreferences.setSipCallId(phoneCall.getSIPCallId());
                        applicationPreferences.setLastSuccessfulDialedNumber(phoneCall.getPhoneAddress().getNumber());
                        communicationPreferences.setForcedEndCall(false);
                        return true;
                    default:
                        break;
                }
                break;
        }

        return super.onSuccessMessage(msg);
    }
}
