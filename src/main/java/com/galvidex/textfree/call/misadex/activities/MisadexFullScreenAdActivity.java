/*
 * Adds fullscreen-ad fetching after calls. A success message with what 2038, arriving while the
 * activity is in the foreground, carries a PTAPICallBase. A terminated call triggers the call-end
 * notifier. If the call passes isValidForFSA, a FetchFullScreenAdRunnable is posted to the
 * handler. A FullScreenAdController is created in onCreate and is told about onStop and onDestroy.
 */
package com.galvidex.textfree.call.misadex.activities;

import android.os.Bundle;
import android.os.Message;

import com.galvidex.common.app.PingerApplication;
import com.galvidex.common.store.Preferences;
import com.galvidex.voice.CallState;
import com.galvidex.voice.PTAPICallBase;

import core.AdLogger;
import core.AdSettings;
import core.CallEndNotifier;
import core.FetchFullScreenAdRunnable;
import core.FullScreenAdController;

/**
 * Activity that includes fullscreen add logic. Should be extended by all activities that need fullscreen advertising support.
 */
public abstract class MisadexFullScreenAdActivity extends MisadexBaseActivity implements FullScreenAdController.FullScreenAdHost {

    /**
     * Public and null until onCreate runs.
     */
    public FullScreenAdController fullScreenAdController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fullScreenAdController = new FullScreenAdController(this, this);
        fullScreenAdController.onCreate(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();

        fullScreenAdController.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        fullScreenAdController.onDestroy();
    }

    private void fetchFullScreenAd(final PTAPICallBase call) {
        if (isValidForFSA(call)) {
            // The fetch runs 100 ms later on the inherited handler, not inline.
            handler.postDelayed(new FetchFullScreenAdRunnable(this), 100);
        }
    }

    @Override
    public boolean shouldShowFullScreenAd() {
        // Always true here; a subclass can override it to return false.
        return true;
    }

    /**
     * Checks for basic triggers to see if it is time to fetch a full-screen add.
     *
     * @param call The call object.
     *
     * @return True if a fullscreen ad should be fetched.
     */
    private boolean isValidForFSA(PTAPICallBase call) {
        if (call == null) {
            return false;
        }

        // Logs the inputs before deciding. The duration is logged as 0 when the call has no
        // statistics.
        AdLogger.getInstance().log(AdLogger.AdType.FULLSCREEN,
                "FSA fetch full screen ad:"
                        + " duration: " + (call.getCallStatistics() != null ? call.getCallStatistics().getCallDurationSeconds() : 0)
                        + ", state: " + call.getCallState()
                        + ", is background: " + PingerApplication.getInstance().isInBackground()
                        + ", is free: " + call.isTollFree());

        // All five conditions must hold: the call was notified as TERMINATED; either settings
        // allow an ad after any call, or the call is toll-free and lasted more than 0 s;
        // fullscreen ads are not suppressed; ads are not removed; and the app is not in the
        // background. For example, a 0 s toll-free call with the any-call setting off returns
        // false.
        return (call.getNotifiedCallState() == CallState.TERMINATED)
                && (AdSettings.getInstance().shouldShowFullScreenAdAfterAnyCall() || (call.isTollFree() && call.getCallStatistics() != null && call.getCallStatistics().getCallDurationSeconds() > 0))
                && !Preferences.Ads.isFullScreenAdSuppressed()
                && !Preferences.Ads.areAdsRemoved()
                && !PingerApplication.getInstance().isInBackground();
    }

    @Override
    public boolean onSuccessMessage(Message msg) {
        // Only 2038 is handled here; every message still reaches super afterwards.
        switch (msg.what) {
            case 2038:
                if (isActivityInForeground()) {
                    final PTAPICallBase call = (PTAPICallBase) msg.obj;

                    if (call != null && call.getNotifiedCallState() == CallState.TERMINATED) {
                        // The call-end notification depends only on the TERMINATED state, not on
                        // whether an ad is fetched.
                        CallEndNotifier.Dispatcher.onCallEnded();
                    }

                    // A null call is passed on too; isValidForFSA rejects it.
                    fetchFullScreenAd(call);
                }
                break;
        }

        return super.onSuccessMessage(msg);
    }

}
