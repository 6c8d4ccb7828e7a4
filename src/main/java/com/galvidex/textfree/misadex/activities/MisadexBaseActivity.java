/*
 * Ties an AdlibController to the activity lifecycle: onCreate builds the controller with this
 * activity as its host, and each later lifecycle, configuration, interaction and back-press
 * callback is passed on to it after the superclass has handled it. The controller places its
 * banner in the ad_view_below layout returned by getAdContainer.
 */
package com.galvidex.textfree.misadex.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galvidex.textfree.R;
import com.galvidex.textfree.activities.base.TFActivity;

import shared.AdlibController;

public abstract class MisadexBaseActivity extends TFActivity implements AdlibController.MisadexHost {

    /**
     * Null until onCreate runs, so subclasses may use it only after calling super.onCreate.
     */
    protected AdlibController adController;

    @Override
    public ViewGroup getAdContainer() {
        return getBelowAdView();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adController = new AdlibController(this, this);
        adController.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        adController.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adController.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        adController.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        adController.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adController.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adController.onConfigurationChanged(newConfig);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        adController.onUserInteraction();
    }

	@Override
	public void onBackPressed() {
        // The controller gets the first chance at Back; the activity's normal back navigation runs
        // only when the controller reports the press unhandled.
        if (!adController.handleBackPress()) {
            super.onBackPressed();
        }
	}
	
	protected void showAd() {
        showAdView(true);
    }

    protected void hideAd() {
        hideAdView(true);
    }
	
	/**
	 * Forwards the flag unchanged as the second argument of setAdVisible; showAd and hideAd both
	 * pass true.
	 */
	protected void showAdView(final boolean param) {
        adController.setAdVisible(true, param);
	}
	
	protected void hideAdView(final boolean param) {
        adController.setAdVisible(false, param);
	}
	
	/**
	 * Returns null if the current layout has no view with this id.
	 */
	public RelativeLayout getBelowAdView() {
		return (RelativeLayout) findViewById(R.id.ad_view_below);
	}
}
