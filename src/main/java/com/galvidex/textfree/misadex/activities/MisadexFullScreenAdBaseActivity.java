/*
 * Drives full-screen ads for a listener activity. onCreate creates a FullScreenAdController, and
 * the lifecycle callbacks forward to it, while onStart and onStop also pair up registration with
 * AdListenerRegistry and a Flurry session. When a success message with what 2038 arrives, its
 * PTAPICallBase is checked by isValidForFSA, and if it passes, the controller is asked to load an
 * ad. The message then always continues to the superclass.
 */
package com.galvidex.textfree.misadex.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.flurry.android.FlurryAgent;
import com.galvidex.common.activities.base.ListenerActivity;
import com.galvidex.common.app.PingerApplication;
import com.galvidex.voice.CallState;
import com.galvidex.voice.PTAPICallBase;

import java.util.logging.Level;

import shared.ActiveCallTracker;
import shared.AdListenerRegistry;
import shared.AppLogger;
import shared.CallPolicy;
import shared.FlurryKeyProvider;
import shared.FullScreenAdController;

/**
 * All activities that show fullscreen ads should extend this class.
 */
public abstract class MisadexFullScreenAdBaseActivity extends ListenerActivity implements FullScreenAdController.FullScreenAdHost {

    private FullScreenAdController fullScreenAdController;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fullScreenAdController = new FullScreenAdController(this, this);
        fullScreenAdController.onCreate(savedInstanceState);
    }
	
	@Override
	public void onStart() {
		super.onStart();
		AdListenerRegistry.getInstance((Context) this).register(this);
        FlurryAgent.onStartSession(this, FlurryKeyProvider.getInstance().getApiKey());
        fullScreenAdController.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        fullScreenAdController.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        fullScreenAdController.onPause();
    }
	
	@Override
	public void onStop() {
		super.onStop();
        // Undoes onStart in reverse order, so the session and the registry entry opened there are
        // closed each time the activity stops.
        FlurryAgent.onEndSession(this);
		AdListenerRegistry.getInstance((Context) this).unregister(this);
        fullScreenAdController.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        fullScreenAdController.onDestroy();
    }

    private void fetchFullScreenAd(PTAPICallBase item) {
        if (isValidForFSA(item)) {
            fullScreenAdController.loadAd();
        }
    }

    @Override
    public boolean shouldShowFullScreenAd() {
        return true;
    }

    /**
     * A null item is rejected before anything is logged; otherwise the log shows 0 as the duration
     * when the call has no statistics.
     */
    private boolean isValidForFSA(PTAPICallBase item) {
        if (item == null) {
            return false;
        }

		AppLogger.getInstance().log(Level.INFO, "FSA fetch full screen ad: " + "duration: " +
            (item.getCallStatistics() != null ?  item.getCallStatistics().getCallDurationSeconds() : 0) +
            ", state: " + item.getCallState() + ", is background: " +
            PingerApplication.getInstance().isInBackground() + ", is free: " + item.isTollFree());

        // Because && binds tighter than ||, the toll-free clause forms one group: either the
        // policy allows full-screen ads, or the call was toll-free with statistics and a duration
        // above zero. Example: a toll-free call of 0 seconds under a refusing policy fails, while
        // the same call at 45 seconds passes, provided it is terminated, no call is ongoing and
        // the app is in the foreground.
        return item.getNotifiedCallState() == CallState.TERMINATED &&
                (CallPolicy.getInstance().allowsFullScreenAd() || item.isTollFree() &&
                item.getCallStatistics() != null &&
                item.getCallStatistics().getCallDurationSeconds() > 0) &&
            !ActiveCallTracker.getInstance().isInCall() &&
            !ActiveCallTracker.getInstance().hasActiveCall() &&
            !PingerApplication.getInstance().isInBackground();
    }

    @Override
    public boolean onSuccessMessage(Message message) {
        switch (message.what) {
            case 2038:
                fetchFullScreenAd((PTAPICallBase) message.obj);
                break;
            default:
                break;
        }
        return super.onSuccessMessage(message);
    }
}
